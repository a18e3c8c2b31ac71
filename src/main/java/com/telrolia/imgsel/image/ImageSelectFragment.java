/*
 * Shows the device's images in a three-column grid, newest first, and lets the user tick up to
 * config.maxCount of them. The selection starts from the config's selectedPaths, or from saved
 * state after a rebuild. Images are matched by path, and the whole list goes to the host
 * ImageSelectActivity after every change. Images are queried on a plain background thread and
 * added on the UI thread through the root view's post, so the grid is first bound while still
 * empty.
 */
package com.telrolia.imgsel.image;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 图片列表, 设备上的图片 (MediaStore) 按时间倒序, 点击选中或取消, 最多 maxCount 张
 */
public class ImageSelectFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; toggle uses its maxCount as the selection limit.
     */
    private ImageConfig config;
    /**
     * Gallery images backing the grid, touched only on the UI thread.
     */
    private final List<Image> images = new ArrayList<>();
    // 已选中的图片, 先放入传进来的已选路径 (不在图库里的也保留)
    private final List<Image> selectedImages = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    /**
     * The arguments bundle starts empty, so the caller must put the ImageConfig under "config". On
     * a first creation with no config, reading config.selectedPaths throws.
     */
    public static ImageSelectFragment newInstance() {
        ImageSelectFragment fragment = new ImageSelectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imgsel_fragment_image_select, container, false);
        config = getArguments().getParcelable("config");
        // 界面重建时恢复重建前的选择
        List<String> paths = savedInstanceState == null ? config.selectedPaths : savedInstanceState.getStringArrayList("selectedPaths");
        // A null path list leaves the selection empty.
        if (paths != null) {
            for (String path : paths) {
                // Passed-in paths need not be in the gallery; the name is rebuilt from the file
                // name.
                selectedImages.add(toImage(path, new File(path).getName()));
            }
        }
        RecyclerView recImages = view.findViewById(R.id.recImages);
        recImages.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ImageAdapter();
        recImages.setAdapter(adapter);
        // Loading starts only after the adapter exists, because the load's callback notifies it.
        loadImages(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only paths are saved; on restore, names are rebuilt from the file names.
        outState.putStringArrayList("selectedPaths", ImageSelectActivity.collectPaths(selectedImages));
    }

    private void loadImages(final View view) {
        // The context is taken here, before the thread starts, while the fragment is still
        // attached.
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Image> found = queryImages(context);
                // Posting to the root view moves the merge onto the UI thread, so the list and
                // adapter are never changed from the worker thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private static List<Image> queryImages(Context context) {
        List<Image> found = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) {
            return found;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // 已删除的文件不显示
                if (path != null && new File(path).exists()) {
                    found.add(toImage(path, cursor.getString(1)));
                }
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return found;
    }

    private static Image toImage(String path, String name) {
        Image image = new Image();
        image.path = path;
        image.name = name;
        return image;
    }

    private int indexOfSelected(Image image) {
        for (int i = 0; i < selectedImages.size(); i++) {
            // Matching is by path, so a path passed in by the caller matches the gallery entry
            // with the same path even though the two are different Image objects.
            if (selectedImages.get(i).path.equals(image.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unselects a selected image, or adds one while under maxCount; at the limit it shows a toast
     * and changes nothing. With maxCount 3 and three selected, tapping a fourth only toasts, while
     * tapping one of the three unselects it.
     */
    private void toggle(Image image, int position) {
        int index = indexOfSelected(image);
        if (index >= 0) {
            selectedImages.remove(index);
        } else if (selectedImages.size() >= config.maxCount) {
            Toast.makeText(getContext(), getString(R.string.imgsel_max_count, config.maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(image);
        }
        // Only the tapped cell is rebound. The host, which must be an ImageSelectActivity, then
        // gets selectedImages itself, not a copy.
        adapter.notifyItemChanged(position);
        ((ImageSelectActivity) getActivity()).onImagesSelected(selectedImages);
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imgsel_item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
            final Image image = images.get(position);
            Glide.with(holder.itemView).load(new File(image.path)).into(holder.imageView);
            // The tick is recomputed on every bind, so a recycled cell never keeps another image's
            // state.
            holder.checkView.setSelected(indexOfSelected(image) >= 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because the one given at bind time can
                    // be out of date by then.
                    toggle(image, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View checkView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgImage);
            checkView = itemView.findViewById(R.id.vCheck);
        }
    }
}
