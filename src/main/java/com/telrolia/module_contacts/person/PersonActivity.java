/*
 * Person detail screen: it reads "personId" from the intent, requests that user's record from the
 * department user endpoint, and on success fills in the name and avatar, job titles, mobile
 * number, office numbers and department list. SMS and call actions are wired only for a mobile
 * number that is non-empty and contains no "*"; office numbers get their own call buttons. Every
 * call goes through a confirmation dialog and then a CALL_PHONE runtime permission request. A
 * denial leads to a dialog that can open the app's settings.
 */
package com.telrolia.module_contacts.person;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.account.AccountUtil;
import com.telrolia.module_contacts.api.ContactsApi;
import com.telrolia.module_contacts.api.bean.Person;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description:人员
 */
@Route(path = "/contacts/person")
public class PersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The in-flight person request, disposed in onDestroy so the callbacks stop touching views
     * after the activity is gone.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_person);
        // Toolbar wiring happens before the load so back works while the request runs.
        initViews();
        loadPerson();
    }

    private void initViews() {
        initToolbar();
    }

    private void initToolbar() {
        Toolbar mToolBar = findViewById(R.id.topBar);
        mToolBar.findViewById(R.id.imgBack).setOnClickListener(this);
        setSupportActionBar(mToolBar);
    }

    private void bindPhone(Person person) {
        // With no data the phone row stays as inflated, including action buttons that have no
        // listeners.
        if (person.getData() == null) {
            return;
        }
        TextView tvPhoneNum = findViewById(R.id.tvPhoneNum);
        tvPhoneNum.setText(person.getData().getTelephone());

        // Empty numbers and numbers containing "*" hide both the SMS and call buttons. Only other
        // numbers get click handling, which reads the number back from tvPhoneNum.
        if (TextUtils.isEmpty(person.getData().getTelephone())
                || person.getData().getTelephone().contains("*")) {
            findViewById(R.id.imgSendMessage).setVisibility(View.GONE);
            findViewById(R.id.imgCallPhone).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imgSendMessage).setOnClickListener(this);
            findViewById(R.id.imgCallPhone).setOnClickListener(this);
        }
    }

    private void bindPlanes(Person person) {
        LinearLayout llPlaneContainer = findViewById(R.id.llPlaneContainer);
        llPlaneContainer.removeAllViewsInLayout();
        if (person.getData() == null || person.getData().getDepartments() == null) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(this);
        for (int i = 0; i < person.getData().getDepartments().size(); i++) {
            // Departments without an office phone are skipped, so the container can hold fewer
            // rows than there are departments.
            if (TextUtils.isEmpty(person.getData().getDepartments().get(i).getOfficePhone())) {
                continue;
            }

            // Each shown number is preceded by a 1dp separator view, converted to pixels with
            // DensityUtil.
            View splitLine = new View(this);
            splitLine.setBackgroundResource(R.color.base_color_sep_line);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1));
            llPlaneContainer.addView(splitLine, layoutParams);

            View planeView = inflate.inflate(R.layout.contacts_person_view_plane, null, false);
            TextView tvPlaneNum = planeView.findViewById(R.id.tvPlaneNum);
            tvPlaneNum.setText(person.getData().getDepartments().get(i).getOfficePhone());
            View imgCallPlane = planeView.findViewById(R.id.imgCallPlane);
            // The number is stored as the button's tag; CallClickListener reads it back on click,
            // so each button dials its own row's number.
            imgCallPlane.setTag(person.getData().getDepartments().get(i).getOfficePhone());
            imgCallPlane.setOnClickListener(new CallClickListener(this));
            llPlaneContainer.addView(planeView);
        }
    }

    private void bindUserInfo(Person person) {
        if (person.getData() == null) {
            return;
        }
        CircleNameTextView ctvName = findViewById(R.id.ctvName);
        // The circle text receives the raw real name and sex, while tvName shows "-" when the name
        // is empty.
        ctvName.setOriText(person.getData().getRealName());
        ctvName.setSexText(person.getData().getSex());

        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(TextUtils.isEmpty(person.getData().getRealName()) ? "-" : person.getData().getRealName());

        // Job titles are joined from all departments; with none, the job line is hidden.
        String upost = getJobTitles(person);
        if (TextUtils.isEmpty(upost)) {
            findViewById(R.id.tvJob).setVisibility(View.GONE);
        } else {
            TextView tvJob = findViewById(R.id.tvJob);
            tvJob.setText(upost);
        }

        String sex = person.getData().getSex();
        // Only "女" swaps in the female icon; any other value, or null, keeps the layout's default
        // image.
        if (sex != null) {
            if ("女".equals(sex)) {
                ImageView imgSex = findViewById(R.id.imgSex);
                imgSex.setImageResource(R.mipmap.contacts_female);
            }
        }
    }

    private void loadPerson() {
        // With no extras or an empty "personId", no request is made and no loading indicator is
        // shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String personId = bundle.getString("personId");
        if (TextUtils.isEmpty(personId)) {
            return;
        }
        showLoading();
        final String apiUrl = AccountUtil.getApiUrl() + "/ecloud/api/v1/appcontacts/department/user";
        // onTerminateDetach drops the references between upstream and the consumers when the
        // stream ends or is disposed. This keeps the anonymous consumers, which hold this
        // activity, from being retained by the network call.
        disposable = ApiClient.getInstance()
                .getService(ContactsApi.class)
                .getPerson(apiUrl, personId, AccountUtil.getUserId(), AccountUtil.getSysId())
                .onTerminateDetach()
                .compose(RequestHelper.transformForActivity(PersonActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Person>() {
                    @Override
                    public void accept(Person person) throws Exception {
                        // Each bind method returns early on null data, so a response without data
                        // just clears the office-phone and department containers and leaves the
                        // other fields as inflated.
                        hideLoading();
                        bindUserInfo(person);
                        bindPhone(person);
                        bindPlanes(person);
                        bindDepartments(person);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only remove the loading indicator; the screen keeps its inflated
                        // defaults.
                        hideLoading();
                    }
                });
    }

    /**
     * Adds a 1dp separator and a row with the department's full name for every department, with no
     * filtering, unlike bindPlanes.
     */
    private void bindDepartments(Person person) {
        LinearLayout llDepContainer = findViewById(R.id.llDepContainer);
        llDepContainer.removeAllViewsInLayout();
        if (person.getData() == null || person.getData().getDepartments() == null) {
            return;
        }

        LayoutInflater inflate = LayoutInflater.from(this);
        for (int i = 0; i < person.getData().getDepartments().size(); i++) {
            View splitLine = new View(this);
            splitLine.setBackgroundResource(R.color.base_color_sep_line);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1));
            llDepContainer.addView(splitLine, lp);

            View depView = inflate.inflate(R.layout.contacts_view_dep, null, false);
            TextView tvDep = depView.findViewById(R.id.tvDep);
            tvDep.setText(person.getData().getDepartments().get(i).getFullDepName());
            llDepContainer.addView(depView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The SMS and call buttons read the number back from tvPhoneNum, the value bindPhone
        // displayed.
        if (id == R.id.imgSendMessage) {
            TextView tvPhoneNum = findViewById(R.id.tvPhoneNum);
            if (TextUtils.isEmpty(tvPhoneNum.getText())) {
                return;
            }
            AppInfoUtils.sendSms(v.getContext(), tvPhoneNum.getText().toString(), "");
        } else if (id == R.id.imgCallPhone) {
            TextView tvPhoneNum = findViewById(R.id.tvPhoneNum);
            if (TextUtils.isEmpty(tvPhoneNum.getText())) {
                return;
            }
            showCallDialog(tvPhoneNum.getText().toString());
        } else if (id == R.id.imgCallPlane) {
            TextView tvNum = findViewById(R.id.tvPlaneNum);
            if (TextUtils.isEmpty(tvNum.getText()))
                return;
            showCallDialog(tvNum.getText().toString());
        } else if (id == R.id.imgBack) {
            onBackPressed();
        }
    }

    /**
     * Static nested listener that holds the activity through a WeakReference, so a button kept
     * alive elsewhere does not pin the activity. Once the activity has been collected, a click
     * does nothing.
     */
    private static class CallClickListener implements View.OnClickListener {

        private WeakReference<PersonActivity> activityRef;

        public CallClickListener(PersonActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            if (activityRef.get() != null) {
                String num = (String) v.getTag();
                activityRef.get().showCallDialog(num);
            }
        }
    }

    /**
     * Confirmation dialog showing the number: the first button only dismisses, and the second
     * dismisses and then starts the permission request that ends in the call.
     */
    private void showCallDialog(final String num) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(num)
                .buttonTexts(new CharSequence[]{getString(R.string.contacts_cancel), getString(R.string.contacts_call)})
                .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestCallPermission(num);
                    }
                }}).show(getSupportFragmentManager());
    }

    /**
     * Asks AndPermission for CALL_PHONE at runtime. On grant, AppInfoUtils.callPhone dials num; on
     * denial, the tips string is formatted with the app name passed twice and shown through
     * showDenyDialog.
     */
    private void requestCallPermission(final String num) {
        com.yanzhenjie.permission.AndPermission.with(PersonActivity.this).runtime()
                .permission("android.permission.CALL_PHONE")
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        AppInfoUtils.callPhone(PersonActivity.this, num);
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showDenyDialog(String.format(getString(R.string.base_dial_permission_denied_tips), AppInfoUtils.getAppName(getApplicationContext()), AppInfoUtils.getAppName(getApplicationContext())));
                    }
                })
                .start();
    }

    /**
     * Denial dialog: the first button dismisses, and the second opens this app's settings screen,
     * where the permission can be granted, then dismisses.
     */
    private void showDenyDialog(String denyText) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(denyText)
              .buttonTexts(new CharSequence[]{getString(com.telrolia.ecloudbase.R.string.base_btn_text_denied_cancel), getString(com.telrolia.ecloudbase.R.string.base_btn_text_denied_setting)})
              .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      dialog.dismiss();
                  }
              }, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      AppInfoUtils.openAppSettings(PersonActivity.this);
                      dialog.dismiss();
                  }
              }})
              .show(getSupportFragmentManager());
    }

    /**
     * Appends each non-empty upost followed by "、", then drops the final character, which is that
     * trailing separator. Example: posts "A", "", "B" build "A、B、" and return "A、B". No
     * departments, or only empty posts, return "".
     */
    private String getJobTitles(Person person) {
        String upost = "";
        if (person.getData() == null || person.getData().getDepartments() == null
                || person.getData().getDepartments().size() == 0) {
            return "";
        }
        for (Person.DataBean.DepartmentsBean dep : person.getData().getDepartments()) {
            if (TextUtils.isEmpty(dep.getUpost())) {
                continue;
            }
            upost += dep.getUpost() + "、";
        }
        if (upost.length() > 0) {
            upost = upost.substring(0, upost.length() - 1);
        }
        return upost;
    }

    @Override
    public void onBackPressed() {
        // On Lollipop and later, finishAfterTransition reverses any shared-element transition
        // before closing; earlier versions use the default back behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the request if it is still running, so its consumers never bind views
        // of a destroyed activity; nulling then drops the reference.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }
}
