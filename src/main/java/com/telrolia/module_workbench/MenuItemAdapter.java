/*
 * Shows one group's menus as cells with a name and an icon fetched from the menu's URL, and
 * reports taps through OnMenuClickListener. The list can be swapped with setMenus, which redraws
 * every cell. A null list yields no cells.
 */
package com.telrolia.module_workbench;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter {
    private List<WorkBenchMenu> menus;
    private OnMenuClickListener menuClickListener;

    public MenuItemAdapter(List<WorkBenchMenu> menus) {
        this.menus = menus;
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Replaces the list by reference and redraws all cells. The group adapter uses this when a
     * recycled row is rebound to another group.
     */
    public void setMenus(List<WorkBenchMenu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((MenuItemViewHolder) holder, position);
    }

    public MenuItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.workbench_item_menuitem, parent, false));
    }

    /**
     * A fresh click listener is set on every bind and captures this position's menu, so a recycled
     * cell always reports the menu it currently shows. The listener field is read at click time,
     * so taps are ignored while it is null.
     */
    public void bindItemViewHolder(MenuItemViewHolder itemViewHolder, int position) {
        final WorkBenchMenu menu = menus.get(position);
        itemViewHolder.name.setText(menu.name);
        // The icon is requested from the menu's iconUrl on every bind, including when a recycled
        // cell is rebound.
        ImageLoader.with(itemViewHolder.itemView)
                .load(menu.iconUrl)
                .defaultOptions()
                .into(itemViewHolder.icon);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(menu);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
            name = (TextView) itemView.findViewById(R.id.tvMenuName);
        }
    }

    /**
     * Implemented by the workbench fragment, which passes the tapped menu to the presenter.
     */
    public interface OnMenuClickListener {
        void onMenuClick(WorkBenchMenu menu);
    }
}
