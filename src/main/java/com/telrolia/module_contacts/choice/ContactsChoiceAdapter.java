/*
 * Renders one page of a contacts picker as a RecyclerView list of mixed rows: a group entry,
 * users, departments, spacers, dividers and a total. It also maintains the user and department
 * selections that the caller passes in. setData loads the rows and widens the selection, so users
 * on the page who belong to a selected department, and departments whose parent is selected, start
 * checked. Toggling a row, selectAll and deselectAll edit the two shared lists, and removals
 * cascade through child and ancestor departments and their members. After every change,
 * updateButtons tells the ChoiceListener whether anything is selected and whether the whole page
 * is.
 */
package com.telrolia.module_contacts.choice;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsChoiceAdapter extends RecyclerView.Adapter {
    /**
     * Each row is a map with an integer-like "type" key: 0 group, 2 user, 3 spacer, 4 department,
     * 5 count, 6 divider. For types 2, 4 and 5, "data" holds the matching bean or the count.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Both selection lists are the caller's own lists, held by reference and changed in place, so
     * every addition or removal here is visible to the caller. Both are null until setData runs.
     */
    private List<Contacts.DataBean.UserBean> selectedUsers;
    private List<Contacts.DataBean.DepartmentBean> selectedDepartments;
    private ChoiceListener listener;
    /**
     * The department whose contents this page shows. Removing any user also unselects it through
     * removeUser, and isAllSelected adds it once every row on the page is selected.
     */
    private Contacts.DataBean.DepartmentBean currentDepartment;
    /**
     * The logged-in user's id. That user's row can't be toggled and is skipped by selectAll and
     * isAllSelected.
     */
    private String currentUserId;

    public ContactsChoiceAdapter(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    public void setData(List<Map<String, Object>> data, List<Contacts.DataBean.UserBean> selectedUsers, List<Contacts.DataBean.DepartmentBean> selectedDepartments, Contacts.DataBean.DepartmentBean currentDepartment) {
        // The removal notice must carry the old row count, so it is sent before the list is
        // cleared.
        notifyItemRangeRemoved(0, items.size());
        items.clear();
        items.addAll(data);
        this.selectedUsers = selectedUsers;
        this.selectedDepartments = selectedDepartments;
        this.currentDepartment = currentDepartment;
        // Widens the selection using only the rows on this page. Example: with department A
        // selected, a user listed under A and a department whose parentId is A both end up
        // selected.
        for (Map<String, Object> item : items) {
            if (Integer.parseInt(item.get("type").toString()) == 2) {
                Contacts.DataBean.UserBean userBean = (Contacts.DataBean.UserBean) item.get("data");
                if (!isUserSelected(userBean)) {
                    if (!currentUserId.equals(userBean.getUserId())) {
                        //查询用户所在部门是否被选中
                        for (Contacts.DataBean.DepartmentBean departmentBean : selectedDepartments) {
                            List<Contacts.DataBean.UserBean.DepartmentsBean> departments = userBean.getDepartments();
                            for (Contacts.DataBean.UserBean.DepartmentsBean userDepartment : departments) {
                                // Re-checking isUserSelected stops a user who belongs to several
                                // selected departments from being added more than once.
                                if (userDepartment.getDepId().equals(departmentBean.getDepId()) && !isUserSelected(userBean)) {
                                    selectedUsers.add(userBean);
                                }
                            }

                        }
                    }
                }
            } else if (Integer.parseInt(item.get("type").toString()) == 4) {
                Contacts.DataBean.DepartmentBean departmentBean = (Contacts.DataBean.DepartmentBean) item.get("data");
                if (!isDepartmentSelected(departmentBean)) {//判断当前部门是否被选中
                    //查询当前部门的上级是否被选中
                    List<Contacts.DataBean.DepartmentBean> newDepartments = new CopyOnWriteArrayList<>();
                    for (Contacts.DataBean.DepartmentBean selectedDepartment : selectedDepartments) {
                        if (departmentBean.getParentId().equals(selectedDepartment.getDepId())) {
                            newDepartments.add(departmentBean);
                        }
                    }
                    this.selectedDepartments.addAll(newDepartments);
                }
            }
        }
        notifyItemRangeInserted(0, items.size());
        // updateButtons runs after the widening, so the listener sees the final selection.
        updateButtons();
    }

    /**
     * 全选
     */
    public void selectAll() {
        if (items == null) {
            return;
        }
        // Spacer, divider, group and count rows hold no bean under "data", so the instanceof
        // checks pass over them.
        for (Map<String, Object> map : items) {
            Object data = map.get("data");
            if (data instanceof Contacts.DataBean.UserBean) {
                //选择人员
                Contacts.DataBean.UserBean dataBean = (Contacts.DataBean.UserBean) data;
                if (!isUserSelected(dataBean)) {
                    if (!currentUserId.equals(dataBean.getUserId())) {//非登录用户
                        selectedUsers.add(dataBean);
                    }
                }
            } else if (data instanceof Contacts.DataBean.DepartmentBean) {
                //选择部门
                Contacts.DataBean.DepartmentBean dataBean = (Contacts.DataBean.DepartmentBean) data;
                if (!isDepartmentSelected(dataBean)) {
                    selectedDepartments.add(dataBean);
                }
            }
        }
        notifyDataSetChanged();
        updateButtons();
    }

    /**
     * 全不选
     */
    public void deselectAll() {
        if (items == null) {
            return;
        }
        // Each user removal also unselects the current department, its selected ancestors and
        // their selected members. Each department removal cascades to its sub-departments, so the
        // selection can shrink beyond this page's rows.
        for (Map<String, Object> map : items) {
            Object data = map.get("data");
            if (data instanceof Contacts.DataBean.UserBean) {
                //人员
                Contacts.DataBean.UserBean dataBean = (Contacts.DataBean.UserBean) data;
                if (isUserSelected(dataBean)) {
                    removeUser(dataBean);
                }
            } else if (data instanceof Contacts.DataBean.DepartmentBean) {
                //部门
                Contacts.DataBean.DepartmentBean dataBean = (Contacts.DataBean.DepartmentBean) data;
                if (isDepartmentSelected(dataBean)) {
                    removeDepartment(dataBean);
                }
            }
        }
        notifyDataSetChanged();
        updateButtons();
    }

    /**
     * 判断用户是否被选中
     */
    private boolean isUserSelected(Contacts.DataBean.UserBean userBean) {
        // Users are matched by id and entries with an empty id are skipped, so two beans with the
        // same id count as the same user.
        for (Contacts.DataBean.UserBean selectedUser : this.selectedUsers) {
            if (!TextUtils.isEmpty(selectedUser.getUserId())) {
                if (selectedUser.getUserId().equals(userBean.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断部门是否被选中
     */
    private boolean isDepartmentSelected(Contacts.DataBean.DepartmentBean departmentBean) {
        // Departments are matched by depId in the same way; entries with an empty id never match.
        for (Contacts.DataBean.DepartmentBean selectedDepartment : selectedDepartments) {
            if (!TextUtils.isEmpty(selectedDepartment.getDepId())) {
                if (selectedDepartment.getDepId().equals(departmentBean.getDepId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These type codes match the row maps passed to setData. Any code not listed here,
        // including 5, gets the count layout.
        if (viewType == 0) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_group, parent, false));
        } else if (viewType == 2) {
            return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_choice_person, parent, false));
        } else if (viewType == 3) {
            return new TransparentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_transparent, parent, false));
        } else if (viewType == 4) {
            return new DepartmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_choice_dep, parent, false));
        } else if (viewType == 6) {
            return new DividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_dep_line, parent, false));
        } else {
            return new CountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_count, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer (3) and divider (6) rows are not bound; their layouts are used as inflated.
        if (getItemViewType(position) == 0) {
            bindGroupHolder((GroupHolder) holder);
        } else if (getItemViewType(position) == 2) {
            bindUserHolder((UserHolder) holder, (Contacts.DataBean.UserBean) items.get(position).get("data"));
        } else if (getItemViewType(position) == 4) {
            bindDepartmentHolder((DepartmentHolder) holder, (Contacts.DataBean.DepartmentBean) items.get(position).get("data"));
        } else if (getItemViewType(position) == 5) {
            // The count row stores its value under "data", and it is unboxed here to an int.
            bindCountHolder((CountHolder) holder, (int) items.get(position).get("data"));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is parsed from its string form, so both an Integer and a numeric String work.
        return Integer.parseInt(items.get(position).get("type").toString());
    }

    /**
     * 群组
     */
    class GroupHolder extends RecyclerView.ViewHolder {
        public GroupHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindGroupHolder(GroupHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick();
                }
            }
        });
    }

    /**
     * 空行
     */
    class TransparentHolder extends RecyclerView.ViewHolder {
        public TransparentHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 人员
     */
    class UserHolder extends RecyclerView.ViewHolder {
        ImageView checkImage;
        CircleNameTextView avatar;
        TextView nameText;
        TextView jobText;

        public UserHolder(View itemView) {
            super(itemView);
            checkImage = (ImageView) itemView.findViewById(R.id.imgSelectStatus);
            avatar = (CircleNameTextView) itemView.findViewById(R.id.ctvName);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            jobText = (TextView) itemView.findViewById(R.id.tvJob);
        }
    }

    private void bindUserHolder(UserHolder holder, Contacts.DataBean.UserBean user) {
        holder.checkImage.setImageResource(isUserChecked(user) ? R.mipmap.contacts_selected : R.mipmap.contacts_unselected);
        holder.avatar.setOriText(user.getRealName());
        holder.avatar.setSexText(user.getSex());
        String postStr = getPostText(user);
        if (TextUtils.isEmpty(postStr)) {
            holder.jobText.setVisibility(View.GONE);
        } else {
            holder.jobText.setVisibility(View.VISIBLE);
            holder.jobText.setText(postStr);
        }
        holder.nameText.setText(user.getRealName());
        // Holders are recycled, so the logged-in user's row must clear any click listeners left
        // from an earlier binding and replace the check icon set above.
        if (currentUserId.equals(user.getUserId())) {
            holder.checkImage.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
            holder.checkImage.setImageResource(R.mipmap.contacts_can_not_select);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A removal can also drop the current department, its ancestors and their
                    // members from the selection, so every row is redrawn then.
                    if (isUserChecked(user)) {
                        //被选中了
                        holder.checkImage.setImageResource(R.mipmap.contacts_unselected);
                        removeUser(user);
                        notifyDataSetChanged();
                    } else {
                        //未选中
                        holder.checkImage.setImageResource(R.mipmap.contacts_selected);
                        // Adding a user only changes this row, so the icon is updated in place and
                        // the list is not redrawn.
                        selectedUsers.add(user);
                    }
                    updateButtons();
                }
            });
        }
    }

    /**
     * @param user 获取用户岗位信息
     */
    private String getPostText(Contacts.DataBean.UserBean user) {
        // Joins the non-empty posts of the user's departments with "、" and then drops the trailing
        // separator. Example: posts "Manager", "" and "Lead" give "Manager、Lead". No departments
        // or no posts give an empty string, which hides the job line.
        String postStr = "";
        List<Contacts.DataBean.UserBean.DepartmentsBean> departmentsBeans = user.getDepartments();
        if (departmentsBeans != null) {
            if (departmentsBeans.size() != 0) {
                for (Contacts.DataBean.UserBean.DepartmentsBean departmentsBean : departmentsBeans) {
                    if (!TextUtils.isEmpty(departmentsBean.getUpost())) {
                        postStr += departmentsBean.getUpost() + "、";
                    }
                }
                postStr = postStr.length() > 0 ? postStr.substring(0, postStr.length() - 1) : postStr;
            }
        }
        return postStr;
    }

    /**
     * 部门
     */
    class DepartmentHolder extends RecyclerView.ViewHolder {
        ImageView checkImage;
        TextView nameText;

        public DepartmentHolder(View itemView) {
            super(itemView);
            checkImage = (ImageView) itemView.findViewById(R.id.imgSelectStatus);
            nameText = (TextView) itemView.findViewById(R.id.tvDepName);
        }
    }

    private void bindDepartmentHolder(DepartmentHolder holder, Contacts.DataBean.DepartmentBean department) {
        holder.checkImage.setImageResource(isDepartmentChecked(department) ? R.mipmap.contacts_selected : R.mipmap.contacts_unselected);
        holder.nameText.setText(department.getDepName());
        // Tapping the row opens the department through the listener; only tapping the check icon
        // toggles its selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDepartmentClick(department);
                }
            }
        });
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDepartmentChecked(department)) {
                    holder.checkImage.setImageResource(R.mipmap.contacts_unselected);
                    // Removing a department also drops its selected sub-departments, its selected
                    // ancestors and the selected users in it or its sub-departments, so every row
                    // is redrawn.
                    removeDepartment(department);
                    notifyDataSetChanged();
                } else {
                    holder.checkImage.setImageResource(R.mipmap.contacts_selected);
                    selectedDepartments.add(department);
                }
                updateButtons();
            }
        });
    }

    /**
     * 判断人员是否选中
     */
    private boolean isUserChecked(Contacts.DataBean.UserBean user) {
        // Returns false until setData has supplied both selection lists.
        if (this.selectedUsers == null || this.selectedDepartments == null) {
            return false;
        }
        for (Contacts.DataBean.UserBean selectedUser : this.selectedUsers) {
            if (selectedUser.getUserId().equals(user.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断部门是否选中
     */
    private boolean isDepartmentChecked(Contacts.DataBean.DepartmentBean department) {
        if (this.selectedDepartments == null) {
            return false;
        }
        for (Contacts.DataBean.DepartmentBean selectedDepartment : this.selectedDepartments) {
            if (selectedDepartment.getDepId().equals(department.getDepId())) {
                return true;
            }
        }
        return false;
    }

    private synchronized void removeUser(Contacts.DataBean.UserBean userBean) {
        // Every entry with a matching id is collected first and removed afterwards, so all copies
        // of the user go and the list is not changed while being iterated.
        CopyOnWriteArrayList<Contacts.DataBean.UserBean> list = new CopyOnWriteArrayList<>();
        for (Contacts.DataBean.UserBean selectedUser : selectedUsers) {
            if (selectedUser.getUserId().equals(userBean.getUserId())) {
                list.add(selectedUser);
            }
        }
        selectedUsers.removeAll(list);
        //移除人员后，将当前部门移出
        removeDepartment(currentDepartment);
    }

    /**
     * Returns without change when the department is not selected. Example: with A selected, B
     * (parent A) selected and user u in B selected, removing A collects A, B and u into toRemove.
     */
    private synchronized void removeDepartment(Contacts.DataBean.DepartmentBean department) {
        List<Object> toRemove = new ArrayList<>();
        for (Contacts.DataBean.DepartmentBean selectedDepartment : selectedDepartments) {
            if (selectedDepartment.getDepId().equals(department.getDepId())) {
                //找到了当前点击部门
                toRemove.add(selectedDepartment);
                //遍历所有选中的子部门
                collectChildDepartments(selectedDepartment, toRemove);
                //遍历所有父部门
                collectAncestorDepartments(selectedDepartment, toRemove);

            }
        }
        selectedDepartments.removeAll(toRemove);
        // The same mixed list of department and user beans filters both selections, and each bean
        // is removed from whichever list holds it.
        selectedUsers.removeAll(toRemove);
    }

    private synchronized void collectChildDepartments(Contacts.DataBean.DepartmentBean department, List<Object> toRemove) {
        // Walks down through selected departments by parentId, depth first, and collects the
        // selected users of each department visited. Entries may be collected more than once,
        // which removeAll tolerates.
        for (Contacts.DataBean.DepartmentBean selectedDepartment : selectedDepartments) {
            collectUsersInDepartment(department, toRemove);
            if (selectedDepartment.getParentId().equals(department.getDepId())) {
                toRemove.add(selectedDepartment);
                collectChildDepartments(selectedDepartment, toRemove);
            }
        }
    }

    private synchronized void collectUsersInDepartment(Contacts.DataBean.DepartmentBean department, List<Object> toRemove) {
        // A user counts as a member when any of their department entries has this department's id;
        // break keeps one pass from adding the same user twice.
        for (Contacts.DataBean.UserBean selectedUser : selectedUsers) {
            List<Contacts.DataBean.UserBean.DepartmentsBean> deps = selectedUser.getDepartments();
            for (Contacts.DataBean.UserBean.DepartmentsBean dep : deps) {
                if (dep.getDepId().equals(department.getDepId())) {
                    toRemove.add(selectedUser);
                    break;
                }
            }
        }
    }

    private synchronized void collectAncestorDepartments(Contacts.DataBean.DepartmentBean department, List<Object> toRemove) {
        // Follows parentId upward through selected departments only, so the chain stops at the
        // first ancestor that isn't selected. Example: with X (parent Y) and Y (parent Z) selected
        // and Z unselected, removing X collects Y and then stops.
        for (Contacts.DataBean.DepartmentBean selectedDepartment : selectedDepartments) {
            if (!TextUtils.isEmpty(selectedDepartment.getDepId())) {
                if (selectedDepartment.getDepId().equals(department.getParentId())) {
                    toRemove.add(selectedDepartment);
                    collectAncestorDepartments(selectedDepartment, toRemove);
                }
            }
        }
    }

    class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 总数
     */
    class CountHolder extends RecyclerView.ViewHolder {
        public CountHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindCountHolder(CountHolder holder, int num) {
        // The count layout's root view is the TextView itself, and the number is passed as text
        // into the format string.
        TextView textView = (TextView) holder.itemView;
        textView.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.contacts_num_count), num + ""));
    }

    /**
     * Selection is reported as present when either list has an entry, and all-selected only when
     * every row on the page is selected.
     */
    private void updateButtons() {
        if (listener == null) {
            return;
        }
        if ((selectedUsers == null || selectedUsers.size() == 0) && (selectedDepartments == null || selectedDepartments.size() == 0)) {
            listener.onSelectionChanged(false);
            listener.onAllSelectedChanged(false);
        } else {
            listener.onSelectionChanged(true);
            // isAllSelected can add the current department to the selection as a side effect.
            listener.onAllSelectedChanged(isAllSelected());
        }
    }

    /**
     * 判断是否全选
     */
    public boolean isAllSelected() {
        // Returns true only when every user row except the logged-in user's and every department
        // row is selected. Other row types are ignored, and an empty page gives false.
        boolean allSelected = true;
        if (items == null || items.size() == 0) {
            return false;
        }
        for (Map<String, Object> item : items) {
            if (Integer.parseInt(item.get("type").toString()) == 2) {
                Contacts.DataBean.UserBean userBean = (Contacts.DataBean.UserBean) item.get("data");
                if (isUserSelected(userBean) || currentUserId.equals(userBean.getUserId())) {
                    continue;
                } else {
                    allSelected = false;
                    break;
                }
            } else if (Integer.parseInt(item.get("type").toString()) == 4) {
                Contacts.DataBean.DepartmentBean departmentBean = (Contacts.DataBean.DepartmentBean) item.get("data");
                if (isDepartmentSelected(departmentBean)) {
                    continue;
                } else {
                    allSelected = false;
                    break;
                }
            }
        }
        if (allSelected) {
            //判断当前选中的部门是否存在
            if (!isDepartmentSelected(currentDepartment)) {
                //不存在时，将当前部门也加入
                selectedDepartments.add(currentDepartment);
            }
        }
        return allSelected;
    }


    /**
     * updateButtons sends onSelectionChanged and onAllSelectedChanged together after each
     * selection change; the other two callbacks forward taps on the group row and on department
     * rows.
     */
    public interface ChoiceListener {
        void onGroupClick();

        void onDepartmentClick(Contacts.DataBean.DepartmentBean departmentBean);

        void onSelectionChanged(boolean has);

        void onAllSelectedChanged(boolean allSelected);
    }
}
