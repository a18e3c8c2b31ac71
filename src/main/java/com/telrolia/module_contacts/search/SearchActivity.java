/*
 * Contact search screen: every edit of the search box sends the text to SearchPresenter, which
 * reports back through the SearchView methods. showContacts then fills a person section and a
 * department section with at most three rows each. The full result lists are kept in static fields
 * so that the "more" rows can open SearchSingleTypeActivity, which reads those fields when it
 * starts. Tapping a row opens PersonActivity or DepActivity with the row's id. The error layout is
 * shifted above the soft keyboard using an offset measured after the first layout pass, and an OK
 * result from the single-type screen closes this screen too.
 */
package com.telrolia.module_contacts.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.person.PersonActivity;
import com.telrolia.module_contacts.search.singletype.SearchSingleTypeActivity;
import com.telrolia.util.ActivityHelper;
import com.telrolia.util.DensityUtil;
import com.telrolia.util.KeyboardUtil;

import java.util.List;

/**
 * 通信录搜索界面
 */

public class SearchActivity extends BaseActivity<SearchPresenter> implements TextWatcher, View.OnClickListener, SearchView {

    /**
     * Error layout moved by moveErrorLayout; it is assigned in setupKeyboardHandling, so it is
     * null before initViews runs.
     */
    private LinearLayout errorLayout;
    /**
     * Y position of the error layout's bottom plus the title bar height, in pixels; it stays 0
     * until the runnable posted in setupKeyboardHandling has run.
     */
    private int errorOffset;
    /**
     * Full user list of the latest non-empty person result, written in showPersons and read by
     * SearchSingleTypeActivity when it is opened with type 0. An empty result leaves the previous
     * list in place, but the whole person section, including its "more" row, is hidden then.
     */
    public static List<Contacts.DataBean.UserBean> matchedUsers;
    /**
     * Department counterpart of matchedUsers, written in showDepartments and read by
     * SearchSingleTypeActivity for type 1.
     */
    public static List<Contacts.DataBean.DepartmentBean> matchedDepartments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is attached before the layout is built, so it is ready before any text
        // watcher callback reaches it.
        presenter = new SearchPresenter();
        presenter.attachView(this);

        ActivityHelper.setStatusBarColor(this, ContextCompat.getColor(AppContext.getContext(), R.color.contacts_search_topbar_bg));
        ActivityHelper.setStatusBarLightMode(this);
        setContentView(R.layout.contacts_activity_search);

