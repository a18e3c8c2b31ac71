/*
 * Grid adapter for notice photos: one cell per path plus, while adding is allowed, a trailing add
 * cell at position photos.size(). The path list is shared by reference with callers through
 * getPhotos and setPhotos, and a delete click removes from it directly before telling the
 * listener. canAddMore turns false when the list reaches nine and back to true after a delete, and
 * getItemCount uses it to show or hide the add cell.
 */
package com.telrolia.module_notification.send;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.module_notification.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    //图片路径
    private ArrayList<String> photos;

    //是否可以删除
    private boolean deletable;

    //是否可以添加
    private boolean canAddMore;

    /**
     * Receives add, photo-click and delete events; each call site checks it for null, so the grid
     * works without one.
     */
    private OnPhotoActionListener listener;


    public PhotoGridAdapter(ArrayList<String> photos, boolean deletable, boolean canAddMore) {
        // A null list becomes an empty one here and in setPhotos, so the other methods use photos
        // without a null check.
        this.photos = (photos == null ? new ArrayList<String>() : photos);
        this.deletable = deletable;
        this.canAddMore = canAddMore;
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = (photos == null ? new ArrayList<String>() : photos);
        // Only a list of exactly nine turns adding off; a shorter list leaves canAddMore as it
        // was.
        if (this.photos.size() == 9) {
            canAddMore = false;
        }
        notifyDataSetChanged();
    }

    public void addPhoto(String path) {
        // Appends only a new path while under nine; e.g. at eight photos the insert makes nine,
        // then canAddMore turns false and the full refresh drops the add cell.
        if (!containsPhoto(path) && photos.size() < 9) {
            photos.add(path);
            notifyItemInserted(photos.size() - 1);
        }
        if (photos.size() == 9) {
            canAddMore = false;
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a photo cell and any other type is the add cell; getItemViewType chooses
        // by position.
        if (viewType == 0) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_edit_photo, parent, false));
        } else {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_edit_add, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            final String path = photos.get(position);
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (deletable) {
                photoHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so it follows the cell even
                        // after earlier cells were removed.
                        photos.remove(holder.getLayoutPosition());
                        notifyItemRemoved(holder.getLayoutPosition());
                        // At nine photos the add cell was hidden; it comes back at the end.
                        if (!canAddMore) {
                            canAddMore = true;
                            notifyItemInserted(photos.size());
                        }
                        if (listener != null) {
                            listener.onPhotoDeleted(holder.getLayoutPosition(), path, photos);
                        }
                    }
                });
            } else {
                // In a read-only grid the delete button is hidden and no listener is attached.
                photoHolder.deleteButton.setVisibility(View.GONE);
            }

            //加载图片
            ImageLoader.with(holder.itemView).load(path).into(photoHolder.imageView);
            //各个图片的点击事件
            photoHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The live path list is passed, not a copy.
                        listener.onPhotoClick(holder.getLayoutPosition(), photos);
                    }
                }
            });
        } else {
            //这是添加的图标
            AddViewHolder addHolder = (AddViewHolder) holder;
            addHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The one position past the last photo is the add cell; e.g. with three photos, positions
        // 0 to 2 are photos and 3 is the add cell.
        if (position == photos.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Photos plus one for the add cell, minus one when adding is off: three photos with adding
        // on give 4; nine photos with adding off give 9.
        int result = 1;
        if (photos != null) {
            result = photos.size() + 1;
        }
        if (!canAddMore) {
            result = result - 1;
        }
        return result;
    }

    /**
     * Exact string comparison of paths; addPhoto uses it to skip duplicates.
     */
    private boolean containsPhoto(String path) {
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            if (photos.get(i).equals(path)) {
                return true;
            }
        }
        return false;
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {
        //删除按钮
        ImageView deleteButton;
        //显示图片
        ImageView imageView;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.imgDel);
            imageView = itemView.findViewById(R.id.imgShow);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {


        ImageView addButton;

        public AddViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.imgAdd);

        }
    }

    /**
     * EditActivity implements this; the paths arguments are the adapter's live list.
     */
    public interface OnPhotoActionListener {

        public void onAddClick();

        /**
         * 其他图片的点击事件
         * @param index 当前所在图片的标志
         * @param paths 所有的图片路径
         */
        public void onPhotoClick(int index, List<String> paths);

        /**
         * Called after the path has already been removed, so paths no longer contains it.
         */
        public void onPhotoDeleted(int pos, String path, List<String> paths);
    }
}
