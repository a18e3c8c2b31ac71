/*
 * Builds a bottom sheet of tappable text rows, one per item, and reports the tapped row's index to
 * a listener. Rows are made only when the view is created, so set the items before showing.
 * Tapping a row does not close the dialog.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseBottomDialogFragment;
import com.telrolia.dialog.listener.OnItemClickListener;

/**
 * A list of choices along the bottom; a tap reports the item's position.
 */
public class ListDialog extends BaseBottomDialogFragment {
    /**
     * Starts empty, so a dialog shown without setItems has no rows.
     */
    private CharSequence[] items = new CharSequence[0];
    private OnItemClickListener onItemClickListener;

    public ListDialog setItems(CharSequence[] items) {
        this.items = items;
        return this;
    }

    public ListDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.base_color_white);
        // Each row's index is copied into a final local, so every click handler keeps its own
        // number: with items {"A","B"}, tapping B reports 1.
        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.dialoglib_list_item, list, false);
            item.setText(items[i]);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after the view
                    // exists still gets the taps.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            list.addView(item);
        }
        return list;
    }
}
