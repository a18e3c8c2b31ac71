/*
 * Draws a speech-bubble tip: a rounded rectangle holding one line of text, with a small triangle
 * under it pointing down, centred horizontally at whatever setTriangleX was given. init and
 * setTips work out the bubble's width and height from the text paint, the padding and the triangle
 * size. onMeasure uses those numbers for any wrap_content side, and onDraw paints from them. Any
 * change to the text or text size must therefore go through setTips so that the measured size and
 * the drawing stay in step. Nothing is drawn until triangleX holds a non-zero value.
 */
package com.telrolia.module_login.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.module_login.R;
import com.telrolia.util.DensityUtil;

public class PolicyTipsView extends View {

    private Paint bgPaint;
    private Paint textPaint;
    /**
     * The triangle's height and its base width in pixels, converted from 6dp in init.
     */
    private float triangleSize;
    private String tips = "请先勾选同意再开启";
    private float triangleX;
    /**
     * Width is the measured text width plus padding on both sides. Height is the text height plus
     * padding on both sides plus the triangle, so the rectangle part ends triangleSize above
     * tipsHeight.
     */
    private int tipsWidth = 0;
    private int tipsHeight = 0;
    private int padding = 0;

    public PolicyTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PolicyTipsView(Context context) {
        this(context, null);
    }

    public PolicyTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        triangleSize = DensityUtil.dp2px(getContext(), 6);
        padding = DensityUtil.dp2px(getContext(), 6);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.login_color_black));
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(bgPaint);
        // The value 40 is in raw pixels and is not converted from dp or sp.
        textPaint.setTextSize(40);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_color_white));
        // Example: if descent minus ascent is 47 and 6dp gives 18px, the height is 47 + 18 + 2 *
        // 18 = 101.
        tipsHeight = (int) (textHeight(textPaint) + triangleSize + padding * 2);
        tipsWidth = (int) measureText(textPaint, tips) + padding * 2;

    }


    public void setTextSize(float textSize) {
        if (textPaint != null)
            textPaint.setTextSize(textSize);
        // Calling setTips with the current text recomputes both dimensions for the new text size
        // and requests a layout; without it the bubble would keep its old size.
        setTips(tips);
    }

    public void setTextColor(@ColorInt int color) {
        if (textPaint != null)
            textPaint.setColor(color);
        // The size does not depend on colour, so a redraw is enough here.
        invalidate();
    }

    public void setBgColor(@ColorInt int color) {
        if (bgPaint != null)
            bgPaint.setColor(color);
        invalidate();
    }

    private void setTips(String tips) {
        this.tips = tips;
        tipsHeight = (int) (textHeight(textPaint) + triangleSize + padding * 2);
        tipsWidth = (int) measureText(textPaint, this.tips) + padding * 2;
        // requestLayout lets onMeasure pick up the new wrap_content size, and invalidate repaints
        // it.
        requestLayout();
        invalidate();
    }

    public void setTriangleX(float triangleX) {
        // Nothing is invalidated here, so the new position appears only on the next draw, for
        // example one triggered by a layout or by one of the setters.
        this.triangleX = triangleX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets a default measured size first, and that size stays when neither side is
        // wrap_content. Layout params must be present at measure time, because they are read below
        // without a null check.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取parentView 计算出的宽和高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A wrap_content side gets the precomputed bubble size whatever the parent's limit is; the
        // other side takes the size from its spec.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(tipsWidth, tipsHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(tipsWidth, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, tipsHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A triangleX of zero counts as not yet positioned, so a triangle placed exactly at x = 0
        // is never drawn.
        if (TextUtils.isEmpty(tips) || triangleX == 0)
            return;

        Path path = new Path();
        // The tip sits on the bottom edge and the base sits triangleSize higher, where the
        // rectangle ends, so the two shapes join. Example: triangleX 100, size 18 and height 101
        // give the points (100,101), (91,83) and (109,83).
        path.moveTo(triangleX, tipsHeight);
        path.lineTo(triangleX - triangleSize / 2, tipsHeight - triangleSize);
        path.lineTo(triangleX + triangleSize / 2, tipsHeight - triangleSize);
        path.close();
        canvas.drawPath(path, bgPaint);

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = tipsWidth;
        rectF.bottom = tipsHeight - triangleSize;
        // The corner radii are 10px in both directions.
        canvas.drawRoundRect(rectF, 10f, 10f, bgPaint);

        // drawText takes y as the text baseline; here that is the full line height plus half the
        // padding, using integer division of padding.
        canvas.drawText(tips, 0 + padding, textHeight(textPaint) + padding / 2, textPaint);
    }

    /**
     * 专门测量Text的宽度
     */
    public float measureText(Paint p, String str) {
        return p.measureText(str);
    }

    /**
     * 专门测量Text的高度
     */
    public float textHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // The height of one line is the paint's descent minus its negative ascent, whatever
        // characters the text contains.
        return (fm.descent - fm.ascent);
    }
}
