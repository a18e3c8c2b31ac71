/*
 * RecyclerView adapter for the single-type search list, built from maps whose "type" entry picks
 * the row kind and whose "data" entry holds the bean. setItems replaces the whole list and redraws
 * it. Rows of kind 2 and 4 are bound to person and department beans, and any other kind becomes an
 * unbound divider line. Taps on bound rows are forwarded to the OnItemClickListener set through
 * setListener.
 */
package com.telrolia.module_contacts.search.singletype;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Each map needs a "type" entry; person and department rows also need "data" holding a
     * UserBean or a DepartmentBean.
     */
    private List<Map<String, Object>> items;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        // Redraws every row, because the list is replaced as a whole with no diff.
        notifyDataSetChanged();
    }

    // View types: 2 = person, 4 = department, anything else = divider line
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new PersonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_search_person, parent, false));
        } else if (viewType == 4) {
            return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_search_dep, parent, false));
        } else {
            return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_dep_line, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows need no binding, so they fall through both branches.
        if (getItemViewType(position) == 2) {
            PersonViewHolder personholder = (PersonViewHolder) holder;
            Contacts.DataBean.UserBean userBean = (Contacts.DataBean.UserBean) items.get(position).get("data");
            bindPersonHolder(personholder, userBean);
        } else if (getItemViewType(position) == 4) {
            DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
            Contacts.DataBean.DepartmentBean departmentBean = (Contacts.DataBean.DepartmentBean) items.get(position).get("data");
            bindDepartmentHolder(departmentViewHolder, departmentBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setItems, counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read through toString, so it may be stored as an Integer or a numeric
        // String; a missing "type" key or a non-numeric value throws.
        return Integer.parseInt(items.get(position).get("type").toString());
    }


    /**
     * Holds the views of one person row, looked up once when the holder is created.
     */
    class PersonViewHolder extends RecyclerView.ViewHolder {
        CircleNameTextView avatarView;
        TextView nameView;
        TextView depView;

        public PersonViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleNameTextView) itemView.findViewById(R.id.ctvName);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            depView = (TextView) itemView.findViewById(R.id.tvDep);

        }

    }


    class DepartmentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView fullNameView;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvDepName);
            fullNameView = (TextView) itemView.findViewById(R.id.tvDeps);

        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Joins full department names with "、" and drops the trailing separator: one department X
     * gives "X", and none gives "".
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


    private void bindPersonHolder(PersonViewHolder holder, final Contacts.DataBean.UserBean userBean) {
        holder.avatarView.setOriText(userBean.getRealName());
        holder.avatarView.setSexText(userBean.getSex());

        String depName = joinFullDepNames(userBean);
        // Visibility is set both ways because a recycled holder may still be hidden from an
        // earlier user.
        if (TextUtils.isEmpty(depName)) {
            holder.depView.setVisibility(View.GONE);
        } else {
            holder.depView.setVisibility(View.VISIBLE);
            holder.depView.setText(depName);
        }

        holder.nameView.setText(userBean.getRealName());

        // The listener is checked when the row is tapped, not when it is bound, so setListener may
        // also be called after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(userBean);
                }
            }
        });
    }

    private void bindDepartmentHolder(DepartmentViewHolder holder, final Contacts.DataBean.DepartmentBean departmentBean) {
        holder.nameView.setText(departmentBean.getDepName());
        // The full-name line is shown or hidden for each row, again because holders are recycled.
        if (TextUtils.isEmpty(departmentBean.getFullDepName())) {
            holder.fullNameView.setVisibility(View.GONE);
        } else {
            holder.fullNameView.setVisibility(View.VISIBLE);
            holder.fullNameView.setText(departmentBean.getFullDepName());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDepartmentClick(departmentBean);
                }
            }
        });
    }


    /**
     * Implemented by SearchSingleTypeActivity to open the person and department detail screens.
     */
    public interface OnItemClickListener {
        void onUserClick(Contacts.DataBean.UserBean userBean);

        void onDepartmentClick(Contacts.DataBean.DepartmentBean departmentBean);
    }


}
