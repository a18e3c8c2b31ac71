package com.telrolia.imgsel.preview;

import com.telrolia.imgsel.bean.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through local pictures (EXTRA_IMAGES, starting at EXTRA_POSITION) on the app's image
 * preview.
 */
public class ImagePreviewActivity extends com.telrolia.ecloudbase.preview.ImagePreviewActivity {
    public static final String EXTRA_POSITION = "index";
    public static final String EXTRA_IMAGES = "images";

    @Override
    protected String pathsKey() {
        return EXTRA_IMAGES;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<String> list(String key) {
        List<String> paths = new ArrayList<>();
        List<Image> images = (List<Image>) getIntent().getSerializableExtra(key);
        if (images != null) {
            for (Image image : images) {
                paths.add(image.path);
            }
        }
        return paths;
    }
}
