/*
 * Extends the image pager to videos, reading paths from "path". A page whose path ends in mp4
 * shows its "thumb" image with a play button that swaps in a VideoView; every other path gets the
 * parent's image page.
 */
package com.telrolia.ecloudbase.preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.image.ImageLoader;

/**
 * A page's photos and videos ("path", with a "thumb" for each, starting at "index"): a video shows
 * its thumb and plays in place when its play button is tapped.
 */
@Route(path = "/base/mediaPreview")
public class MediaPreviewActivity extends ImagePreviewActivity {

    @Override
    protected String pathsKey() {
        return "path";
    }

    @Override
    protected View createItem(int position) {
        final String path = paths.get(position);
        // The test looks only at the ending and is case-sensitive, so "a.MP4" shows as an image.
        if (!path.endsWith("mp4")) {
            return super.createItem(position);
        }
        final FrameLayout item = (FrameLayout) getLayoutInflater().inflate(R.layout.web_item_video, null);
        // "thumb" needs an entry at each video's position; it is read from the intent again for
        // every video page.
        ImageLoader.with(this).load(list("thumb").get(position)).into((ImageView) item.findViewById(R.id.ivThumb));
        final TextView tvPlay = item.findViewById(R.id.tvPlay);
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPlay.setVisibility(View.GONE);
                VideoView video = new VideoView(MediaPreviewActivity.this);
                // The VideoView goes on top of the thumb and fills the page; it is made on tap, so
                // only pages that are played get one.
                item.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                video.setVideoPath(path);
                video.start();
            }
        });
        return item;
    }
}
