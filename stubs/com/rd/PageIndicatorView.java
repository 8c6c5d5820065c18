// Stand-in for PageIndicatorView (com.rd): draws one dot per page and marks the selected one.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.IndicatorConfig;
import unnamed.IndicatorLayoutUtils;

public class PageIndicatorView extends View {
    private final IndicatorConfig config = new IndicatorConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The attributes reach only View; the library's own piv_ attributes, such as count, radius
        // and colours, are ignored here.
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        config.setRadius(Math.round(4 * density));
        config.setPadding(Math.round(6 * density));
        config.setStroke(Math.max(1, Math.round(density)));
        paint.setStrokeWidth(config.getStroke());
        // Every dot is white and changes are not animated, unlike the library's separate selected
        // and unselected colours and its transitions.
        paint.setColor(Color.WHITE);
    }

    public void setCount(int count) {
        config.setCount(count);
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return config.getSelectedPosition();
    }

    /**
     * Marks the dot at position; positions outside the dots are clamped to the first or last one.
     */
    public void setSelection(int position) {
        config.setSelectedPosition(Math.max(0, Math.min(position, config.getCount() - 1)));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = config.getCount();
        final int diameter = config.getRadius() * 2 + config.getStroke();
        final int dotsWidth = count == 0 ? 0 : count * diameter + (count - 1) * config.getPadding();
        final int width = resolveSize(dotsWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        final int height = resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        config.setSize(w, h);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        config.setPaddings(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < config.getCount(); i++) {
            // The selected dot is filled, the others are rings.
            paint.setStyle(i == config.getSelectedPosition() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(IndicatorLayoutUtils.getXCoordinate(config, i),
                    IndicatorLayoutUtils.getYCoordinate(config, i),
                    config.getRadius(), paint);
        }
    }
}
