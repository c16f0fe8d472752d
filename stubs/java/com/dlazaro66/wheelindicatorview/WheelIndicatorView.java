// Stand-in for a wheel indicator view: a grey ring filled over a percentage by one arc per item, weighted. The library is served by no registry.
package com.dlazaro66.wheelindicatorview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelIndicatorView extends View {
    private final List<WheelIndicatorItem> items = new ArrayList<WheelIndicatorItem>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int filledPercent;
    private float shownPercent;

    public WheelIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setFilledPercent(int percent) {
        filledPercent = Math.max(0, Math.min(100, percent));
        shownPercent = filledPercent;
        invalidate();
    }

    public void addWheelIndicatorItem(WheelIndicatorItem item) {
        items.add(item);
        invalidate();
    }

    public void startItemsAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, filledPercent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        float total = 0;
        for (WheelIndicatorItem item : items) {
            total += item.getWeight();
        }
        if (total <= 0) {
            return;
        }
        float start = -90;
        float sweep = 360 * shownPercent / 100;
        for (WheelIndicatorItem item : items) {
            float s = sweep * item.getWeight() / total;
            paint.setColor(item.getColor());
            canvas.drawArc(oval, start, s, false, paint);
            start += s;
        }
    }
}
