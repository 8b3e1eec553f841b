/*
 * Draws circleCount dots in a row centred in the view, with the one at current in the selected
 * colour and at the larger radius. The magic indicator calls onPageSelected to move the highlight
 * and notifyDataSetChanged to redraw; the scroll callbacks are ignored. Taps are matched to a dot
 * by x alone and reported through the click listener.
 */
package com.ixvenor.sem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Dots under the home carousel: one circle a page, the selected one larger and in its own colour;
 * a tap on a dot reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final float radius;
    private final float selectedRadius;
    private final float spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int normalCircleColor;
    private int selectedCircleColor;
    private int current;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density: radius 3dp, selected radius 5dp, gap 8dp.
        radius = 3 * density;
        selectedRadius = 5 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        this.circleClickListener = circleClickListener;
    }

    private float centerX(int index) {
        // Every slot is as wide as a selected dot, so the other dots stay put when the selection
        // moves.
        float step = 2 * selectedRadius + spacing;
        // At density 1, width 100 and three dots, step is 18, the row is 3*18-8 = 46 wide, start
        // is (100-54+8)/2+5 = 32, and the centres are 32, 50 and 68.
        float start = (getWidth() - step * circleCount + spacing) / 2 + selectedRadius;
        return start + step * index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == current ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(centerX(i), getHeight() / 2f, i == current ? selectedRadius : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null) {
            for (int i = 0; i < circleCount; i++) {
                // Each dot's hit band reaches half a step either side of its centre, so
                // neighbouring bands meet without overlapping and a tap in a gap still selects the
                // nearer dot; a tap exactly on a boundary goes to the lower index.
                if (Math.abs(event.getX() - centerX(i)) <= selectedRadius + spacing / 2) {
                    circleClickListener.onClick(i);
                    break;
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // onDraw reads current on the next frame.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
