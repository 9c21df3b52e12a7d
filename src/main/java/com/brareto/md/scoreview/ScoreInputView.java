/*
 * Shows one row of six score cells with a serial number, a running total, a subtotal and a record
 * id, all inflated from d_score_layout into this layout. A caller fills cells through setValue,
 * which recomputes the total and recolours the cells by value after every write. Tapping a cell
 * stores its position in currentIndex and highlights it, and isOnClick blocks further taps until
 * checkUserClick clears it. Cell text is read back through two mappings: calculate counts X as 10
 * and blank as 0, while getV1–getV6 return X as 11 and blank as -1. onLayout places children in
 * wrapping rows instead of by relative rules.
 */
package com.brareto.md.scoreview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScoreInputView extends RelativeLayout implements View.OnClickListener {

    private TextView sr_no;
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txt4;
    private TextView txt5;
    private TextView txt6;
    private TextView txtSubTotal;
    private TextView txtTotal;
    private TextView recordId;

    /**
     * Last parsed cell values, written by both calculate and getV1–getV6, so their meaning depends
     * on which ran last: a cell holding X leaves 10 here after calculate but 11 after getV1.
     */
    int score1;
    int score2;
    int score3;
    int score4;
    int score5;
    int score6;
    /**
     * Sum written by calculate; it stays 0 until the first setValue.
     */
    int vTotal;

    /**
     * Cell chosen by the last accepted tap, 1 to 6; checkUserClick sets it to 9 when it clears a
     * pending tap.
     */
    public int currentIndex = 1;
    /**
     * True from an accepted cell tap until the next checkUserClick; while set, taps on any cell
     * are ignored.
     */
    public boolean isOnClick = false;


    public TextView getTxt1() {
        return txt1;
    }

    public TextView getTxt2() {
        return txt2;
    }

    public TextView getTxt3() {
        return txt3;
    }

    public TextView getTxt4() {
        return txt4;
    }

    public TextView getTxt5() {
        return txt5;
    }

    public TextView getTxt6() {
        return txt6;
    }


    public ScoreInputView(Context context) {
        super(context);
        initView(context);
    }

    public ScoreInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScoreInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private RelativeLayout mainLayout;

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // children, so they must come after this line.
        View view = inflater.inflate(R.layout.d_score_layout, this, true);

        sr_no = findViewById(R.id.sr_no);
        txt1 = findViewById(R.id.d_t1);
        txt2 = findViewById(R.id.d_t2);
        txt3 = findViewById(R.id.d_t3);
        txt4 = findViewById(R.id.d_t4);
        txt5 = findViewById(R.id.d_t5);
        txt6 = findViewById(R.id.d_t6);
        txtTotal = findViewById(R.id.d_total);
        txtSubTotal = findViewById(R.id.txt_subtotal);
        recordId = findViewById(R.id.recordId);

        mainLayout = findViewById(R.id.scoreViewLayout);

        Log.d("CUSTOM VIEW", "ENABLED");

        // The six listeners work the same way: only the first tap while isOnClick is false is
        // taken, setting currentIndex to that cell's position, colouring the cell and setting
        // isOnClick.
        txt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnClick) {
                    currentIndex = 1;
                    txt1.setBackgroundColor(getResources().getColor(R.color.fabcolor));
                    isOnClick = true;
                }

            }
        });

        txt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnClick) {
                    currentIndex = 2;
                    txt2.setBackgroundColor(getResources().getColor(R.color.fabcolor));
                    isOnClick = true;
                }
            }
        });

        txt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnClick) {
                    currentIndex = 3;
                    txt3.setBackgroundColor(getResources().getColor(R.color.fabcolor));
                    isOnClick = true;
                }
            }
        });

        txt4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnClick) {
                    currentIndex = 4;
                    txt4.setBackgroundColor(getResources().getColor(R.color.fabcolor));
                    isOnClick = true;
                }
            }
        });


        txt5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnClick) {
                    currentIndex = 5;
                    txt5.setBackgroundColor(getResources().getColor(R.color.fabcolor));
                    isOnClick = true;
                }
            }
        });


        txt6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnClick) {
                    currentIndex = 6;
                    txt6.setBackgroundColor(getResources().getColor(R.color.fabcolor));
                    isOnClick = true;
                }
            }
        });
    }

    /**
     * Marks the row as active by changing its background and switching the lock icon, looked up
     * inside mainLayout on each call, to the open lock.
     */
    public void Selected() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.bg));
        ImageView locker = mainLayout.findViewById(R.id.lockUnlock);
        locker.setImageResource(R.drawable.ic_baseline_lock_open_24);
    }

    /**
     * Undoes Selected, restoring the smoke-white background and the closed lock icon.
     */
    public void ResetSelected() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.smokeWhite));
        ImageView locker = mainLayout.findViewById(R.id.lockUnlock);
        locker.setImageResource(R.drawable.ic_baseline_lock_24);
    }

    /**
     * Returns false if any of the six cells has text equal to the empty string, true otherwise; it
     * does not check that the text is a valid score.
     */
    public boolean isCompleted() {

        if (txt1.getText().equals("") ||
                txt2.getText().equals("") ||
                txt3.getText().equals("") ||
                txt4.getText().equals("") ||
                txt5.getText().equals("") ||
                txt6.getText().equals("")
        )
            return false;
        else
            return true;
    }

    /**
     * Writes inValue into cell key, 1 to 6; any other key writes nothing but still reruns
     * calculate, so the total and colours are refreshed either way.
     */
    public void setValue(int key, String inValue) {
        switch (key) {
            case 1:
                txt1.setText(inValue);
                break;
            case 2:
                txt2.setText(inValue);
                break;
            case 3:
                txt3.setText(inValue);
                break;
            case 4:
                txt4.setText(inValue);
                break;
            case 5:
                txt5.setText(inValue);
                break;
            case 6:
                txt6.setText(inValue);
                break;
        }
        calculate();
    }

    /**
     * Reads cell 1 with parseToInt, so X gives 11, M gives 0 and blank or other text gives -1, and
     * caches it in score1; getV2 to getV6 do the same for their cells.
     */
    public int getV1() {
        score1 = parseToInt(txt1.getText().toString(), -1);
        return score1;
    }

    public int getV2() {
        score2 = parseToInt(txt2.getText().toString(), -1);
        return score2;
    }

    public int getV3() {
        score3 = parseToInt(txt3.getText().toString(), -1);
        return score3;
    }

    public int getV4() {
        score4 = parseToInt(txt4.getText().toString(), -1);
        return score4;
    }

    public int getV5() {
        score5 = parseToInt(txt5.getText().toString(), -1);
        return score5;
    }

    public int getV6() {
        score6 = parseToInt(txt6.getText().toString(), -1);
        return score6;
    }

    @Override
    public void onClick(View v) {

    }

    public void setRecordId(int rId) {
        recordId.setText(String.valueOf(rId));
    }

    /**
     * Any parse failure, such as text that is not an integer, yields 0.
     */
    public int getRecordId() {
        try {
            return Integer.parseInt(recordId.getText().toString());
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Consumes a pending tap: if one is pending, it clears isOnClick, sets currentIndex to 9 and
     * returns false; with none pending it returns true and changes nothing. The cell highlight
     * from the tap is left as it was.
     */
    public boolean checkUserClick() {
        if (isOnClick) {
            currentIndex = 9;
            isOnClick = false;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Recomputes the total from all six cells, not only the changed one. Example: cells X, 9, M,
     * 7, blank, 10 give 10+9+0+7+0+10 = 36.
     */
    private void calculate() {

        score1 = parseToIntForCalculate(txt1.getText().toString(), 0);
        score2 = parseToIntForCalculate(txt2.getText().toString(), 0);
        score3 = parseToIntForCalculate(txt3.getText().toString(), 0);
        score4 = parseToIntForCalculate(txt4.getText().toString(), 0);
        score5 = parseToIntForCalculate(txt5.getText().toString(), 0);
        score6 = parseToIntForCalculate(txt6.getText().toString(), 0);
        vTotal = score1 + score2 + score3 + score4 + score5 + score6;
        txtTotal.setText(String.valueOf(vTotal));

        List<TextView> textViews;
        textViews = new ArrayList<>();
        textViews.add(txt1);
        textViews.add(txt2);
        textViews.add(txt3);
        textViews.add(txt4);
        textViews.add(txt5);
        textViews.add(txt6);

        // Colours each cell by its text: X, 10 and 9 yellow with black text; 8 and 7 red, 6 and 5
        // blue, 4 and 3 gray, with white text; 2, 1 and M grey with black text. Text matching none
        // of these, such as blank, keeps its current colours, including a tap highlight.
        for (TextView t : textViews) {
            if (t.getText().equals("X")) {
                t.setBackgroundColor(getResources().getColor(R.color.colorYellow));
                t.setTextColor(getResources().getColor(R.color.black));
            }
            if (t.getText().equals("10")) {
                t.setBackgroundColor(getResources().getColor(R.color.colorYellow));
                t.setTextColor(getResources().getColor(R.color.black));
            }
            if (t.getText().equals("9")) {
                t.setBackgroundColor(getResources().getColor(R.color.colorYellow));
                t.setTextColor(getResources().getColor(R.color.black));
            }
            if (t.getText().equals("8") || t.getText().equals("7")) {
                t.setBackgroundColor(getResources().getColor(R.color.colorRed));
                t.setTextColor(getResources().getColor(R.color.white));
            }
            if (t.getText().equals("6") || t.getText().equals("5")) {
                t.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                t.setTextColor(getResources().getColor(R.color.white));
            }

            if (t.getText().equals("4") || t.getText().equals("3")) {
                t.setBackgroundColor(getResources().getColor(R.color.colorGray));
                t.setTextColor(getResources().getColor(R.color.white));
            }

            if (t.getText().equals("2") || t.getText().equals("1") || t.getText().equals("M")) {
                t.setBackgroundResource(R.color.colorGrey);
                t.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    public void setSrNo(String val) {
        sr_no.setText(val);
    }

    /**
     * Parses sr_no without a fallback, so it throws NumberFormatException unless setSrNo was given
     * an integer string.
     */
    public int getSrNo() {
        return Integer.parseInt(sr_no.getText().toString());
    }


    /**
     * Returns the sum cached by the last calculate, not a fresh reading of the cells.
     */
    public int getTotal() {
        return vTotal;
    }


    public void setSubTotal(String subTotal) {
        txtSubTotal.setText(subTotal);
    }


    /**
     * Maps cell text for summing: X counts 10, M counts 0, digits parse as an integer, and
     * anything unparsable, including the empty string, returns defaultValue.
     */
    public static int parseToIntForCalculate(String str, int defaultValue) {
        int returnVal;
        try {
            if (str.equals("X"))
                returnVal = 10;
            else if (str.equals("M"))
                returnVal = 0;
            else
                returnVal = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            returnVal = defaultValue;
        }
        return returnVal;
    }

    /**
     * Same as parseToIntForCalculate except that X maps to 11, so a caller can tell an X from a
     * 10.
     */
    public static int parseToInt(String str, int defaultValue) {
        int returnVal;
        try {
            if (str.equals("X"))
                returnVal = 11;
            else if (str.equals("M"))
                returnVal = 0;
            else
                returnVal = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            returnVal = defaultValue;
        }
        return returnVal;
    }

    /**
     * Each child is measured at most as large as the padded area, placed left to right, and moved
     * to a new row when it would reach the right edge; the new row starts below the tallest child
     * of the previous row. Example: padded width 300 and three children 120 wide go at x 0 and
     * 120, then the third wraps to x 0 because 240+120 >= 300.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int childRight = getMeasuredWidth() - getPaddingRight();
        final int childBottom = getMeasuredHeight() - getPaddingBottom();
        final int childWidth = childRight - paddingLeft;
        final int childHeight = childBottom - paddingTop;
        int maxHeight = 0;
        int childLeft = paddingLeft;
        int childTop = paddingTop;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // The first GONE child ends the pass, so children after it are not positioned in this
            // layout.
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                final int measuredWidth = child.getMeasuredWidth();
                final int measuredHeight = child.getMeasuredHeight();
                if (childLeft + measuredWidth >= childRight) {
                    childLeft = paddingLeft;
                    childTop += maxHeight;
                    maxHeight = 0;
                }
                child.layout(childLeft, childTop, childLeft + measuredWidth, childTop + measuredHeight);
                childLeft += measuredWidth;
                maxHeight = (maxHeight < measuredHeight) ? measuredHeight : maxHeight;
            } else {
                return;
            }
        }
    }
}
