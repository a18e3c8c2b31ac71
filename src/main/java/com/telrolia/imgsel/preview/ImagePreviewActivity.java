/*
 * Feeds the base preview activity the paths of the Image list passed under EXTRA_IMAGES, whatever
 * key the base asks for. A missing list gives an empty path list.
 */
package com.telrolia.imgsel.preview;

import com.telrolia.imgsel.bean.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 图片预览, 左右滑动切换, 从 EXTRA_POSITION 那张开始; 图片为 EXTRA_IMAGES (ArrayList<Image>)
 */
public class ImagePreviewActivity extends com.telrolia.ecloudbase.preview.ImagePreviewActivity {

    public static final String EXTRA_POSITION = "index";
    public static final String EXTRA_IMAGES = "images";

    @Override
    protected List<String> list(String key) {
        List<String> paths = new ArrayList<>();
        // The extra must hold a list of Image; the cast is unchecked, so other element types fail
        // only when read.
        List<Image> images = (List<Image>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        for (int i = 0; images != null && i < images.size(); i++) {
            paths.add(images.get(i).path);
        }
        return paths;
    }
}
