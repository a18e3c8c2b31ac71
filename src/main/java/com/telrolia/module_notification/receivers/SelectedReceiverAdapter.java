/*
 * Flattens the selection JSON into one list of row objects, departments before users, and binds
 * each row as a user or a department depending on whether it has a userId. Checked rows are held
 * as the same JSONObject instances that sit in the list, so getRemaining can drop them while
 * walking the original arrays again. setSelected resets both the rows and the checks.
 */
package com.telrolia.module_notification.receivers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All chosen receivers of the "selected" JSON ({departmentList, userList}), departments first.
 * When checkable, a tap on a row checks or unchecks it, and getRemaining leaves the checked out.
 */
public class SelectedReceiverAdapter extends RecyclerView.Adapter<SelectedReceiverAdapter.ReceiverHolder> {

    /**
     * The key order sets the row order and the keys of getRemaining's output; a key absent from
     * the JSON adds no rows.
     */
    private static final String[] KEYS = {"departmentList", "userList"};

    private final boolean checkable;
    /**
     * Never null: any parse failure leaves an empty object.
     */
    private JSONObject selected = new JSONObject();
    /**
     * Row objects in display order, the same instances as inside selected's arrays.
     */
    private final List<JSONObject> items = new ArrayList<>();
    /**
     * JSONObject does not override equals, so membership is by instance and two receivers with
     * identical fields stay distinct.
     */
    private final Set<JSONObject> checked = new HashSet<>();
    /**
     * Optional; run after each toggle from the row's click listener.
     */
    private Runnable onCheckedChanged;

    public SelectedReceiverAdapter(boolean checkable) {
        this.checkable = checkable;
    }

    public void setOnCheckedChanged(Runnable onCheckedChanged) {
        this.onCheckedChanged = onCheckedChanged;
    }

    /**
     * Text that is not JSON (such as "" before anything was chosen) counts as no receivers.
     */
    public void setSelected(String json) {
        try {
            // A null json also ends here, since NullPointerException is caught alongside
            // JSONException.
            selected = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            selected = new JSONObject();
        }
        // Both are cleared so no check survives a reload.
        items.clear();
        checked.clear();
        for (String key : KEYS) {
            JSONArray array = selected.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                // Example: {"departmentList":[A],"userList":[B,C]} gives the rows A, B, C.
                items.add(array.optJSONObject(i));
            }
        }
        // A full refresh, since the number of rows can change in any way.
        notifyDataSetChanged();
    }

    /**
     * Returns the live object, not a copy; a caller that changes it changes what getRemaining
     * reads.
     */
    public JSONObject getSelected() {
        return selected;
    }

    public int getCheckedCount() {
        return checked.size();
    }

    /**
     * The selection without the checked receivers, in the chooser's format.
     */
    public JSONObject getRemaining() {
        // Built fresh on each call, with each key present and holding an empty array when nothing
        // is kept.
        JSONObject remaining = new JSONObject();
        try {
            for (String key : KEYS) {
                JSONArray kept = new JSONArray();
                JSONArray array = selected.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Example: userList [B,C] with B checked gives userList [C] and an unchanged
                    // departmentList.
                    if (!checked.contains(array.optJSONObject(i))) {
                        kept.put(array.optJSONObject(i));
                    }
                }
                remaining.put(key, kept);
            }
        } catch (JSONException e) {
            // put declares JSONException; on failure the keys added so far are returned.
            e.printStackTrace();
        }
        return remaining;
    }

    @NonNull
    @Override
    public ReceiverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both modes; the check box is hidden per row in onBindViewHolder.
        return new ReceiverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_receiver_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiverHolder holder, int position) {
        final JSONObject item = items.get(position);
        // A userId marks a user row; anything else is shown as a department.
        boolean user = item.has("userId");
        // Users show realName and departments depName; a missing field gives an empty string.
        String name = item.optString(user ? "realName" : "depName");
        holder.avatarView.setOriText(name);
        holder.avatarView.setSexText(item.optString("sex"));
        holder.nameView.setText(name);
        JSONArray departments = item.optJSONArray("departments");
        // A user shows the full name of their first department, or nothing when there is none; a
        // department shows its own fullDepName.
        holder.depView.setText(user ? (departments == null || departments.length() == 0 ? ""
                : departments.optJSONObject(0).optString("fullDepName")) : item.optString("fullDepName"));
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are recycled and would otherwise keep an earlier row's
        // state.
        holder.checkBox.setChecked(checked.contains(item));
        // An adapter is checkable or not for its whole life, so list-mode holders never get a
        // click listener.
        if (!checkable) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the row was not checked, so one call unchecks and,
                // failing that, the add checks.
                if (!checked.remove(item)) {
                    checked.add(item);
                }
                // Rebinds every row to redraw the check box; the callback then reads the new
                // count.
                notifyDataSetChanged();
                if (onCheckedChanged != null) {
                    onCheckedChanged.run();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ReceiverHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        CircleNameTextView avatarView;
        TextView nameView;
        TextView depView;

        ReceiverHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbCheck);
            avatarView = itemView.findViewById(R.id.ctvName);
            nameView = itemView.findViewById(R.id.tvName);
            depView = itemView.findViewById(R.id.tvDeps);
        }
    }
}
