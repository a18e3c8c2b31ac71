/*
 * Turns a recipients JSON object into one flat list and shows the first five entries in a
 * RecyclerView. setData copies the departments first and then the users into `items`.
 * getItemViewType classes an entry as a department (1) when it has no userId, and as a user (2)
 * otherwise. onCreateViewHolder inflates the layout for that type and onBindViewHolder fills it
 * from the same entry. Nothing shows until setData is given non-null recipients.
 */
package com.telrolia.module_notification.send;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeRecipientAdapter extends RecyclerView.Adapter {

    /**
     * The combined list, with departments ahead of users. setData builds a fresh array each time,
     * so earlier entries never carry over.
     */
    private JSONArray items = new JSONArray();


    /**
     * Null recipients return at once, so the previous list stays and no redraw happens. For
     * example, 2 departments and 4 users give six items: positions 0–1 are departments and 2–5 are
     * users, and getItemCount reports 5 of them.
     */
    public void setData(JSONObject recipients) {
        if (recipients == null) {
            return;
        }
        items = new JSONArray();
        // A missing key gives null from optJSONArray, and that list is simply skipped below.
        JSONArray depArray = recipients.optJSONArray("departmentList");
        JSONArray userArray = recipients.optJSONArray("userList");
        if (depArray != null) {
            for (int i = 0; i < depArray.length(); i++) {
                items.put(depArray.optJSONObject(i));
            }
        }
        if (userArray != null) {
            for (int i = 0; i < userArray.length(); i++) {
                items.put(userArray.optJSONObject(i));
            }
        }

        // The whole list was replaced, so every row is redrawn rather than notifying single
        // positions.
        notifyDataSetChanged();
    }

    /**
     * Returns the full combined list, not the five shown. It stays empty until setData gets
     * non-null recipients.
     */
    public JSONArray getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the department row and type 0 inflates the group row. Any other value,
        // such as the 2 used for users, inflates the person row.
        if (viewType == 0) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_choiced_group, parent, false));
        } else if (viewType == 1) {
            return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_choiced_dep, parent, false));
        } else {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_choiced_person, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the same entry that onCreateViewHolder was given.
        // Because of that, the cast below matches the holder that was built for this position.
        int viewType = getItemViewType(position);
        JSONObject item = items.optJSONObject(position);
        if (viewType == 1) {
            // Department
            DepartmentViewHolder viewHolder = (DepartmentViewHolder) holder;
            viewHolder.depNameView.setText(item.optString("depName"));
        } else if (viewType == 2) {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // The circle avatar takes the real name and sex, and the text view next to it repeats
            // the name.
            viewHolder.avatarView.setOriText(item.optString("realName"));
            viewHolder.avatarView.setSexText(item.optString("sex"));
            viewHolder.nameView.setText(item.optString("realName"));
        }
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject item = items.optJSONObject(position);
        // optString returns an empty string for a missing key, so an entry with no userId, or an
        // empty one, counts as a department.
        if (TextUtils.isEmpty(item.optString("userId"))) {
            // 部门id
            return 1;
        } else {
            // user id
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // Caps the display at five rows. With 7 items only positions 0–4 are shown, while getItems
        // still returns all 7.
        if (items.length() > 5) {
            return 5;
        } else {
            return items.length();
        }
    }

    /**
     * Holds the single name label of a department row.
     */
    class DepartmentViewHolder extends RecyclerView.ViewHolder {

        TextView depNameView;

        public DepartmentViewHolder(View itemView) {
            super(itemView);

            depNameView = itemView.findViewById(R.id.tvDepName);
        }
    }

    /**
     * Holds a user row: the circular name avatar and the name text.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        CircleNameTextView avatarView;

        TextView nameView;

        public UserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.ctvName);
            nameView = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Wraps the group layout, which has no bound views.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }
}
