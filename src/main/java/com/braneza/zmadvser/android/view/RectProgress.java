/*
 * Vertical bar that fills from the bottom in proportion to progress out of 100 and sets its
 * progress from the touch position. Each touch goes first to an optional custom listener; then
 * DOWN and MOVE events turn the finger's height into a value, which is clamped, redrawn and
 * reported.
 */
package com.braneza.zmadvser.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 矩形进度条：由下往上填充，拖动设置进度（0 ~ 100）
 */
public class RectProgress extends View {
    private static final int MAX = 100;
    private final Paint bgPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int progress;
    private OnProgressChangedListener changedListener;
    private OnTouchListener customOnTouchListener;

    public RectProgress(Context context) {
        this(context, null);
    }

    public RectProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is black at alpha 0x66, drawn under the white fill.
        bgPaint.setColor(Color.argb(0x66, 0, 0, 0));
        progressPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, bgPaint);
        // The fill's top is height minus the filled part: with height 200 and progress 30 the top
        // is at 200 - 60 = 140.
        canvas.drawRect(0, height - height * progress / (float) MAX, width, height, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customOnTouchListener != null) {
            customOnTouchListener.onTouch(this, event);
        }
        int action = event.getAction();
        // A zero height would divide by zero, so nothing is computed before layout.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getHeight() > 0) {
            // Measured from the bottom: with height 200 a touch at y 50 gives round(150 / 200 *
            // 100) = 75. Touches outside the view go past 0..100 and are clamped by setProgress.
            int current = Math.round((getHeight() - event.getY()) / getHeight() * MAX);
            setProgress(current);
            if (changedListener != null) {
                // Reports the clamped value, not the raw one.
                changedListener.onProgressChanged(this, progress, MAX);
            }
        }
        // Always consumes the event, UP and CANCEL included, and the custom listener's return
        // value is ignored.
        return true;
    }

    public void setProgress(int progress) {
        // Clamps to 0..100 and redraws.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setChangedListener(OnProgressChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setCustomOnTouchListener(OnTouchListener customOnTouchListener) {
        this.customOnTouchListener = customOnTouchListener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(RectProgress progress, int currentProgress, int maxProgress);
    }
}
