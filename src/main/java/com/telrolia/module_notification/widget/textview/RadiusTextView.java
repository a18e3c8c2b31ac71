/*
 * Text view drawn on a filled pill-shaped background whose corner radius is half the height, so
 * the short ends are semicircles. The fill starts as the theme color, and setBgColor replaces it.
 */
package com.telrolia.module_notification.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.telrolia.ecloudbase.R;

/**
 * 圆角
 */
public class RadiusTextView extends AppCompatTextView {

    private RadiusTextView(Context context) {
        super(context);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private Paint paint;

    private void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.theme_color));
    }

    @Override protected void onDraw(Canvas canvas) {
        // The background is painted before super.onDraw so the text lands on top of it.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // getHeight() / 2 is integer division: a 40px-high view gets a radius of 20, and so does a
        // 41px-high one.
        canvas.drawRoundRect(bounds, getHeight() / 2, getHeight() / 2, paint);

        super.onDraw(canvas);
    }

    public void setBgColor(int color) {
        // The same paint is used by every later onDraw, and invalidate triggers a redraw in the
        // new color.
        paint.setColor(color);
        invalidate();
    }
}
