/*
 * The three overscroll views each report vertical overscroll to their OnOverScrollListener, with
 * the scrollY passed in, and cap the resulting scroll. Horizontal-only movement reports nothing.
 */
package com.evlalin.utility.overscroll;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.lorsaza.lorsaza.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class OverscrollViewsTest extends AppTest {

    @Test
    public void eachViewTellsItsListenerAndCapsTheOverscroll() {
        Context context = RuntimeEnvironment.getApplication();
        OverscrollListView list = new OverscrollListView(context);
        OverscrollGridView grid = new OverscrollGridView(context);
        OverscrollScrollView scroll = new OverscrollScrollView(context);
        List<String> told = new ArrayList<>();
        OnOverScrollListener listener = (view, position) -> told.add(view.getClass().getSimpleName() + " " + position);
        list.setOnOverScrollListener(listener);
        grid.setOnOverScrollListener(listener);
        scroll.setOnOverScrollListener(listener);

        // The arguments are deltaX, deltaY, scrollX, scrollY, the two scroll ranges, the two max
        // overscrolls and isTouchEvent. Each view reports scrollY 7 and, despite the max of 0
        // passed in, scrolls to its own cap of 150 after a deltaY of 1000.
        list.overScrollBy(0, 1000, 0, 7, 0, 0, 0, 0, true);
        grid.overScrollBy(0, 1000, 0, 7, 0, 0, 0, 0, true);
        scroll.overScrollBy(0, 1000, 0, 7, 0, 0, 0, 0, true);
        assertEquals("[OverscrollListView 7, OverscrollGridView 7, OverscrollScrollView 7]", told.toString());
        for (View view : new View[]{list, grid, scroll}) {
            assertEquals("150dp at density 1", 150, view.getScrollY());
        }

        // Only deltaX is nonzero here, so the listener is not called again and the count stays at
        // 3.
        list.overScrollBy(30, 0, 0, 0, 0, 0, 0, 0, true);
        assertEquals("horizontal movement tells nothing", 3, told.size());
    }
}
