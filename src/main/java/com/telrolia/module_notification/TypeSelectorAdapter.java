/*
 * Shows a list of title strings with one selected entry drawn in the theme colour and the rest in
 * the main text colour. Tapping an entry stores its layout position as the selection, rebinds
 * every row so the old highlight is cleared, and reports the bound position to the listener. The
 * selection starts at 0, and setTitles does not reset it.
 */
package com.telrolia.module_notification;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.ecloudbase.common.AppContext;

public class TypeSelectorAdapter extends RecyclerView.Adapter<TypeSelectorAdapter.TypeViewHolder> {

    /**
     * Index into titles of the highlighted entry; it is not checked against the array length.
     */
    private int selectedIndex = 0;

    private OnTypeSelectedListener listener;
    private String[] titles;

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedIndex;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0:titles.length;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_type,parent,false));
    }

    @Override
    public void onBindViewHolder(final TypeViewHolder holder, final int position) {
        holder.typeName.setText(titles[position]);
        if (position == selectedIndex){
            holder.typeName.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.theme_color));
        }else {
            holder.typeName.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_main_text));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds all rows, so the previously selected row falls back
                // to the normal text colour.
                selectedIndex = holder.getLayoutPosition();
                notifyDataSetChanged();
                if (listener!=null){
                    listener.onTypeSelected(position);
                }
            }
        });
    }

    class TypeViewHolder extends RecyclerView.ViewHolder{
        TextView typeName;
        public TypeViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.tvTypeName);
        }
    }

    public interface OnTypeSelectedListener{
        void onTypeSelected(int position);
    }
}
