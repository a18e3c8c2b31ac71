/*
 * A Glide extension. The annotation processor adds its static methods to ImageLoader's generated
 * request builders, passing the builder's current options as the first argument.
 */
package com.telrolia.ecloudbase.image;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telrolia.ecloudbase.R;

/**
 * The app's own request options in ImageLoader's requests.
 */
@GlideExtension
public final class ImageOptions {
    private ImageOptions() {
    }

    /**
     * A grey placeholder while loading and on failure, cropped to the view.
     */
    @GlideOption
    public static BaseRequestOptions<?> defaultOptions(BaseRequestOptions<?> options) {
        // The same colour serves as placeholder and error image, so a failed load looks like one
        // still loading.
        return options.placeholder(R.color.base_color_sep_line).error(R.color.base_color_sep_line).centerCrop();
    }

    /**
     * Adds a caller's own options, such as a circle crop.
     */
    @GlideOption
    public static BaseRequestOptions<?> options(BaseRequestOptions<?> options, RequestOptions more) {
        // The options in more are applied on top, overriding any settings they share, such as the
        // centerCrop of defaultOptions.
        return options.apply(more);
    }
}
