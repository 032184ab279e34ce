/*
 * Custom View that draws adapter items around a fixed center row and tracks one selected index. A
 * drag adds up in mOffset, and each time the offset passes half a row, setCurrentItem moves the
 * index by one and notifies every listener. A tap without movement jumps straight to the tapped
 * row. Touch is ignored until an adapter with at least one item is set, and listeners run on the
 * UI thread in the order they were added.
 */
package com.britevik.yld.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.britevik.yld.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为当前项。上下拖动逐项切换，点击中间行上方 / 下方的行选中该行。
 */
public class WheelView extends View {

    /**
     * Five rows fit the preferred height: the center row plus two above and two below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    /**
     * Index of the row drawn at the center; it starts at 0 and changes only through
     * setCurrentItem.
     */
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height is 40dp, converted to pixels once; at density 3 that is 120 px.
     */
    private final int mItemHeight;
    /**
     * If the finger moves less than this between down and up, the gesture counts as a tap.
     */
    private final int mTouchSlop;
    /**
     * mDownY decides tap versus drag at ACTION_UP; mLastY gives the change since the previous move
     * event.
     */
    private float mDownY, mLastY;
    private float mOffset; // 拖动中未满一行的偏移

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        // Text uses scaledDensity, so it follows the user's font-size setting; the row height uses
        // density and does not.
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are never removed, and adding one twice makes it fire twice per change.
        mListeners.add(listener);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // Clears any partial drag so the new adapter's rows start aligned to the center.
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 选中 index（超出范围时不变），改变时通知监听 */
    public void setCurrentItem(int index) {
        // The early return also covers a null adapter and a repeated selection, so listeners never
        // get oldValue equal to newValue.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        // Listeners run after mCurrentItem is updated, so getCurrentItem inside onChanged already
        // returns the new index.
        for (OnWheelChangedListener listener : mListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is five rows plus padding, 200dp with no padding; resolveSize lets an
        // exact or smaller parent limit win.
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // The two divider lines sit half a row above and below the vertical middle and frame the
        // center row.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so text is centered on the row: ascent is negative, so
        // -(ascent+descent)/2 moves the baseline down by half the glyph height.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // half is 3, one more than the two visible rows per side, so a row sliding in during a
        // drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            // Indices before 0 or past the end are skipped, leaving empty rows at both ends of the
            // list.
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            mTextPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Row i is drawn i row heights from center, shifted by the drag offset. With 80 px
            // rows and an offset of 30, row -1 lands 50 px above center.
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f,
                    centerY + i * mItemHeight + mOffset + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN lets the parent take the gesture, and no later events of
        // it arrive here.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        int last = mAdapter.getItemsCount() - 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the raw finger movement; a positive offset means the content moves down.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 往下拖出现前面的项，往上拖出现后面的项
                while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
                    // Each downward drag past half a row steps to the previous item and takes one
                    // row height off the offset. With 120 px rows, an offset of 70 becomes -50 and
                    // the index drops by one, so the text keeps following the finger.
                    mOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mOffset < -mItemHeight / 2f && mCurrentItem < last) {
                    // Upward counterpart. One fast move can pass several rows, which is why both
                    // steps are loops.
                    mOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                // At either end the offset is set to 0, so the list cannot be pulled past its
                // first or last item.
                if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem >= last && mOffset < 0)) {
                    mOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // Turns the tap's distance from center into whole rows, then clamps the result
                    // to the valid range. A tap 130 px below center with 120 px rows rounds 1.08
                    // to 1 and selects the next item.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    setCurrentItem(Math.max(0, Math.min(last, mCurrentItem + steps)));
                }
                // Any leftover partial offset is dropped, so the current item snaps back to the
                // center row with no animation.
                mOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps whatever index the drag reached and only drops the
                // partial offset.
                mOffset = 0;
                invalidate();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
