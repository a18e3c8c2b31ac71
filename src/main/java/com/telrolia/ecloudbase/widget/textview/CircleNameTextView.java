/*
 * Draws a filled circle centred in the view, with white, centred text on top, as a round name
 * badge. setOriText puts the short text in, and setSexText picks the circle's colour.
 * setBackgroundColor is redirected to the circle paint, so the view never gets a square background
 * through it.
 */
package com.telrolia.ecloudbase.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.telrolia.ecloudbase.R;

/**
 * A person's avatar: the end of the name (at most two characters) in a circle coloured by sex.
 */
public class CircleNameTextView extends AppCompatTextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNameTextView(Context context) {
        this(context, null);
    }

    public CircleNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setOriText(String name) {
        String text = name == null ? "" : name.trim();
        // The name is trimmed and only its last two characters are kept, so " Anna Lee " shows
        // "ee" and "Li" shows "Li"; null shows nothing.
        setText(text.length() > 2 ? text.substring(text.length() - 2) : text);
    }

    public void setSexText(String sex) {
        // Any value other than the female character, null included, gives the theme colour.
        setBackgroundColor(ContextCompat.getColor(getContext(), "女".equals(sex) ? R.color.base_color_female : R.color.theme_color));
    }

    /**
     * Colours the circle, not the view's square.
     */
    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        // A repaint is requested because onDraw reads this paint's colour on every draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the radius so the circle fits a view that isn't square; a 100×60
        // px view gets radius 30 centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The circle is drawn first so that super draws the text over it.
        super.onDraw(canvas);
    }
}
