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
 * 圆形头像: 在彩色圆里显示姓名的最后两个字, 女性用女性颜色
 */
public class CircleNameTextView extends AppCompatTextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
    }

    public void setOriText(String name) {
        if (name == null) {
            name = "";
        }
        setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
    }

    public void setSexText(String sex) {
        setBackgroundColor(ContextCompat.getColor(getContext(), "女".equals(sex) ? R.color.base_color_female : R.color.theme_color));
    }

    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
