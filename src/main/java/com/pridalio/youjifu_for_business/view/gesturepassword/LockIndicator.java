/*
 * Draws a 3x3 grid of circles sized from the shorter side, filling each circle whose number (1-9,
 * row by row from the top left) appears in the string given to setPath.
 */
package com.pridalio.youjifu_for_business.view.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pridalio.youjifu_for_business.R;

/**
 * 手势密码的小指示图：九个小点，画过的点（密码中的数字 1-9）实心显示
 */
public class LockIndicator extends View {

    private String path = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setPath(String path) {
        this.path = path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时 30dp 见方
        int defaultSize = (int) (30 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 30dp default for wrap_content, clamps it under an AT_MOST limit
        // and uses the given size under EXACTLY.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is square and fits the shorter side; on a non-square view, space is left over
        // on the longer side.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            // Matching is by presence of the digit, so the order of the path doesn't change the
            // picture.
            boolean selected = path.contains(String.valueOf(i + 1));
            paint.setColor(getResources().getColor(selected ? R.color.gesture_selected : R.color.gesture_normal));
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            // For index i, the column is i % 3 and the row is i / 3. For example, i = 5 (point 6)
            // is at column 2, row 1, centred at (2.5·cell, 1.5·cell), with a radius of a third of
            // a cell.
            canvas.drawCircle((i % 3) * cell + cell / 2, (i / 3) * cell + cell / 2, cell / 3, paint);
        }
    }
}
