/*
 * Shows a grid of images from a JSON array of attachment objects, one cell per element, loading
 * each object's url with ImageLoader and reporting taps by position. setPics replaces the whole
 * array and redraws every cell. getPics returns that same array, so the caller can map a tapped
 * position back to its url.
 */
package com.telrolia.module_notification.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.module_notification.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {

    private JSONArray pics;

    public interface OnPicClickListener {
        void onPicClick(int position);
    }

    private OnPicClickListener listener;

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.listener = onPicClickListener;
    }

    public void setPics(JSONArray pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    public JSONArray getPics() {
        return pics;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, final int position) {
        JSONObject object = pics.optJSONObject(position);
        // optString returns a default instead of throwing when the object has no url key.
        String url = object.optString("url");
        ImageLoader.with(holder.itemView).load(url).into(holder.picView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The captured position stays valid because setPics rebinds every cell
                    // whenever the array is replaced.
                    listener.onPicClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // pics is null before the first setPics, which gives an empty grid.
        return pics == null ? 0 : pics.length();
    }


    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.imgPic);
        }
    }

}
