// Stand-in for StepView (com.shuhart.stepview): numbered step circles joined by lines, the current step marked.
package com.shuhart.stepview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melviria.creaturesofearthfree.R;

public class StepView extends View {

    private static final int NEXT_STEP_COLOR = Color.GRAY;
    /**
     * Animations always last 250 ms here; the library takes the duration from
     * sv_animationDuration.
     */
    private static final long ANIMATION_MS = 250L;

    private final int stepsNumber;
    private final int selectedColor;
    private final float radius;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep = 0;
    // Share of the line up to the current step already drawn in the selected colour (0 to 1).
    private float progress = 1f;
    @Nullable
    private ValueAnimator animator = null;

    public StepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only sv_stepsNumber and sv_selectedCircleColor are read; the library's other sv_
        // attributes, such as step labels, done-step colours and animation settings, have no
        // effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StepView);
        stepsNumber = a.getInt(R.styleable.StepView_sv_stepsNumber, 0);
        selectedColor = a.getColor(R.styleable.StepView_sv_selectedCircleColor, Color.BLUE);
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        radius = 12f * density;
        circlePaint.setStrokeWidth(2f * density);
        textPaint.setTextSize(12f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Marks the given step (zero based) as the current one; with animate the line grows from the
     * step shown before.
     */
    public void go(int step, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        currentStep = step;
        if (animate) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_MS);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius + circlePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (stepsNumber < 1) {
            return;
        }
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float step = stepsNumber > 1 ? (right - left) / (stepsNumber - 1) : 0f;
        float cy = getPaddingTop() + radius + circlePaint.getStrokeWidth() / 2;

        // Lines first, so the circles cover their ends.
        for (int i = 0; i < stepsNumber - 1; i++) {
            float start = left + i * step + radius;
            float end = left + (i + 1) * step - radius;
            circlePaint.setColor(NEXT_STEP_COLOR);
            canvas.drawLine(start, cy, end, cy, circlePaint);
            if (i < currentStep) {
                float share = (i == currentStep - 1) ? progress : 1f;
                circlePaint.setColor(selectedColor);
                canvas.drawLine(start, cy, start + (end - start) * share, cy, circlePaint);
            }
        }

        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < stepsNumber; i++) {
            float cx = left + i * step;
            boolean reached = i <= currentStep;
            circlePaint.setColor(reached ? selectedColor : NEXT_STEP_COLOR);
            if (i < currentStep) {
                // Steps already done are paler than the current one.
                circlePaint.setAlpha(128);
            }
            circlePaint.setStyle(reached ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            circlePaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(reached ? Color.WHITE : NEXT_STEP_COLOR);
            textPaint.setFakeBoldText(i == currentStep);
            canvas.drawText(String.valueOf(i + 1), cx, cy - textOffset, textPaint);
        }
    }
}
