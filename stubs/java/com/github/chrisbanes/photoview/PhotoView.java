// Stand-in for the app's customised PhotoView (com.github.chrisbanes.photoview): an ImageView (fit-centre,
// no zoom) that keeps one marked position in `add`, set by a tap or setXYAdd, and draws it together with
// the existing points given to addPoint. Positions are fractions (0..1) of the displayed image.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixvenor.sem.model.Point;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoView extends ImageView {
    /** The marked position: x fraction -> y fraction; empty while nothing is marked. */
    public Map<Float, Float> add = new LinkedHashMap<>();

    private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private List<Point> points = new ArrayList<>();
    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnSingleFlingListener singleFlingListener;
    private RectF lastRect;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return singleFlingListener != null && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }

    /** Shows these existing points (Point.getXpoint/getYpoint, fractions); rect may be null. */
    public void addPoint(List<Point> points, RectF rect) {
        this.points = points == null ? new ArrayList<Point>() : points;
        invalidate();
    }

    /** Sets the marked position (fractions), replacing any earlier one; rect may be null. */
    public void setXYAdd(float x, float y, RectF rect) {
        add.clear();
        add.put(x, y);
        invalidate();
    }

    /** The same as setXYAdd(x, y, rect); the app passes mode "open" when restoring a saved mark. */
    public void setXYAdd(float x, float y, RectF rect, String mode) {
        setXYAdd(x, y, rect);
    }

    /** A tap on the image marks that position and reports it to the OnPhotoTapListener. */
    private void tap(float viewX, float viewY) {
        RectF rect = attacher.getmDisplayRect();
        if (rect == null || !rect.contains(viewX, viewY)) return;
        float x = (viewX - rect.left) / rect.width();
        float y = (viewY - rect.top) / rect.height();
        setXYAdd(x, y, rect);
        if (photoTapListener != null) photoTapListener.onPhotoTap(this, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        matrixChanged();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        matrixChanged();
        return changed;
    }

    /** Tells the OnMatrixChangedListener when the displayed image rect has moved. */
    private void matrixChanged() {
        if (attacher == null) return; // called from ImageView's constructor
        RectF rect = attacher.getmDisplayRect();
        if (rect == null || rect.equals(lastRect)) return;
        lastRect = rect;
        if (matrixChangeListener != null) matrixChangeListener.onMatrixChanged(new RectF(rect));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = attacher.getmDisplayRect();
        if (rect == null) return;
        float radius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#8396a7"));
        for (Point p : points) {
            Float x = p.getXpoint();
            Float y = p.getYpoint();
            if (x != null && y != null) {
                canvas.drawCircle(rect.left + x * rect.width(), rect.top + y * rect.height(), radius, paint);
            }
        }
        paint.setColor(Color.parseColor("#ff6d6d"));
        for (Map.Entry<Float, Float> mark : add.entrySet()) {
            canvas.drawCircle(rect.left + mark.getKey() * rect.width(), rect.top + mark.getValue() * rect.height(), radius, paint);
        }
    }
}
