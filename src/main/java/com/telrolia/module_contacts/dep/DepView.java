/*
 * View contract that SubDepFragment fulfils: it receives the flattened department rows and toggles
 * the no-data state.
 */
package com.telrolia.module_contacts.dep;

import com.telrolia.ecloudbase.mvp.view.ViewContract;

import java.util.List;
import java.util.Map;

/**
 * Description:部门
 */
public interface DepView extends ViewContract {

    void showContacts(List<Map<String, Object>> items);

    void showNoData();

    void hideNoData();

}
