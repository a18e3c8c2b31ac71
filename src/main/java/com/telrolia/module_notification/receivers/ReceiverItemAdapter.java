package com.telrolia.module_notification.receivers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telrolia.module_notification.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every chosen receiver of the chooser's JSON (departmentList, then userList), one row each; in
 * the remove screen each row can be ticked.
 */
public class ReceiverItemAdapter extends RecyclerView.Adapter<ReceiverItemAdapter.ItemViewHolder> {

    private final boolean checkable;
    private final List<JSONObject> departments = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final Set<JSONObject> checked = new HashSet<>();

    public ReceiverItemAdapter(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Parses the chooser's JSON text; anything unparsable counts as nobody chosen.
     */
    public static JSONObject parse(String selected) {
        try {
            return new JSONObject(selected);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void setSelected(JSONObject selected) {
        departments.clear();
        users.clear();
        checked.clear();
        add(departments, selected.optJSONArray("departmentList"));
        add(users, selected.optJSONArray("userList"));
        notifyDataSetChanged();
    }

    private static void add(List<JSONObject> into, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optJSONObject(i));
        }
    }

    /**
     * The selection without the ticked rows, in the chooser's form.
     */
    public JSONObject remaining() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("departmentList", without(departments));
        result.put("userList", without(users));
        return result;
    }

    private JSONArray without(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            if (!checked.contains(item)) {
                array.put(item);
            }
        }
        return array;
    }

    private JSONObject item(int position) {
        return position < departments.size() ? departments.get(position) : users.get(position - departments.size());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_receiver_check, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final JSONObject item = item(position);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(position < departments.size() ? item.optString("depName") : item.optString("realName"));
        holder.checkBox.setEnabled(checkable);
        holder.checkBox.setChecked(checked.contains(item));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checked.add(item);
                } else {
                    checked.remove(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return departments.size() + users.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbReceiver);
        }
    }
}
