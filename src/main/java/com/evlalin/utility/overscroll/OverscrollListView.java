/*
 * Gives a ListView a vertical overscroll capped at a density-scaled pixel distance and lets one
 * OnOverScrollListener observe vertical moves. The context is kept only so initBounceListView can
 * turn the dp constant into pixels. Each overScrollBy call with vertical movement sends the old
 * scrollY to the listener and shifts the list by a clamped sum. It then hands the same pixel cap
 * to the framework's own overscroll handling.
 */
package com.evlalin.utility.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

/**
 * Custom Overscroller
 */
public class OverscrollListView extends ListView {
    private Context mContext;
    private OnOverScrollListener onOverScrollListener;

    private int mMaxYOverscrollDistance;
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 150;

    public OverscrollListView(Context context) {
        super(context);
        mContext = context;
        initBounceListView();

    }

    public OverscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBounceListView();
    }

    public OverscrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBounceListView();
    }


    /**
     * Set the OnOverscrollListener for this view
     * @param onOverScrollListener the OnOverscrollListener to be set
     */
    public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
        this.onOverScrollListener = onOverScrollListener;
    }

    /**
     * Set up the ListView
     */
    private void initBounceListView() {
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;

        // OVER_SCROLL_ALWAYS lets the list overscroll even when its content does not fill the
        // view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        mMaxYOverscrollDistance = (int) (MAX_Y_OVERSCROLL_DISTANCE * density);
    }


    /**
     * Set scroll distance for the overscroller
     * @param value the new scroll distance
     */
    private void setHeaderScroll(int value, int scrollY) {
        if (onOverScrollListener != null) {
            // The listener gets the scrollY handed to overScrollBy, before the scrollBy below
            // moves the view.
            onOverScrollListener.viewOverScrolledToPosition(this, scrollY);
        }

        int limitedValue = Math.min(mMaxYOverscrollDistance, Math.max(-mMaxYOverscrollDistance, value));
        this.scrollBy(0, limitedValue);
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int currentScrollValue = this.getScrollY();
        int newScrollValue = deltaY + scrollY;

        if (deltaY != 0) {
            int overScrollValue = currentScrollValue + newScrollValue;
            setHeaderScroll(overScrollValue, scrollY);
        }

        // Passing the computed limit in place of maxOverScrollY lets the framework's own
        // overscroll reach that many pixels past either end of the content.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }
}
