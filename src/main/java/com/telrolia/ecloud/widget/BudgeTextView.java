/*
 * A text view that shows a count over a filled badge in the warn colour: a circle for one digit, a
 * rounded rectangle for more.
 */
package com.telrolia.ecloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.telrolia.ecloud.R;
import com.telrolia.ecloudbase.common.AppContext;

public class BudgeTextView extends AppCompatTextView {
    private Paint paint;

    private int budgeNum;

    public BudgeTextView(Context context) {
        super(context);
        initPaint();
    }

    public BudgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_warn));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The shape is painted before super.onDraw so the number sits on top; for zero nothing is
        // drawn and the text is null.
        if (budgeNum > 0) {
            if(budgeNum < 10){
                canvas.drawCircle(getWidth() / 2, getHeight() / 2+2, getWidth() / 2, paint);
            }else {
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2+2, paint);
            }
        }

        super.onDraw(canvas);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPadding(
                getResources().getDimensionPixelSize(R.dimen.dp_4),
                0,
                getResources().getDimensionPixelSize(R.dimen.dp_4),
                0);
    }

    public void setBudgeNum(int num) {
        // Negative counts are ignored and keep the old value.
        if (num < 0) {
            return;
        }
        budgeNum = num;
        // Counts map as 0 to no text, 1 to 98 to the number, and 99 or more to "99+"; e.g. 7 gives
        // "7" in a circle, 150 gives "99+" in a rounded rectangle.
        if (budgeNum == 0) {
            setText(null);
        } else if (budgeNum < 99) {
            setText(budgeNum + "");
        } else {
            setText("99+");
        }
    }
}
