/*
 * Shows a mixed list of Notice and WorkNotice objects in a RecyclerView, with a zero-height spacer
 * row at adapter position 0. getItemViewType picks a row type from the item's class. For a Notice
 * it also checks whether the sender equals the user id given to the constructor.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, shifting every
 * position down by one to skip the spacer. Row clicks go to the optional NoticeItemListener, and
 * nothing shows until setItems supplies a list.
 */
package com.telrolia.module_notification;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.TimeFormatter;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.widget.textview.RadiusTextView;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {
    /**
     * These four values are returned by getItemViewType and switched on when creating and binding
     * rows; onCreateViewHolder builds a work notice row for any value other than 0, 1 or 2.
     */
    private static final int ITEM_MY_RECEIVE_NOTICE = 1;
    private static final int ITEM_MY_SEND_NOTICE = 0;
    private static final int ITEM_SPACER = 2;
    private static final int ITEM_WORK_NOTICE = 3;
    /**
     * Compared with Notice.senderId to tell sent rows from received ones; a null id from the
     * constructor is stored as "", so equals is always called on a non-null string.
     */
    private String currentUser;

    /**
     * Elements must be Notice or WorkNotice: onBindViewHolder casts every element that is not a
     * Notice to WorkNotice.
     */
    public List items;
    private NoticeItemListener listener;

    public interface NoticeItemListener {
        void onSendItemClick(Notice model, View titleView);

        void onWorkNoticeClick(WorkNotice model);

        void onReceiveItemClick(Notice model, View titleView);
    }

    /**
     * A null user id becomes "", so every notice whose senderId is null or non-empty is shown as
     * received.
     */
    public NoticeAdapter(String userId){
        this.currentUser = userId == null?"":userId;
    }

    /**
     * Keeps the caller's list reference and redraws all rows, including the spacer.
     */
    public void setItems(List noticeData) {
        items = noticeData;
        notifyDataSetChanged();
    }

    public void setListener(NoticeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The spacer is zero pixels tall but takes position 0, so every real item sits at its list
        // index plus one.
        if (viewType == ITEM_SPACER) {
            View spacer = new View(parent.getContext());
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new SpacerViewHolder(spacer);
        }
        if (viewType == ITEM_MY_SEND_NOTICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_mysend, parent, false);
            return new SendViewHolder(view);
        } else if (viewType == ITEM_MY_RECEIVE_NOTICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_myreceive, parent, false);
            return new ReceiveViewHolder(view);
        }
        // Fallback for ITEM_WORK_NOTICE and any unknown view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_entry_worknotice, parent, false);
        return new WorkNoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item index is position - 1; for example position 1 binds items.get(0). The spacer
        // type matches no branch, so its holder is left unbound.
        if (getItemViewType(position) == ITEM_MY_SEND_NOTICE) {
            bindSendHolder((SendViewHolder)holder, (Notice)items.get(position - 1));
        } else if (getItemViewType(position) == ITEM_MY_RECEIVE_NOTICE) {
            bindReceiveHolder((ReceiveViewHolder)holder, (Notice)items.get(position - 1));
        } else if (getItemViewType(position) == ITEM_WORK_NOTICE) {
            bindWorkNoticeHolder((WorkNoticeViewHolder)holder, (WorkNotice)items.get(position - 1));
        }
    }

    /**
     * A non-null empty list still yields 1, so only the invisible spacer is laid out; a null list
     * yields 0.
     */
    @Override
    public int getItemCount() {
        // one extra row for the spacer at position 0
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_SPACER;
        }
        // Example: with currentUser "u1", a Notice whose senderId is "u1" is a sent row, while
        // "u2" or null gives a received row.
        Object item = this.items.get(position - 1);
        if ((item instanceof Notice)) {
            Notice notice = (Notice)item;
            if (this.currentUser.equals(notice.senderId)) {
                return ITEM_MY_SEND_NOTICE; // My Send Notice 0
            }
            return ITEM_MY_RECEIVE_NOTICE; //My Receive Notice 1
        }
        return ITEM_WORK_NOTICE; //Work Notice 3
    }

    /**
     * Fills the sender's avatar (name and sex), name, relative creation time and title.
     */
    private void bindSendHolder(SendViewHolder holder, final Notice notice) {
        holder.avatar.setOriText(notice.senderName);
        holder.avatar.setSexText(notice.senderSex);
        holder.nameText.setText(notice.senderName);
        holder.timeText.setText(TimeFormatter.formatRelative(notice.createdTime));
        holder.titleText.setText(notice.title);
        // The listener is read at click time, so one set after binding still receives the click.
        // The click handler is replaced on every bind because holders are reused for other
        // notices.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendItemClick(notice, holder.titleText);
                }
            }
        });
    }

    private void bindReceiveHolder(ReceiveViewHolder holder, final Notice notice) {
        holder.avatar.setOriText(notice.senderName);
        holder.avatar.setSexText(notice.senderSex);
        holder.nameText.setText(notice.senderName);
        holder.timeText.setText(TimeFormatter.formatRelative(notice.createdTime));
        holder.titleText.setText(notice.title);
        // needReceipt takes precedence over isRead. Receipt notices show confirmed or unconfirmed
        // from isConfirm, and others show read or unread. For example, needReceipt true, isRead
        // true and isConfirm false gives the unconfirmed label.
        String readStatus;
        if (notice.needReceipt) {
            if (notice.isConfirm) {
                readStatus = holder.itemView.getResources().getString(R.string.notification_confirmed);
            } else {
                readStatus = holder.itemView.getResources().getString(R.string.notification_unconfirm);
            }
        } else if (notice.isRead) {
            readStatus = holder.itemView.getResources().getString(R.string.notification_read);
        } else {
            readStatus = holder.itemView.getResources().getString(R.string.notification_unread);
        }
        holder.readStatus.setText(readStatus);
        // Colours follow the same decision as the label. Finished states (confirmed, read) are
        // gray on transparent. Pending states are white on the warn colour when unconfirmed, or
        // white on the theme colour when unread. Every branch sets both colours so a recycled
        // holder never keeps the previous notice's style.
        if (notice.needReceipt) {
            if (notice.isConfirm) {
                holder.readStatus.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_gray));
                holder.readStatus.setBgColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_transparent));
            } else {
                holder.readStatus.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_white));
                holder.readStatus.setBgColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_warn));
            }
        } else if (notice.isRead) {
            holder.readStatus.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_gray));
            holder.readStatus.setBgColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_transparent));
        } else {
            holder.readStatus.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_white));
            holder.readStatus.setBgColor(ContextCompat.getColor(AppContext.getContext(), R.color.theme_color));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onReceiveItemClick(notice, holder.titleText);
                }
            }
        });
    }

    private void bindWorkNoticeHolder(WorkNoticeViewHolder holder, final WorkNotice workNotice) {
        // Both branches set visibility because a reused holder may still carry the previous item's
        // state; the red dot shows only while the work notice is unread.
        if (workNotice.isRead){
            holder.redCircle.setVisibility(View.GONE);
        }else {
            holder.redCircle.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(workNotice.title);
        holder.timeText.setText(TimeFormatter.formatRelative(workNotice.createdTime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onWorkNoticeClick(workNotice);
                }
            }
        });
    }

    /**
     * Each holder looks up its child views once, when it is created, so binding does no further
     * lookups.
     */
    class ReceiveViewHolder extends RecyclerView.ViewHolder {
        CircleNameTextView avatar;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        RadiusTextView readStatus;

        public ReceiveViewHolder(View view) {
            super(view);
            avatar = ((CircleNameTextView)view.findViewById(R.id.ctvName));
            nameText = ((TextView)view.findViewById(R.id.tvName));
            timeText = ((TextView)view.findViewById(R.id.tvTime));
            titleText = ((TextView)view.findViewById(R.id.tvTitle));
            readStatus = ((RadiusTextView)view.findViewById(R.id.tvReadStatus));
        }
    }

   class SendViewHolder extends RecyclerView.ViewHolder {

        CircleNameTextView avatar;
        TextView nameText;
        TextView timeText;
        TextView titleText;

        public SendViewHolder(View view) {
            super(view);
            this.avatar = ((CircleNameTextView)view.findViewById(R.id.ctvName));
            this.nameText = ((TextView)view.findViewById(R.id.tvName));
            this.timeText = ((TextView)view.findViewById(R.id.tvTime));
            this.titleText = ((TextView)view.findViewById(R.id.tvTitle));
        }
    }

    class WorkNoticeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the work notice row's views: an icon, an unread dot, the title and the time.
         */
        ImageView avatar;
        View redCircle;
        TextView timeText;
        TextView titleText;

        public WorkNoticeViewHolder(View view) {
            super(view);
            this.avatar = ((ImageView)view.findViewById(R.id.imgAvator));
            this.redCircle = view.findViewById(R.id.vRedCircle);
            this.titleText = ((TextView)view.findViewById(R.id.tvWorkNoticeTitle));
            this.timeText = ((TextView)view.findViewById(R.id.tvTime));
        }
    }

    /**
     * Holds only the bare spacer View; onBindViewHolder never binds it.
     */
    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View view) {
            super(view);
        }
    }
}
