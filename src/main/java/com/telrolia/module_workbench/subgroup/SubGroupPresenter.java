/*
 * Presenter for the child-group screen. It loads a group's children from SubGroupModel on an I/O
 * thread and delivers them to SubGroupView on the main thread. Errors are only printed.
 */
package com.telrolia.module_workbench.subgroup;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.base.BaseWorkBenchPresenter;

import java.util.List;

public class SubGroupPresenter extends
    BaseWorkBenchPresenter<SubGroupView, SubGroupModel> {

  public SubGroupPresenter() {
  }

  @Override
  protected SubGroupModel createModel() {
    return new SubGroupModel();
  }

  /**
   * 加载工作台菜单列表
   */
  public void loadSubMenus(WorkBenchMenu parentMenu) {
    // Wraps the one parent menu so that the database query runs on Schedulers.io() rather than on
    // the calling thread.
    Flowable.just(parentMenu).subscribeOn(Schedulers.io()).onBackpressureDrop()
        .map(new Function() {
          @Override
          public Object apply(Object o) throws Exception {
            return loadMenus((WorkBenchMenu) o);
          }

          public List<WorkBenchMenu> loadMenus(WorkBenchMenu parentMenu) throws Exception {
            // The parent's depId is passed as the system ID and its menuId as the parent ID, so
            // the results are the entries listed under this menu.
            return model
                .queryMenus(parentMenu.depId, parentMenu.appId, parentMenu.userId,
                    parentMenu.menuId);
          }
        }).onBackpressureDrop()
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleMenus((List) o);
      }

      public void handleMenus(List<WorkBenchMenu> workBenchMenus) throws Exception {
        view.showMenus(workBenchMenus);
      }
    }, new Consumer() {
      @Override
      public void accept(Object o) throws Exception {
        handleError((Throwable) o);
      }

      public void handleError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });
  }
}
