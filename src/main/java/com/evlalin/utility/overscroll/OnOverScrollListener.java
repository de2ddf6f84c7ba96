package com.evlalin.utility.overscroll;

import android.view.View;

/**
 * Listener notified when an overscroll view is overscrolled
 */
public interface OnOverScrollListener {
    /**
     * position is the scroll Y the view held when the overscroll began, not the clamped step.
     */
    void viewOverScrolledToPosition(View view, int position);
}