        initViews();

    }


    private void initViews() {
        setupTopBar();
        setupKeyboardHandling();
    }

    private void setupTopBar() {
        View topBarLayout = findViewById(R.id.topBarContainer);
        // Pads the top bar by the status bar height so its content starts below the status bar.
        topBarLayout.setPadding(0, ActivityHelper.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        // Each change to the search box reaches afterTextChanged, which starts a new search.
        etSearch.addTextChangedListener(this);
    }

    private void setupKeyboardHandling() {
        errorLayout = (LinearLayout) findViewById(R.id.llError);
        // Posted so that getBottom is read after the layout pass; read directly here, before any
        // layout, it would still be 0.
        errorLayout.post(new Runnable() {
            @Override
            public void run() {
                errorOffset = errorLayout.getBottom() + getResources().getDimensionPixelSize(R.dimen.base_titlebar_height);
            }
        });
        // Keyboard show and hide both go through moveErrorLayout with the reported keyboard
        // height.
        KeyboardUtil.registerListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                moveErrorLayout(height, true);
            }

            @Override
            public void onKeyboardHide(int height) {
                moveErrorLayout(height, false);
            }
        });
    }

    // Shifts the error layout up when the keyboard would cover it
    private void moveErrorLayout(int keyboardHeight, boolean isKeyboardShown) {
        // Space left between the keyboard top and the error layout's bottom. Example: screen 1920,
        // keyboard 800, status bar 60, errorOffset 1200 gives diff -140, so the layout is lifted
        // by 140 px.
        int diff = DensityUtil.getScreenHeight(this) - keyboardHeight - ActivityHelper.getStatusBarHeight(this) - errorOffset;
        // When the error layout already fits above the keyboard, nothing is changed; this holds on
        // hide as well.
        if (diff >= 0) return;
        int up = Math.abs(diff);
        // A translation, unlike an offset, is neither added up over shows nor undone by a layout pass.
        if (isKeyboardShown) {
            errorLayout.setTranslationY(-up);
        } else {
            errorLayout.setTranslationY(0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen. SearchSingleTypeActivity sets it from its cancel
        // text. Its back arrow returns without a result (RESULT_CANCELED), so this screen stays
        // open.
        if (resultCode != RESULT_OK) return;
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box is sent as a single backtick instead of an empty keyword, so clearing the
        // text still issues a search. The type is always "all", so both sections are refreshed.
        String searchInput = TextUtils.isEmpty(s) ? "`" : s.toString();
        presenter.searchContacts(this, "all", searchInput);
    }


    @Override
    public void showError() {
        // The error view replaces both result sections; hideError only hides flError again and
        // leaves the sections for showContacts to restore.
        findViewById(R.id.flError).setVisibility(View.VISIBLE);
        findViewById(R.id.llPersonContainer).setVisibility(View.GONE);
        findViewById(R.id.llDepContainer).setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        // INVISIBLE rather than GONE keeps the error view's space in the layout.
        findViewById(R.id.flError).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showContacts(Contacts contacts) {
        // Each section decides its own visibility, so one can be hidden while the other is shown.
        showPersons(contacts);
        showDepartments(contacts);
    }

    private void showPersons(Contacts contacts) {
        LinearLayout llPersonContainer = (LinearLayout) findViewById(R.id.llPersonContainer);
        // With no users the whole section is hidden and matchedUsers keeps its old value.
        if (contacts.getData().getUsers().size() == 0) {
            llPersonContainer.setVisibility(View.GONE);
            return;
        }
        matchedUsers = contacts.getData().getUsers();
        llPersonContainer.setVisibility(View.VISIBLE);
        // Tapping the "more" row goes to onClick, which opens the single-type list for persons.
        llPersonContainer.findViewById(R.id.llMorePerson).setOnClickListener(this);
        LinearLayout llPersonListContainer = (LinearLayout) llPersonContainer.findViewById(R.id.llPersonListContainer);
        // Clears the rows of the previous search before the new ones are added.
        llPersonListContainer.removeAllViewsInLayout();

        LayoutInflater inflater = LayoutInflater.from(this);

        int len = contacts.getData().getUsers().size();
        // Example: 5 users show the "more" row and 3 rows; 3 users show 3 rows and no "more" row.
        if (len <= 3) {
            llPersonContainer.findViewById(R.id.llMorePerson).setVisibility(View.GONE);
        } else {
            llPersonContainer.findViewById(R.id.llMorePerson).setVisibility(View.VISIBLE);
        }

        len = len > 3 ? 3 : len;

        for (int i = 0; i < len; i++) {
            final Contacts.DataBean.UserBean userBean = contacts.getData().getUsers().get(i);
            // Each row is preceded by a gray separator view, so n rows add 2n children.
            View separator = new View(this);
            separator.setBackgroundResource(R.drawable.base_line_gray);
            llPersonListContainer.addView(separator);
            View personView = inflater.inflate(R.layout.contacts_item_search_person, null, false);
            personView.setOnClickListener(personClickListener);
            personView.setBackgroundResource(R.drawable.base_selector_background);
            // The bean is stored in the tag so the shared personClickListener can tell which user
            // was tapped.
            personView.setTag(userBean);

            CircleNameTextView ctvName = (CircleNameTextView) personView.findViewById(R.id.ctvName);
            ctvName.setOriText(userBean.getRealName());
            ctvName.setSexText(userBean.getSex());

            TextView tvName = (TextView) personView.findViewById(R.id.tvName);
            tvName.setText(userBean.getRealName());

            TextView tvDep = (TextView) personView.findViewById(R.id.tvDep);
            // Lists all of the user's full department names; the line is hidden when the user has
            // none.
            String depName = joinFullDepNames(userBean);
            if (TextUtils.isEmpty(depName)) {
                tvDep.setVisibility(View.GONE);
            } else {
                tvDep.setVisibility(View.VISIBLE);
                tvDep.setText(depName);
            }

            llPersonListContainer.addView(personView);
        }
    }


    /**
     * Appends each full department name followed by "、" and then cuts the last character, so
     * departments X and Y give "X、Y". A null or empty list gives "", and a null name is appended
     * as the text "null".
     */
    private String joinFullDepNames(Contacts.DataBean.UserBean userBean) {
        String depNames = "";
        if (userBean.getDepartments() == null || userBean.getDepartments().size() == 0) {
            return "";
        }
        List<Contacts.DataBean.UserBean.DepartmentsBean> departments = userBean.getDepartments();
        for (Contacts.DataBean.UserBean.DepartmentsBean departmentsBean : departments) {
            depNames += departmentsBean.getFullDepName() + "、";
        }
        if (depNames.length() > 0) {
            depNames = depNames.substring(0, depNames.length() - 1);
        }
        return depNames;
    }

    private void showDepartments(Contacts contacts) {
        LinearLayout llDepContainer = (LinearLayout) findViewById(R.id.llDepContainer);
        // Same layout rules as showPersons: the section is hidden when empty, shows at most three
        // rows, and shows the "more" row only when there are more than three.
        if (contacts.getData().getDepartments().size() == 0) {
            llDepContainer.setVisibility(View.GONE);
            return;
        }

        matchedDepartments = contacts.getData().getDepartments();
        llDepContainer.setVisibility(View.VISIBLE);
        llDepContainer.findViewById(R.id.llMoreDep).setOnClickListener(this);
        LinearLayout llDepListContainer = (LinearLayout) llDepContainer.findViewById(R.id.llDepListContainer);
        llDepListContainer.removeAllViewsInLayout();

        LayoutInflater inflater = LayoutInflater.from(this);

        int len = contacts.getData().getDepartments().size();
        if (len <= 3) {
            llDepContainer.findViewById(R.id.llMoreDep).setVisibility(View.GONE);
        } else {
            llDepContainer.findViewById(R.id.llMoreDep).setVisibility(View.VISIBLE);
        }

        len = len > 3 ? 3 : len;

        for (int i = 0; i < len; i++) {
            final Contacts.DataBean.DepartmentBean departmentBean = contacts.getData().getDepartments().get(i);
            View separator = new View(this);
            separator.setBackgroundResource(R.drawable.base_line_gray);
            llDepListContainer.addView(separator);
            View depView = inflater.inflate(R.layout.contacts_item_search_dep, null, false);
            depView.setOnClickListener(departmentClickListener);
            depView.setBackgroundResource(R.drawable.base_selector_background);
            // The tag is read back by departmentClickListener.
            depView.setTag(departmentBean);

            TextView tvDepName = (TextView) depView.findViewById(R.id.tvDepName);
            tvDepName.setText(departmentBean.getDepName());
            TextView tvDeps = (TextView) depView.findViewById(R.id.tvDeps);
            // Without a full department name the path line is hidden.
            if (TextUtils.isEmpty(departmentBean.getFullDepName())) {
                tvDeps.setVisibility(View.GONE);
            } else {
                tvDeps.setText(departmentBean.getFullDepName());
            }
            llDepListContainer.addView(depView);
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        // The current box text, or an empty string, is handed over so the next screen starts with
        // the same query.
        String searchInput = (TextUtils.isEmpty(etSearch.getText())) ? "" : etSearch.getText().toString();
        Intent intent;
        ActivityOptionsCompat optionsCompat;
        if (vid == R.id.llMorePerson) {
            intent = new Intent(this, SearchSingleTypeActivity.class);
            // Shares the llSearch view under the transition name "share_search" for the scene
            // transition into the next screen.
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.llSearch), "share_search");
            intent.putExtra("searchInput", searchInput);
            // Type 0 selects the person list in SearchSingleTypeActivity; request code 0 comes
            // back to onActivityResult.
            intent.putExtra("type", 0);
            startActivityForResult(intent, 0, optionsCompat.toBundle());
        } else if (vid == R.id.llMoreDep) {
            intent = new Intent(this, SearchSingleTypeActivity.class);
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.llSearch), "share_search");
            intent.putExtra("searchInput", searchInput);
            // Type 1 selects the department list there, where any value other than 0 is treated as
            // departments.
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1, optionsCompat.toBundle());
        } else if (vid == R.id.tvCancel) {
            // Cancel goes through onBackPressed so the exit uses the same transition handling.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // From Lollipop on, finishAfterTransition runs the shared element transition in reverse
        // before finishing; older versions finish normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the person detail for the row's tagged user, passing its user id as "personId".
     */
    private View.OnClickListener personClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Contacts.DataBean.UserBean userBean = (Contacts.DataBean.UserBean) v.getTag();
            Intent intent = new Intent(v.getContext(), PersonActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("personId", userBean.getUserId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    /**
     * Opens the department screen with the department name as "title" and its id as "depId".
     */
    private View.OnClickListener departmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Contacts.DataBean.DepartmentBean departmentBean = (Contacts.DataBean.DepartmentBean) v.getTag();
            Intent intent = new Intent(SearchActivity.this, DepActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", departmentBean.getDepName());
            bundle.putString("depId", departmentBean.getDepId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
