/*
 * Feeds a RecyclerView with pages of notice receivers, followed by one footer row that shows
 * either a loading indicator or an end-of-list text. Pages are appended through addReceivers,
 * which reports only the inserted range so existing rows are not rebound. showEndOfList changes
 * the shared loadState and rebinds only the footer. The footer sits at index receivers.size() and
 * exists only while at least one receiver is held. Row taps go to an optional listener along with
 * the bound receiver.
 */
package com.telrolia.module_notification.confirm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.api.bean.Receivers;

import java.util.ArrayList;
import java.util.List;

public class ReceiversAdapter extends RecyclerView.Adapter {
    private static final int TYPE_RECEIVER = 0;
    private static final int TYPE_LOADING = 1;
    /**
     * loadState value meaning no more pages will come; the starting value 0 makes the footer show
     * the loading layout instead.
     */
    private static final int LOADING_END = 1;
    private int loadState = 0;

    private List<Receivers.DataBean.ReceiversBean> receivers = new ArrayList<>();

    interface OnReceiverClickListener {
        void onReceiverClick(Receivers.DataBean.ReceiversBean person);
    }

    private OnReceiverClickListener clickListener;

    public void setOnReceiverClickListener(OnReceiverClickListener onReceiverClickListener) {
        this.clickListener = onReceiverClickListener;
    }


    /**
     * Appends a page and notifies exactly the number of rows added. Example: from empty, a page of
     * 10 gives positionStart 0 and a count going from 0 to 11, so 11 rows are inserted. A later
     * page of 10 gives positionStart 10 and 10 rows inserted, and the footer moves to index 20. A
     * null page is ignored, and an empty page on an empty list inserts 0 rows.
     */
    public void addReceivers(List<Receivers.DataBean.ReceiversBean> page) {
        if (page == null) return;
        int positionStart = receivers.size();
        int countBefore = getItemCount();
        receivers.addAll(page);
        // The first page also brings the footer in.
        notifyItemRangeInserted(positionStart, getItemCount() - countBefore);
    }

    public void showEndOfList() {
        loadState = LOADING_END;
        // The footer's index equals receivers.size(), so only that row is rebound to swap the
        // loading layout for the end text.
        notifyItemChanged(receivers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new ReceiversAdapter.LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_loading, parent, false));
        } else {
            return new ReceiversAdapter.ReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_receiver, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_RECEIVER) {
            ReceiverViewHolder viewHolder = (ReceiversAdapter.ReceiverViewHolder) holder;
            final Receivers.DataBean.ReceiversBean receiver = receivers.get(position);
            viewHolder.avatarView.setSexText(receiver.getSex());
            viewHolder.avatarView.setOriText(receiver.getUserName());
            viewHolder.nameText.setText(receiver.getUserName());
            // The department line is hidden when its path is null or empty and shown again
            // otherwise, because recycled rows keep the visibility of their last bind.
            if (!TextUtils.isEmpty(receiver.getUserDepPath())) {
                viewHolder.depsText.setVisibility(View.VISIBLE);
                viewHolder.depsText.setText(receiver.getUserDepPath());
            } else {
                viewHolder.depsText.setVisibility(View.GONE);
            }
            // A fresh listener is set on every bind, so a recycled row reports the receiver it was
            // last bound to, held in the final local.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onReceiverClick(receiver);
                    }
                }
            });
        } else {
            ReceiversAdapter.LoadingViewHolder viewHolder = (ReceiversAdapter.LoadingViewHolder) holder;
            // The footer's two views are toggled from loadState on every rebind; any other state
            // value leaves them as they were.
            if (loadState == 0) {
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);
                viewHolder.allText.setVisibility(View.GONE);
            } else if (loadState == LOADING_END) {
                viewHolder.loadingLayout.setVisibility(View.GONE);
                viewHolder.allText.setVisibility(View.VISIBLE);
            }
        }

    }

    // One extra row at the end for the loading footer
    @Override
    public int getItemCount() {
        // An empty or null list shows no rows, not even the footer, so n receivers give n + 1 rows
        // only for n of 1 or more.
        return receivers==null||receivers.size()==0 ? 0 : receivers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 receivers held, positions 0 to 2 are receiver rows and position 3 is the footer.
        return position == receivers.size() ? TYPE_LOADING : TYPE_RECEIVER;
    }



    class ReceiverViewHolder extends RecyclerView.ViewHolder {

        CircleNameTextView avatarView;
        TextView nameText;
        TextView depsText;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ctvName);
            nameText = itemView.findViewById(R.id.tvName);
            depsText = itemView.findViewById(R.id.tvDeps);

        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadingLayout;
        TextView allText;

        public LoadingViewHolder(View item) {
            super(item);
            loadingLayout = item.findViewById(R.id.llLoading);
            allText = item.findViewById(R.id.tvAll);
        }
    }
}
