/*
 * Binds a list of work notices to recycler rows that all use one layout. setNotices replaces the
 * whole list and triggers a full rebind. Each bind fills in the time, a circle-cropped avatar, the
 * sender, title and content. It also renders the notice's extra-fields JSON into one text block
 * and hides the detail link for notices without a URL. Row taps go to a single listener, which
 * receives the notice itself.
 */
package com.telrolia.module_notification.worknotice;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.ecloudbase.common.TimeFormatter;
import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.module_database.db.entity.WorkNotice;
import com.telrolia.module_notification.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkNoticeAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. It is null until setNotices is called, and null counts as
     * zero rows.
     */
    private List<WorkNotice> notices;

    class WorkNoticeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView timeText;
        ImageView avatarView;
        TextView nameText;
        TextView titleText;
        TextView contentText;
        TextView extraText;
        View separator;
        TextView detailText;

        public WorkNoticeViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            timeText = itemView.findViewById(R.id.tvTime);
            avatarView = itemView.findViewById(R.id.imgAvator);
            nameText = itemView.findViewById(R.id.tvName);
            titleText = itemView.findViewById(R.id.tvTitle);
            contentText = itemView.findViewById(R.id.tvContent);
            extraText = itemView.findViewById(R.id.tvExtra);
            separator = itemView.findViewById(R.id.vSep);
            detailText = itemView.findViewById(R.id.tvShowDetail);
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WorkNoticeViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    private OnWorkNoticeClickListener itemClickListener;

    public void setItemClickListener(OnWorkNoticeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setNotices(List<WorkNotice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    public WorkNoticeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new WorkNoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_worknotice, parent, false));
    }

    public void bindItem(WorkNoticeViewHolder viewHolder, int position) {
        // Declared final so the click listener created below captures this bind's notice. A
        // recycled holder gets a fresh listener on its next bind.
        final WorkNotice notice = notices.get(position);
        //时间戳
        viewHolder.timeText.setText(TimeFormatter.formatRelativeWithTime(notice.createdTime));
        //头像
        ImageLoader.with(viewHolder.itemView).load(notice.avatorUrl).placeholder(R.mipmap.notification_worknotice).options(RequestOptions.circleCropTransform()).into(viewHolder.avatarView);
        //发送者
        viewHolder.nameText.setText(notice.senderName);
        //标题
        viewHolder.titleText.setText(notice.title);
        //内容
        viewHolder.contentText.setText(notice.content);
        //扩展字段
        bindExtraFields(notice.extraContent, viewHolder.extraText);
        //item点击
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps are forwarded even when the notice has no URL, leaving the decision to the
                // listener.
                if (itemClickListener != null) itemClickListener.onItemClick(notice);
            }
        });
        //detail
        if (TextUtils.isEmpty(notice.noticeUrl)) {
            // Both branches set both visibilities because holders are recycled and may still carry
            // the previous row's state.
            viewHolder.separator.setVisibility(View.GONE);
            viewHolder.detailText.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
            viewHolder.detailText.setVisibility(View.VISIBLE);
        }
    }

    @Override public int getItemCount() {
        // A null list reports zero rows, so the list can be shown before any data arrives.
        return notices == null ? 0 : notices.size();
    }

    /**
     * JsonArray字符串解析为扩展字段
     *
     * @param targetView 需要显示扩展字段的baseView
     */
    private void bindExtraFields(String extra, TextView targetView) {
        // Null or empty text hides the view. Hiding on every early exit matters because a reused
        // holder may still show a previous row's fields.
        if (TextUtils.isEmpty(extra)) {
            targetView.setVisibility(View.GONE);
            return;
        }
        JSONArray extraArray;
        try {
            extraArray = new JSONArray(extra);
            if (extraArray.length() == 0) {
                // An empty array is sent into the same catch as unparsable text, so both cases end
                // with the view hidden.
                throw new Exception("长度为0，不显示扩展字段");
            }
        } catch (Exception e) {
            targetView.setVisibility(View.GONE);
            return;
        }
        // The view is made visible before the loop. An array whose entries all lack a key
        // therefore leaves the view visible with empty text.
        targetView.setVisibility(View.VISIBLE);

        String content = "";

        for (int i = 0; i < extraArray.length(); i++) {
            JSONObject jsonObject = extraArray.optJSONObject(i);
            String key = jsonObject.optString("key");
            // Entries without a key are skipped. A missing value becomes an empty string through
            // optString.
            if (TextUtils.isEmpty(key)) continue;

            String value = jsonObject.optString("value");
            if (content.length() > 0) content += "\n";
            // The key and value are separated by a full-width space.
            content += key + "　" + value;
        }

        targetView.setText(content);
    }

    /**
     * Package-private callback, implemented by WorkNoticeActivity in the same package.
     */
    interface OnWorkNoticeClickListener {
        void onItemClick(WorkNotice workNotice);
    }
}
