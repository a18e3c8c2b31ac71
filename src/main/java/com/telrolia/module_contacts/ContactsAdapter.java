/*
 * Feeds a RecyclerView of the contacts directory from a list of maps. Each map holds a "type" code
 * and, for some types, a "data" object. getItemViewType parses the type code, and
 * onCreateViewHolder inflates the matching row layout. onBindViewHolder fills group, user,
 * department and count rows and wires their taps to a single ItemClickListener. Rows of types 1, 3
 * and 6 are static layouts that get no binding, and until setData is called the list reports zero
 * items.
 */
package com.telrolia.module_contacts;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.List;
import java.util.Map;

/**
 * 人事通讯录界面适配器
 */

public class ContactsAdapter extends RecyclerView.Adapter {

    /**
     * Row models in display order. Each map needs a "type" entry whose string form is an integer,
     * and user, department and count rows also carry their object under "data".
     */
    private List<Map<String, Object>> data;
    /**
     * Read at click time rather than at bind time, so it may be set or replaced after rows are
     * bound; while it is null, taps do nothing.
     */
    private ItemClickListener listener;

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NameViewHolder extends RecyclerView.ViewHolder {

        public NameViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the circle name view and the name and job labels so binding does not look them up
     * again for each row.
     */
    class PersonViewHolder extends RecyclerView.ViewHolder {

        CircleNameTextView circleName;
        TextView name;
        TextView job;

        public PersonViewHolder(View itemView) {
            super(itemView);
            circleName = (CircleNameTextView) itemView.findViewById(R.id.ctvName);
            name = (TextView) itemView.findViewById(R.id.tvName);
            job = (TextView) itemView.findViewById(R.id.tvJob);
        }
    }

    class TransparentViewHolder extends RecyclerView.ViewHolder {
        public TransparentViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DepViewHolder extends RecyclerView.ViewHolder {
        TextView depName;

        public DepViewHolder(View itemView) {
            super(itemView);
            depName = (TextView) itemView.findViewById(R.id.tvDepName);
        }
    }

    class CountViewHolder extends RecyclerView.ViewHolder {

        public CountViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DepLineViewHolder extends RecyclerView.ViewHolder {
        public DepLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks for row taps; user and department taps also pass the row's model and a view inside
     * the row (the circle name or the department name label).
     */
    public interface ItemClickListener {
        void onGroupClick();

        void onUserClick(Contacts.DataBean.UserBean user, View view);

        void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View depName);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole row list and redraws every row rather than notifying item-level changes.
     */
    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    // 类型: 0 分组, 1 通讯录名称, 2 人员, 3 透明占位, 4 部门, 6 部门分隔线, 其他为人数
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new GroupViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_group, parent, false)
            );
        } else if (viewType == 1) {
            holder = new NameViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_contacts_name, parent, false)
            );
        } else if (viewType == 2) {
            holder = new PersonViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_person, parent, false)
            );
        } else if (viewType == 3) {
            holder = new TransparentViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_transparent, parent, false)
            );
        } else if (viewType == 4) {
            holder = new DepViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_dep, parent, false)
            );
        } else if (viewType == 6) {
            holder = new DepLineViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_dep_line, parent, false)
            );
        } else {
            // Any type not listed above, including 5, gets the count layout; its root must be a
            // TextView because bindCount casts itemView to one.
            holder = new CountViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_count, parent, false)
            );
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only types 0, 2, 4 and 5 need binding. The "data" value is cast to the bean for its row
        // type, so a map whose type and data disagree fails with a ClassCastException.
        if (getItemViewType(position) == 0) {
            bindGroup((GroupViewHolder) holder);
        } else if (getItemViewType(position) == 2) {
            Contacts.DataBean.UserBean user = (Contacts.DataBean.UserBean) data.get(position).get("data");
            bindUser((PersonViewHolder) holder, user);
        } else if (getItemViewType(position) == 4) {
            Contacts.DataBean.DepartmentBean department = (Contacts.DataBean.DepartmentBean) data.get(position).get("data");
            bindDepartment((DepViewHolder) holder, department);
        } else if (getItemViewType(position) == 5) {
            // Count rows store a boxed int under "data"; the cast unboxes it.
            bindCount((CountViewHolder) holder, (int) data.get(position).get("data"));
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type goes through toString and parseInt, so both Integer and String values work; an
        // entry with type "4" becomes a department row.
        return Integer.parseInt(data.get(position).get("type").toString());
    }

    private void bindGroup(GroupViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick();
                }
            }
        });
    }

    private void bindUser(final PersonViewHolder holder, final Contacts.DataBean.UserBean user) {
        // The circle view gets both the real name and the sex value; how it draws them is left to
        // that widget.
        holder.circleName.setOriText(user.getRealName());
        holder.circleName.setSexText(user.getSex());
        String job = getJobTitles(user);
        // Visibility is set in both branches because recycled holders keep whatever visibility a
        // previous user's row left.
        if (TextUtils.isEmpty(job)) {
            holder.job.setVisibility(View.GONE);
        } else {
            holder.job.setVisibility(View.VISIBLE);
            holder.job.setText(job);
        }
        holder.name.setText(user.getRealName());
        // A new listener is attached on each bind, so a recycled row always reports the user it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(user, holder.circleName);
                }
            }
        });
    }

    // 拼接用户在各部门的职务, 以"、"分隔
    private String getJobTitles(Contacts.DataBean.UserBean user) {
        // Each non-empty post is appended with a trailing "、" and the last character is then cut
        // off. For example, posts "A", "" and "B" build "A、B、" and return "A、B".
        String jobTitles = "";
        List<Contacts.DataBean.UserBean.DepartmentsBean> departmentList = user.getDepartments();
        // A null or empty department list gives an empty string, which bindUser treats as no job
        // and hides.
        if (departmentList == null || departmentList.size() == 0) {
            return "";
        }
        for (Contacts.DataBean.UserBean.DepartmentsBean department : departmentList) {
            if (TextUtils.isEmpty(department.getUpost())) {
                continue;
            }
            jobTitles = (jobTitles + department.getUpost()) + "、";
        }
        // This guard skips the trim when every post was empty, which would otherwise call
        // substring(0, -1).
        if (jobTitles.length() > 0) {
            jobTitles = jobTitles.substring(0, jobTitles.length() - 1);
        }
        return jobTitles;
    }

    private void bindDepartment(final DepViewHolder holder, final Contacts.DataBean.DepartmentBean department) {
        holder.depName.setText(department.getDepName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDepartmentClick(department, holder.depName);
                }
            }
        });
    }

    /**
     * Inserts the number, converted to text, into the count format string from resources and sets
     * it on the row's root TextView.
     */
    private void bindCount(CountViewHolder holder, int count) {
        ((TextView) holder.itemView).setText(
                String.format(
                        holder.itemView.getContext().getResources().getString(R.string.contacts_num_count),
                        count + ""
                )
        );
    }
}
