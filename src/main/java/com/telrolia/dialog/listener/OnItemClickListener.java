/*
 * Receives the zero-based index of the tapped list row.
 */
package com.telrolia.dialog.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
