/*
 * Lays out adapter views in one horizontal row, scrolls it by dragging, and turns taps into item
 * clicks. A drag moves the target distance mNextX and requests a layout. onLayout then clamps that
 * distance, moves children that slid past either edge into mRecycled, adds adapter views at both
 * edges until the width is covered, and places the children side by side starting at
 * mDisplayOffset. mLeftIndex and mRightIndex bracket the attached adapter positions, so child i
 * always shows position mLeftIndex + 1 + i.
 */
package com.britevik.yld.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向的 ListView：子项从左到右排列，手指拖动横向滚动，点击回调 OnItemClickListener。
 * 只创建可见的子项，移出屏幕的子项回收复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mLeftIndex = -1;     // 最左边可见子项的前一个位置
    private int mRightIndex = 0;     // 最右边可见子项的后一个位置
    private int mCurrentX, mNextX;   // 当前 / 目标滚动距离
    /**
     * Upper bound for the scroll distance. It stays Integer.MAX_VALUE until fillList adds the
     * adapter's last item and computes the real end.
     */
    private int mMaxX = Integer.MAX_VALUE;
    private int mDisplayOffset;      // 第一个可见子项的左边位置
    private boolean mDataChanged;
    /**
     * Detached children, passed back to the adapter as convertView. An empty queue gives null, and
     * the adapter then creates a new view.
     */
    private final Queue<View> mRecycled = new LinkedList<>();
    private final GestureDetector mGesture;

    /**
     * onChanged keeps the current scroll distance and only flags a rebuild. onInvalidated drops
     * that distance and starts again from position 0.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes GestureDetector go on to report scroll and
                // tap events for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value, raises mNextX, and brings later items into view.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child 2 with mLeftIndex 4 maps to adapter position 4 + 1 + 2 = 7.
                        int position = mLeftIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Removes the old adapter's children and zeroes the offsets so the first layout starts at
        // position 0.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null; // 没有选中状态
    }

    @Override
    public void setSelection(int position) {
        // 没有选中状态
    }

    private void reset() {
        mLeftIndex = -1;
        mRightIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度不固定时按第一个子项的高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // The measured view goes back to the recycle queue, so the first addChild can reuse it
            // instead of creating another view.
            View child = mAdapter.getView(0, mRecycled.poll(), this);
            measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRecycled.offer(child);
            setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    private void measureItem(View child, int heightSpec) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        // The width spec is unbounded, so each child takes its own content width. The height
        // follows the caller's spec combined with the child's params.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(heightSpec, 0, params.height));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // After a data change the children are rebuilt from position 0 while mNextX is set to
            // the old distance. The steps below then scroll the new row forward to where the user
            // was.
            int oldX = mCurrentX;
            reset();
            mNextX = oldX;
            mDataChanged = false;
        }
        // While the end is still unknown, mMaxX is MAX_VALUE and only the lower bound of 0 limits
        // the scroll.
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
        }
        if (mNextX < 0) {
            mNextX = 0;
        }
        // dx is the on-screen shift: scrolling from 0 to 30 gives dx = -30, which moves every
        // child 30 px to the left.
        int dx = mCurrentX - mNextX;
        // Removal runs before filling, so fillList measures its edges from the children that
        // remain.
        removeNonVisibleItems(dx);
        fillList(dx);
        // By now the removal and fill steps have corrected mDisplayOffset for children dropped or
        // added on the left, so adding dx gives the new left edge of child 0.
        mDisplayOffset += dx;
        int childLeft = mDisplayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
            childLeft += width;
        }
        mCurrentX = mNextX;
    }

    private void addChild(int position, int viewIndex) {
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        // Every child is measured to exactly this view's current height, so all items share one
        // row height.
        measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        // A viewIndex of -1 appends the child at the right end. A viewIndex of 0 inserts it before
        // the first child.
        addViewInLayout(child, viewIndex, child.getLayoutParams(), true);
    }

    private void fillList(int dx) {
        // 右边补齐
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        // Edges are in pre-shift coordinates, so each test adds dx to find where the edge will
        // land after this layout.
        while (edge + dx < getWidth() && mRightIndex < mAdapter.getCount()) {
            addChild(mRightIndex, -1);
            edge += getChildAt(getChildCount() - 1).getMeasuredWidth();
            if (mRightIndex == mAdapter.getCount() - 1) {
                // Adding the last item fixes the furthest scroll distance. For example, mCurrentX
                // 0, edge 1000 and width 720 give mMaxX 280. A row narrower than the view gives 0.
                mMaxX = Math.max(mCurrentX + edge - getWidth(), 0);
            }
            mRightIndex++;
        }
        // 左边补齐
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        while (edge + dx > 0 && mLeftIndex >= 0) {
            addChild(mLeftIndex, 0);
            int width = getChildAt(0).getMeasuredWidth();
            edge -= width;
            // Each item inserted on the left moves the start offset back by its width, so the
            // children already attached keep their screen positions.
            mDisplayOffset -= width;
            mLeftIndex--;
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child whose right edge lands at or left of 0 is off screen. Its width is added to
        // mDisplayOffset so the next child is placed where this one started.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRecycled.offer(child);
            removeViewInLayout(child);
            mLeftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children starting at or beyond the width are dropped, and mRightIndex steps back so
        // fillList can add them again later.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRecycled.offer(child);
            removeViewInLayout(child);
            mRightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass runs first so children still get the event. The gesture detector also
        // sees every event, and the result counts as handled if either side used it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
