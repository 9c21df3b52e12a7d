/*
 * Scores taps on a target like TargetView but with the ring_5 image and a coarser scale of X, 10
 * down to 6, and M. Each draw fits the image to the clip bounds; each lift adds a green dot,
 * measures it against the centre of those bounds and sends the label and coordinates to the
 * DataListener, which must be set before the first tap.
 */
package com.brareto.md.scoreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class TargetView_R5 extends View {
    private static final int SIZE = 7;
    private int m_defaultSize;
    private Paint mPaint;
    Rect shape;
    private Path mPath;

    private DataListener listener = null;

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public TargetView_R5(Context context) {
        super(context);
        init(context, null);
    }

    public TargetView_R5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TargetView_R5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TargetView_R5(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always a fixed m_defaultSize square, whatever the parent allows.
        setMeasuredDimension(m_defaultSize, m_defaultSize);
    }

    public Drawable mTargetImage;

    private void init(Context context, AttributeSet attrs) {
        m_defaultSize = (int) context.getResources().getDimension(R.dimen.default_size);
        mTargetImage = context.getResources().getDrawable(R.drawable.ring_5);
        shape = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPath = new Path();
        setDefaultSizeDp(m_defaultSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // touch_start reads these bounds for the centre; before the first draw they are empty,
        // giving centre (0,0).
        shape = canvas.getClipBounds();
        mTargetImage.setBounds(shape);
        mTargetImage.draw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int pointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Lifts with exactly two pointers down are not scored.
                if (pointerCount != 2) {
                    touch_start(x, y);
                    invalidate();
                }
                break;
        }
        return true;
    }

    //ACTION_UP
    private void touch_start(float x, float y) {
        // The dot is recorded before scoring, so it is drawn even when no score is sent.
        mPath.moveTo(x, y);
        mPath.addCircle(x, y, SIZE, Path.Direction.CW);

        int centerX = mTargetImage.getBounds().centerX();
        int centerY = mTargetImage.getBounds().centerY();

        double distance = Math.sqrt(
                Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)
        );

        // Half the bounds' diagonal when they start at 0,0; ratio grows nearer the centre.
        // Example: a 700 px square gives radius about 495, so a tap 50 px out has ratio 9.9,
        // scored 10, and one 100 px out has 4.95, scored 9.
        double radius = Math.sqrt(Math.pow(centerX, 2) + Math.pow(centerY, 2));

        // A tap on the exact centre gives Infinity, scored X; with a zero radius as well the
        // result is NaN, which matches no band and sends nothing.
        float ratio = (float) (radius / distance);

        Log.d("DISTANCE-", String.valueOf(ratio));

        // Bands run inward to outward with overlapping edges, so a ratio on a shared edge takes
        // the higher score; everything below 1.40 is M.
        if (ratio > 13.0f) {
            Log.d("DISTANCE-------SCORE", "X");
            listener.getData("X", x, y);
        } else if (isBetween(ratio, 6.70f, 13.01f)) {
            Log.d("DISTANCE-------SCORE", "10");
            listener.getData("10", x, y);
        } else if (isBetween(ratio, 3.50f, 6.76f)) {
            Log.d("DISTANCE-------SCORE", "9");
            listener.getData("9", x, y);
        } else if (isBetween(ratio, 2.35f, 3.51f)) {
            Log.d("DISTANCE-------SCORE", "8");
            listener.getData("8", x, y);
        } else if (isBetween(ratio, 1.77f, 2.36f)) {
            Log.d("DISTANCE-------SCORE", "7");
            listener.getData("7", x, y);
        } else if (isBetween(ratio, 1.40f, 1.77f)) {
            Log.d("DISTANCE-------SCORE", "6");
            listener.getData("6", x, y);
        } else if (isBetween(ratio, 0.0f, 1.41f)) {
            Log.d("DISTANCE-------SCORE", "M");
            listener.getData("M", x, y);
        }
    }

    /**
     * Adds a dot without scoring or invalidating; a redraw is needed to show it.
     */
    public void drawSavedDots(float x, float y) {
        mPath.moveTo(x, y);
        mPath.addCircle(x, y, SIZE, Path.Direction.CW);
    }

    /**
     * COMPLEX_UNIT_PX leaves the value unchanged, so the argument is taken as pixels.
     */
    public void setDefaultSizeDp(int dp) {
        m_defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp,
                getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    public void setReset() {
        mPath.reset();
        invalidate();
    }

    public interface DataListener {
        void getData(String score, float x, float y);
    }

    /**
     * Inclusive at both ends.
     */
    public static boolean isBetween(float x, float lower, float upper) {
        return lower <= x && x <= upper;
    }
}
