/*
 * Row view for settings screens. It inflates a layout with an icon, a name and a value text into
 * itself, fills them from XML attributes, and then lets code change each part. The setters look
 * the child views up by id on each call.
 */
package com.telrolia.module_me.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.module_me.R;

public class HorizontalItemLayout extends FrameLayout {

    public HorizontalItemLayout(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so attribute reading runs
        // whether the view is built in code or from XML.
        this(context, null);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // attachToRoot true adds the inflated children directly into this FrameLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.me_view_horizeontalitem, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.me_horizontalitem);

        // -1 is the fallback when hi_icon is not set, and in that case the layout's own icon stays
        // in place.
        int iconRes = typedArray.getResourceId(R.styleable.me_horizontalitem_hi_icon, -1);
        if (iconRes != -1) {
            ((ImageView) findViewById(R.id.imgIcon)).setImageResource(iconRes);
        }
        // An absent name or value gives null from getString, and setText with null shows empty
        // text.
        String itemName = typedArray.getString(R.styleable.me_horizontalitem_hi_itemName);
        ((TextView) findViewById(R.id.tvItemName)).setText(itemName);
        String itemValueInfo = typedArray.getString(R.styleable.me_horizontalitem_hi_itemValueInfo);
        ((TextView) findViewById(R.id.itemValueInfo)).setText(itemValueInfo);
        // The typed array must be recycled once it has been read.
        typedArray.recycle();
    }

    public void setItemName(String name) {
        ((TextView) findViewById(R.id.tvItemName)).setText(name);
    }

    public void setItemValueInfo(String info) {
        ((TextView) findViewById(R.id.itemValueInfo)).setText(info);
    }

    public void setImage(String url) {
        // Loads the icon from a URL using the image loader's default options.
        ImageLoader.with(getContext()).load(url).defaultOptions().into((ImageView) findViewById(R.id.imgIcon));
    }

    public ImageView getImageView() {
        // Exposes the icon view so callers can hide it, as the about screen does.
        return findViewById(R.id.imgIcon);
    }

    public void setImage(int icon) {
        ((ImageView) findViewById(R.id.imgIcon)).setImageResource(icon);
    }
}
