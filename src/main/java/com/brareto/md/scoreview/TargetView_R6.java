/*
 * Draws a target ring image and lets the user tap it. Each finished single-finger tap adds a
 * filled dot to one shared path and is scored by its distance from the image's center. The score
 * ("X", "10" down to "5", or "M") and the tap position go to the registered DataListener.
 * drawSavedDots replays stored dots into the same path, and setReset clears them all.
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

public class TargetView_R6 extends View {

    public Drawable mTargetImage;
    private Paint mPaint;
    /**
     * Holds every dot drawn so far; each tap or replayed dot adds one circle, and it is emptied
     * only by setReset.
     */
    private Path mPath;
    Rect shape;
    private DataListener listener = null;
    private int m_defaultSize;

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public interface DataListener {
        public abstract void getData(String data, float x, float y);
    }


    /**
     * Dot radius in pixels, used for both tapped and replayed dots.
     */
    private static final int SIZE = 7;

    public TargetView_R6(Context c) {
        super(c);
        init(c, null);
    }

    public TargetView_R6(Context c, AttributeSet a) {
        super(c, a);
        init(c, a);
    }

    public TargetView_R6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TargetView_R6(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Ignores the parent's measure specs and always reports a square of m_defaultSize pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(m_defaultSize, m_defaultSize);
    }

    private void init(Context c, AttributeSet a) {
        m_defaultSize = (int)c.getResources().getDimension(R.dimen.default_size);
        mTargetImage = c.getResources().getDrawable(R.drawable.ring_6);
        shape = new Rect();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPath = new Path();
        setDefaultSizeDp(m_defaultSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image bounds set here are what touch_start reads for the target center, so scoring
        // depends on at least one prior draw.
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

        int eventAction = event.getActionMasked();
        // Only ACTION_UP scores a tap. The other actions are consumed but ignored, and returning
        // true for ACTION_DOWN is what keeps the later events of the gesture, including ACTION_UP,
        // coming to this view.
        switch (eventAction) {

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                if(pointerCount!=2) {
                    touch_start(x, y);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }

        return true;

    }

    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        mPath.addCircle(x, y,SIZE, Path.Direction.CW);

        int centerX = mTargetImage.getBounds().centerX();
        int centerY = mTargetImage.getBounds().centerY();
        double distanceX = x - centerX;
        distanceX = Math.pow(distanceX,2);
        double distanceY = y - centerY;
        distanceY = Math.pow(distanceY,2);
        double distanceBetweenPlots = Math.sqrt(distanceX + distanceY);

        // The distance from the view origin to the center is half the image diagonal when the
        // bounds start at 0,0. For a 400x400 image, the center is (200,200) and this is about
        // 282.8.
        double distanceRadius = centerX;
        distanceRadius = Math.pow(distanceRadius,2);
        distanceRadius = distanceRadius + Math.pow(centerY,2);
        distanceRadius = Math.sqrt(distanceRadius);

        // Ratio of the center's distance from the origin to the tap's distance from the center; larger means closer
        float ratio = (float) (distanceRadius/distanceBetweenPlots);
        Log.d("DISTANCE-",String.valueOf(ratio));

        // Bands are tested from highest to lowest and the first match wins, so the small overlaps
        // at their edges go to the higher score. With a 400x400 image, a tap 20 px from the center
        // gives 282.8/20 ≈ 14.1, which scores "10". A tap 100 px away gives ≈ 2.83, which scores
        // "7". A tap exactly on the center divides by zero, giving Infinity, which scores "X".
        if(ratio>16){
            Log.d("DISTANCE-------SCORE","X");
            listener.getData("X",x,y);
        }
        else if(isBetween(ratio, 8.5f, 16.01f)){
            Log.d("DISTANCE-------SCORE","10");
            listener.getData("10",x,y);
        }
        else if(isBetween(ratio, 4.5f, 8.51f)){
            Log.d("DISTANCE-------SCORE","9");
            listener.getData("9",x,y);
        }
        else if(isBetween(ratio, 2.9f, 4.51f)) {
            Log.d("DISTANCE-------SCORE","8");
            listener.getData("8",x,y);
        }
        else if(isBetween(ratio,2.2f,2.91f)){
            Log.d("DISTANCE-------SCORE","7");
            listener.getData("7",x,y);
        }
        else if(isBetween(ratio, 1.75f, 2.21f) ){
            Log.d("DISTANCE-------SCORE","6");
            listener.getData("6",x,y);
        }
        else if(isBetween(ratio, 1.4f, 1.76f)) {
            Log.d("DISTANCE-------SCORE","5");
            listener.getData("5",x,y);
        }
        else if(isBetween(ratio,0.0f,1.41f)){
            Log.d("DISTANCE-------SCORE","M");
            listener.getData("M",x,y);
        }
    }

    /**
     * Adds a dot without scoring it or redrawing; the caller must invalidate to show it.
     */
    public void drawSavedDots(float x, float y) {
        mPath.moveTo(x, y);
        mPath.addCircle(x, y,SIZE, Path.Direction.CW);
    }

    public void setDefaultSizeDp(int dp) {
        // COMPLEX_UNIT_PX applies no scaling, so the argument is stored unchanged as a pixel
        // count.
        m_defaultSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    public void setReset() {
        mPath.reset();
        invalidate();
    }

    /**
     * Both ends are inclusive.
     */
    public static boolean isBetween(float x, float lower, float upper) {
        return lower <= x && x <= upper;     //while we are using less than or greater than, above statement will be false.
    }

}
