/*
 * Draws a round slider and turns drags into a progress value. onDraw paints a full grey ring, then
 * a white arc that starts at the top and sweeps progress times 3.6 degrees, so 100 fills the
 * circle. Every down, move and up event goes to updateOnTouch, which maps the touch angle around
 * the view centre to 0..100. On a change it stores the value through setProgress and tells the
 * listener, so a listener must be set before the first touch. mProgressPaint is left
 * package-visible, so other classes here can reach the arc's colour.
 */
package com.galnetor.ifeelandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round slider: a track circle with the progress arc over it, clockwise from the top. A drag sets
 * the progress 0..100 from the angle of the touch around the centre.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    Paint mProgressPaint;
    private final Paint mArcPaint;
    private final RectF mArcRect = new RectF();
    private int mProgress;
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 dp to pixels, so at density 2 (xhdpi) both strokes are 24 px wide.
        float width = 12 * getResources().getDisplayMetrics().density;
        mArcPaint = strokePaint(Color.DKGRAY, width);
        mProgressPaint = strokePaint(Color.WHITE, width);
    }

    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting the oval by the stroke width keeps the
        // whole ring inside the view's bounds.
        float inset = mArcPaint.getStrokeWidth();
        mArcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mArcRect, 0, 360, false, mArcPaint);
        // -90 degrees is twelve o'clock, and the sweep runs clockwise; progress 60 sweeps 216
        // degrees.
        canvas.drawArc(mArcRect, -90, mProgress * 3.6f, false, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOnSeekArcChangeListener.onStartTrackingTouch(this);
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                updateOnTouch(event);
                mOnSeekArcChangeListener.onStopTrackingTouch(this);
                break;
        }
        // Returning true also for ACTION_DOWN keeps this view receiving the MOVE and UP events of
        // the same gesture.
        return true;
    }

    private void updateOnTouch(MotionEvent event) {
        // Passing dx first and the upward distance second measures the angle clockwise from
        // straight up: a touch right of centre gives 90, below gives 180, left gives -90.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        // Adding 360 and taking the remainder maps -90 to 270, which gives progress 75; 216
        // degrees gives 60, and 359 degrees gives 99.72, which rounds to 100.
        int progress = (int) Math.round((angle + 360) % 360 / 3.6);
        // Only a changed value redraws and calls the listener, so moves within one step raise no
        // repeated callbacks; fromUser is always true on this path.
        if (progress != mProgress) {
            setProgress(progress);
            mOnSeekArcChangeListener.onProgressChanged(this, progress, true);
        }
    }
}
