/*
 * Draws a target image that fills the view's clip bounds and records taps on it as green dots,
 * each scored by how close it lands to the centre. A tap is scored when the finger lifts:
 * touch_start adds the dot, turns the distance into a label and sends it with the coordinates to
 * the DataListener. The centre comes from the bounds that onDraw last gave the image, so scoring
 * relies on the view having been drawn. drawSavedDots adds dots without scoring and setReset
 * clears them all.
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

public class TargetView extends View {
    private static final int SIZE = 7;
    private int m_defaultSize;
    private Paint mPaint;
    Rect shape;
    private Path mPath;

    /**
     * touch_start calls the listener directly, so it must be set before the first scored tap.
     */
    private DataListener listener = null;

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public TargetView(Context context) {
        super(context);
        init(context, null);
    }

    public TargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TargetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TargetView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    /**
     * Ignores the parent's constraints; the view is always an m_defaultSize square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(m_defaultSize, m_defaultSize);
    }

    public Drawable mTargetImage;

    private void init(Context context, AttributeSet attrs) {
        m_defaultSize = (int) context.getResources().getDimension(R.dimen.default_size);
        mTargetImage = context.getResources().getDrawable(R.drawable.ring_10);
        shape = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPath = new Path();
        setDefaultSizeDp(m_defaultSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fitting the image to the clip bounds also sets the bounds that touch_start reads for the
        // centre.
        shape = canvas.getClipBounds();
        mTargetImage.setBounds(shape);
        mTargetImage.draw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Returns true for every event so the view keeps receiving the gesture through ACTION_UP. A
     * lift with exactly two pointers down is ignored; otherwise pointer 0's position is scored.
     */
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
                if (pointerCount != 2) {
                    touch_start(x, y);
                    invalidate();
                }
                break;
        }
        return true;
    }

    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        mPath.addCircle(x, y, SIZE, Path.Direction.CW);

        int centerX = mTargetImage.getBounds().centerX();
        int centerY = mTargetImage.getBounds().centerY();

        double distance = Math.sqrt(
                Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)
        );

        // Distance from the view origin to the centre, half the diagonal when bounds start at 0,0.
        // Example: a 700 px square has radius about 495; a tap 30 px from centre gives ratio 16.5,
        // scored 10, and one 10 px away gives 49.5, scored X.
        double radius = Math.sqrt(Math.pow(centerX, 2) + Math.pow(centerY, 2));

        // A tap on the exact centre gives Infinity, scored X; if radius is also zero the ratio is
        // NaN, no band matches and nothing is sent.
        float ratio = (float) (radius / distance);

        Log.d("DISTANCE-", String.valueOf(ratio));

        // Bands run from centre outward with overlapping edges, so a ratio on a shared edge such
        // as 11.505 takes the higher score; every ratio below 1.40 reports M.
        if (ratio > 22.0f) {
            Log.d("DISTANCE-------SCORE", "X");
            listener.getData("X", x, y);
        } else if (isBetween(ratio, 11.50f, 23.50f)) {
            Log.d("DISTANCE-------SCORE", "10");
            listener.getData("10", x, y);
        } else if (isBetween(ratio, 7.5f, 11.51f)) {
            Log.d("DISTANCE-------SCORE", "9");
            listener.getData("9", x, y);
        } else if (isBetween(ratio, 4.5f, 7.51f)) {
            Log.d("DISTANCE-------SCORE", "8");
            listener.getData("8", x, y);
        } else if (isBetween(ratio, 3.5f, 4.51f)) {
            Log.d("DISTANCE-------SCORE", "7");
            listener.getData("7", x, y);
        } else if (isBetween(ratio, 2.8f, 3.51f)) {
            Log.d("DISTANCE-------SCORE", "6");
            listener.getData("6", x, y);
        } else if (isBetween(ratio, 2.35f, 2.81f)) {
            Log.d("DISTANCE-------SCORE", "5");
            listener.getData("5", x, y);
        } else if (isBetween(ratio, 1.99f, 2.36f)) {
            Log.d("DISTANCE-------SCORE", "4");
            listener.getData("4", x, y);
        } else if (isBetween(ratio, 1.75f, 2.01f)) {
            Log.d("DISTANCE-------SCORE", "3");
            listener.getData("3", x, y);
        } else if (isBetween(ratio, 1.55f, 1.76f)) {
            Log.d("DISTANCE-------SCORE", "2");
            listener.getData("2", x, y);
        } else if (isBetween(ratio, 1.40f, 1.56f)) {
            Log.d("DISTANCE-------SCORE", "1");
            listener.getData("1", x, y);
        } else if (isBetween(ratio, 0.0f, 1.41f)) {
            Log.d("DISTANCE-------SCORE", "0");
            listener.getData("M", x, y);
        }
    }

    /**
     * Adds a dot without scoring or invalidating, so the caller must trigger a redraw to show it.
     */
    public void drawSavedDots(float x, float y) {
        mPath.moveTo(x, y);
        mPath.addCircle(x, y, SIZE, Path.Direction.CW);
    }

    /**
     * applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the argument is used as
     * pixels.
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

    public static boolean isBetween(float x, float lower, float upper) {
        return lower <= x && x <= upper;
    }
}
