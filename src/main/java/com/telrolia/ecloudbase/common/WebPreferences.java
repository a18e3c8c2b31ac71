/*
 * Names the preferences file for this BasePreferences subclass by returning a fixed string from
 * getPrefName.
 */
package com.telrolia.ecloudbase.common;

import com.telrolia.util.BasePreferences;

public class WebPreferences extends BasePreferences {

    /**
     * Preferences 文件名
     */
    @Override
    public String getPrefName() {
        return "ECloudWeb_pref";
    }
}
