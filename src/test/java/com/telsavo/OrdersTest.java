/*
 * Runs the rider's order flows end to end against the backend from BackendTest: the offered,
 * accepted and finished lists, accepting checked orders, the rest switch, the ad carousel and the
 * details screen. Most tests start through riderOpensTheApp and then act through helpers that pull
 * a list, tap a row or let animations settle. Because loads finish asynchronously, each action is
 * followed by idling the main looper or by polling with waitFor. Row lookups go through rows,
 * which unwraps a HeaderViewListAdapter when the list has one.
 */
package com.telsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.activity.AdActivity;
import com.telsavo.activity.HasDone_OrderInfoActivity;
import com.telsavo.fragment.MissionFragment;
import com.telsavo.view.Indicator_Line;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends BackendTest {

    @Test
    public void offeredOrdersShowTheRiderAndTheListAndRowsToggleTheirCheckbox() throws Exception {
        MainActivity main = riderOpensTheApp();
        PullToRefreshListView offered = main.findViewById(R.id.LV_orders_mine);
        assertEquals("张师傅", text(main.getWindow().getDecorView(), R.id.TV_name));
        ListAdapter rows = rows(offered);
        assertEquals("王女士", text(rows.getView(0, null, offered), R.id.TV_order_name));

        // MissionFragment.checkedList is static, so the test reads the checked orders straight
        // from it; a second tap on the same row unchecks it and empties the list.
        tapRow(offered, 1);
        assertEquals(1, MissionFragment.checkedList.size());
        assertTrue(((CheckBox) rows.getView(1, null, offered).findViewById(R.id.CB_choice)).isChecked());
        assertFalse(((CheckBox) rows.getView(0, null, offered).findViewById(R.id.CB_choice)).isChecked());
        tapRow(offered, 1);
        assertTrue(MissionFragment.checkedList.isEmpty());
        assertFalse(((CheckBox) rows.getView(1, null, offered).findViewById(R.id.CB_choice)).isChecked());

        // Giving order 201 the logged-in rider's uid should add it to the next load, taking the
        // offered list from three rows to four.
        backend.orders.get("201").uid = "1";
        pull(offered);
        waitFor("the pulled list", () -> rows(offered).getCount() == 4);
    }

    @Test
    public void loggedOutMainPageSaysSoAndLoadsNoOrders() {
        // There is no loggedIn call here, so the activity starts with no stored rider.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.TV_name));
        assertTrue(ShadowToast.showedToast("当前用户未登录，请先登录"));
        assertEquals(0, rows(main.findViewById(R.id.LV_orders_mine)).getCount());
    }

    @Test
    public void acceptingTheCheckedOrdersMovesThemToTheAcceptedList() throws Exception {
        MainActivity main = riderOpensTheApp();
        PullToRefreshListView offered = main.findViewById(R.id.LV_orders_mine);
        PullToRefreshListView accepted = main.findViewById(R.id.LV_hasAccept_listview);
        waitFor("the accepted list", () -> rows(accepted).getCount() == 1);

        // The reload builds new row objects, so a change in the identity of row 0 shows that it
        // has finished.
        Object firstRow = rows(offered).getItem(0);
        click(main, R.id.IV_accept_order);
        // The accept ends by reloading the offered list, which clears the checks: wait for it before checking rows.
        waitFor("the offered list to reload", () -> rows(offered).getItem(0) != firstRow);
        assertEquals("nothing checked, nothing accepted", "offered", backend.orders.get("101").status);

        // Rows 0 and 2 are orders 101 and 103. Accepting them grows the accepted list from one row
        // to three and leaves 102 offered.
        tapRow(offered, 0);
        tapRow(offered, 2);
        click(main, R.id.IV_accept_order);
        waitFor("the accepted list", () -> rows(accepted).getCount() == 3);
        assertEquals("accepted", backend.orders.get("101").status);
        assertEquals("offered", backend.orders.get("102").status);
        assertEquals("accepted", backend.orders.get("103").status);
        waitFor("the offered list", () -> rows(offered).getCount() == 1);
        assertEquals("赵先生", text(rows(offered).getView(0, null, offered), R.id.TV_order_name));
    }

    @Test
    public void restingClearsTheListAndTellsTheServerUntilBackOnline() throws Exception {
        MainActivity main = riderOpensTheApp();
        PullToRefreshListView offered = main.findViewById(R.id.LV_orders_mine);
        tapRow(offered, 2);
        // TB_switch puts the rider to rest: the status text changes, IV_online turns selected and
        // the offered list empties.
        click(main, R.id.TB_switch);
        assertEquals("休息中", text(main.getWindow().getDecorView(), R.id.TV_zhuangtai));
        assertTrue(main.findViewById(R.id.IV_online).isSelected());
        assertEquals(0, rows(offered).getCount());
        // the checks went with the emptied list, so accepting has nothing to look up
        click(main, R.id.IV_accept_order);
        // The backend records rest as rider state "1" and the later return as "0".
        waitFor("the server to hear of the rest", () -> "1".equals(backend.riders.get("1").state));

        pull(offered);
        // Runs pending main-thread work so that the refused load's toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该用户休息中", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(offered).getCount());

        click(main, R.id.TB_switch);
        assertEquals("接单中", text(main.getWindow().getDecorView(), R.id.TV_zhuangtai));
        assertFalse(main.findViewById(R.id.IV_online).isSelected());
        waitFor("the server to hear of the return", () -> "0".equals(backend.riders.get("1").state));
        // The app asks for orders and reports the state at once, in either order: a pull then loads them.
        pull(offered);
        waitFor("the offered list", () -> rows(offered).getCount() == 3);
    }

    @Test
    public void adPagerShowsTheAdAdvancesAndOpensItsLink() throws Exception {
        MainActivity main = riderOpensTheApp();
        ViewPager ads = main.findViewById(R.id.vp);
        waitFor("the ad image", () -> ads.getChildCount() > 0 && ((ImageView) ads.getChildAt(0)).getDrawable() != null);
        int first = ads.getCurrentItem();
        // Each 3-second advance of the main looper's clock should move the carousel exactly one
        // page.
        for (int page = 1; page <= 5; page++) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(first + page, ads.getCurrentItem());
        }
        assertTrue("pages left behind are removed", ads.getChildCount() <= 3);

        ads.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://203.0.113.10/promo.html", link.getDataString());
        // With activity checking on, Robolectric refuses an intent that no activity resolves. The
        // second click therefore finds no browser and must fall back to AdActivity, with the link
        // in its url extra.
        shadowOf(main.getApplication()).checkActivities(true);
        ads.getChildAt(0).performClick();
        link = shadowOf(main).getNextStartedActivity();
        assertEquals("no browser: the app's own page", AdActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://203.0.113.10/promo.html", link.getStringExtra("url"));

        Fragment mission = main.fragmentsList.get(0);
        // Detaching the mission fragment destroys its view, so after another 3 seconds the page
        // must still be first + 5.
        main.getSupportFragmentManager().beginTransaction().detach(mission).commitNow();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the carousel stops with its view", first + 5, ads.getCurrentItem());
    }

    @Test
    public void minePageSwitchesBetweenAcceptedAndFinishedWithTheIndicator() throws Exception {
        MainActivity main = riderOpensTheApp();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Settling lets the tab switch finish before the mine page's views are looked up.
        settle(main);
        // The mine page holds its own pager, whose two pages are switched by the accepted and
        // finished labels.
        ViewPager pages = main.findViewById(R.id.homepage_viewpager);
        Indicator_Line indicator = main.findViewById(R.id.indicator);
        View accepted = main.findViewById(R.id.TV_hasAccept);
        View done = main.findViewById(R.id.TV_hasDone);
        assertTrue(accepted.isSelected());

        done.performClick();
        settle(main);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(done.isSelected());
        assertFalse(accepted.isSelected());
        assertTrue(indicator.getWidth() > 0);
        // On page 1 the indicator is shifted by one indicator width, and back on page 0 its offset
        // returns to 0; 0.5 px allows for rounding.
        assertEquals(indicator.getWidth(), indicator.getTranslationX(), 0.5f);

        pages.setCurrentItem(0);
        settle(main);
        assertTrue(accepted.isSelected());
        assertFalse(done.isSelected());
        assertEquals(0f, indicator.getTranslationX(), 0.5f);

        Fragment mine = main.fragmentsList.get(1);
        // Detaching and attaching rebuild the mine fragment's view. The pager is therefore looked
        // up again from the new view and must still have both pages.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        settle(main);
        ViewPager rebuilt = mine.getView().findViewById(R.id.homepage_viewpager);
        assertEquals(2, rebuilt.getAdapter().getCount());
        assertTrue("the rebuilt pager shows its page", rebuilt.getChildCount() > 0);
    }

    @Test
    public void acceptedOrdersRefreshAndOpenTheirDetails() throws Exception {
        MainActivity main = riderOpensTheApp();
        PullToRefreshListView accepted = main.findViewById(R.id.LV_hasAccept_listview);
        waitFor("the accepted list", () -> rows(accepted).getCount() == 1);
        assertEquals("孙先生", text(rows(accepted).getView(0, null, accepted), R.id.TV_accept_name));

        // Marking order 102 accepted in the backend should add a second row on the next pull.
        backend.orders.get("102").status = "accepted";
        pull(accepted);
        waitFor("the pulled list", () -> rows(accepted).getCount() == 2);

        // Row 0 is now order 102, and tapping it should start HasDone_OrderInfoActivity with that
        // uid.
        tapRow(accepted, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(HasDone_OrderInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("uid"));
    }

    @Test
    public void finishedOrdersShowTheCountAndOpenDetailsWithTheGoodsTotal() throws Exception {
        MainActivity main = riderOpensTheApp();
        PullToRefreshListView done = main.findViewById(R.id.LV_outer_listview);
        waitFor("the finished list", () -> rows(done).getCount() == 2);
        // TV_allsum shows the count of finished orders.
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.TV_allsum));

        // A click on the row view itself, not a list item click, should start the details screen
        // for order 105.
        rows(done).getView(0, null, done).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("105", intent.getStringExtra("uid"));
        // The started intent is fed to a real build of the details activity, which loads the order
        // asynchronously; the total appearing marks the load as done.
        HasDone_OrderInfoActivity details = Robolectric.buildActivity(HasDone_OrderInfoActivity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor("the details", () -> "37.00".equals(text(root, R.id.TV_total)));
        assertEquals("周女士", text(root, R.id.TV_buyername));
        assertEquals("文化路5号", text(root, R.id.TV_buyeraddress));
        assertEquals("13700000105", text(root, R.id.TV_buyerphone));
        assertEquals("2026-12-16", text(root, R.id.TV_postdate));
        assertEquals("18:30", text(root, R.id.TV_sendtime));
        assertEquals("D20261216105", text(root, R.id.TV_dno));
        ListView goods = details.findViewById(R.id.LV_order_detail);
        // Two goods lines are listed, and the name in the second row is checked.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("可乐", text(goods.getAdapter().getView(1, null, goods), R.id.TV_goodsname));
        click(details, R.id.IV_back);
        assertTrue(details.isFinishing());
    }

    /** Rider 1 is logged in and starts the app; it waits for the offered orders. */
    private MainActivity riderOpensTheApp() throws InterruptedException {
        // Stores rider 1 before the activity starts, then blocks until the offered list shows its
        // three rows, so each test begins from a loaded list.
        loggedIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView offered = main.findViewById(R.id.LV_orders_mine);
        waitFor("the offered list", () -> rows(offered).getCount() == 3);
        return main;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(PullToRefreshListView list) {
        // One down event at y 5, then 30 moves in 20 px steps from y 25 to 605, drag the list 600
        // px before the release; all events share one timestamp.
        long time = SystemClock.uptimeMillis();
        // Dispatching, rather than calling onTouchEvent, sends the events through the view group's
        // interception step as a real touch would.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 25; y <= 605; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 605, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the page animations end: a second passes and the screen draws a frame. */
    private static void settle(MainActivity main) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View root = main.getWindow().getDecorView();
        // Drawing into a bitmap the size of the decor view runs draw-time work. createBitmap
        // throws if either size is zero, so the window must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping it gives row indices that start at the first real row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** A tap on row i, as the list reports it: the position counts the list's headers. */
    private static void tapRow(PullToRefreshListView list, int i) {
        ListView listView = list.getRefreshableView();
        View row = rows(list).getView(i, null, listView);
        // With one header, row 0 is reported as position 1, so the header count is added to i.
        listView.performItemClick(row, listView.getHeaderViewsCount() + i, rows(list).getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
