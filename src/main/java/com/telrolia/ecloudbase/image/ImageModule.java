package com.telrolia.ecloudbase.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide generate the app's image loading API, ImageLoader, in this package.
 */
@GlideModule(glideName = "ImageLoader")
public final class ImageModule extends AppGlideModule {
}
