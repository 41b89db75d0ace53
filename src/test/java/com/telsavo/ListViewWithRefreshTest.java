/*
 * Drives ListViewWithRefresh with synthetic touch sequences, then checks which refresh listener
 * fired and the state the list is left in. Each test gets a fresh list of two rows laid out at 480
 * × 800. Two counters record how often each listener ran.
 */
package com.telsavo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.telsavo.util.ListViewWithRefresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two short rows in a 480 × 800 list, so its first and last rows both show. */
@RunWith(RobolectricTestRunner.class)
public class ListViewWithRefreshTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ListViewWithRefresh list = new ListViewWithRefresh(app);
    /**
     * Raised by the lambdas set in twoShortRows; each test starts at zero because JUnit builds a
     * new instance for each test.
     */
    private int pulledDown;
    private int pulledUp;

    @Before
    public void twoShortRows() {
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setPullDownRefreshListener(() -> pulledDown++);
        list.setPullUpRefreshListener(() -> pulledUp++);
        list.setLayoutParams(new AbsListView.LayoutParams(480, 800));
        // Measure and layout both run before any touch, so the rows are placed when the events
        // arrive.
        list.measure(exactly(480), exactly(800));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void matchParentListMeasuresToItsParentsSize() {
        list.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.measure(exactly(480), exactly(800));
        assertEquals(480, list.getMeasuredWidth());
        assertEquals(800, list.getMeasuredHeight());
    }

    @Test
    public void pullingUpLoadsMoreEvenWhenTheFirstRowShows() {
        // The finger moves up 200 px, from y 400 to 200.
        drag(400, 200);
        assertEquals(1, pulledUp);
        assertEquals(list.REFRESHING, list.currentState);
    }

    @Test
    public void aBriefTouchDuringARefreshLeavesItRunning() {
        drag(100, 400);
        assertEquals(1, pulledDown);
        // After a 300 px pull down has started a refresh, a 5 px move must not end it.
        drag(300, 305);
        assertEquals(list.REFRESHING, list.currentState);
    }

    private void drag(float fromY, float toY) {
        // Events go straight to onTouchEvent, skipping dispatch and interception; both times are
        // zero and x stays at 50.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
