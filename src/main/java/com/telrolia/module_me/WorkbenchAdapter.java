/*
 * Shows each workbench item as a HorizontalItemLayout row with icon and name, and forwards row
 * taps to one OnItemClickListener. setItems replaces the whole list and refreshes every row. The
 * view type is ignored because all rows look the same.
 */
package com.telrolia.module_me;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchAdapter extends android.support.v7.widget.RecyclerView.Adapter {

    private OnItemClickListener listener;

    /**
     * Never null: it starts empty and setItems swaps null for a new empty list, so getItemCount
     * can call size directly.
     */
    private List<MineWorkbench.DataBean> items = new ArrayList<>();


    /**
     * 设置item点击事件
     *
     * @param listener OnItemClickListener
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 设置items
     */
    public void setItems(List<MineWorkbench.DataBean> items) {
        // The caller's list is stored by reference, not copied.
        this.items = items == null ? new ArrayList<MineWorkbench.DataBean>() : items;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建RecyclerView.ViewHolder
     *
     * @param parent   parent
     * @param viewType viewType
     * @return RecyclerView.ViewHolder
     */
    @NonNull
    public ItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = new HorizontalItemLayout(parent.getContext());
        // Rows are built in code rather than inflated, so full width and wrap_content height are
        // set here.
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((ItemViewHolder) holder, position);
    }

    /**
     * 绑定ViewHolder内容
     *
     * @param holder   RecyclerView.ViewHolder
     * @param position position
     */
    public void bindHolder(@NonNull ItemViewHolder holder, int position) {
        // Each bind attaches a new click listener that captures the item at this position, so
        // recycled rows report the item they currently show. The listener is read at click time,
        // so it may be set after binding.
        MineWorkbench.DataBean item = items.get(position);
        ((HorizontalItemLayout) holder.itemView).setImage(item.getIconUrl());
        ((HorizontalItemLayout) holder.itemView).setItemName(item.getName());
        ((HorizontalItemLayout) holder.itemView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(item);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 点击监听
     */
    interface OnItemClickListener {

        /**
         * MeFragment implements this and hands the item to the presenter.
         */
        void onItemClick(MineWorkbench.DataBean item);
    }

    class ItemViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        /**
         * This is the same object as itemView, already cast to the row type.
         */
        HorizontalItemLayout layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.layout = (HorizontalItemLayout) itemView;
        }
    }

}
