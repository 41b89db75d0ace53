/*
 * Checks how the main activity starts up and exits, and that the shell and ad screens build. The
 * launch tests differ only in whether a rider uid is stored first: without one the login screen is
 * started, and with one nothing is started and the rider's name loads later. The back-key test
 * swaps in a security manager around the second press, so the process exit becomes an exception.
 */
package com.telsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.telsavo.activity.AdActivity;
import com.telsavo.activity.Q_MainActivity;
import com.telsavo.activity.UserLoginActivity;
import com.telsavo.fragment.MineFragment;
import com.telsavo.fragment.MissionFragment;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends BackendTest {

    @Test
    public void launchShowsTwoTabbedPagesAndOpensLoginWhenLoggedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertTrue(activity.fragmentsList.get(0) instanceof MissionFragment);
        assertTrue(activity.fragmentsList.get(1) instanceof MineFragment);
        // Each tab's custom view carries a label from string resources and an icon.
        assertEquals(activity.getString(R.string.app_text_home), text(tabs.getTabAt(0).getCustomView(), R.id.tab_lable));
        assertEquals(activity.getString(R.string.app_text_mine), text(tabs.getTabAt(1).getCustomView(), R.id.tab_lable));
        View first = tabs.getTabAt(0).getCustomView();
        View second = tabs.getTabAt(1).getCustomView();
        assertNotNull(((ImageView) first.findViewById(R.id.tab_image)).getDrawable());
        // Only the first tab's icon starts selected.
        assertTrue(first.findViewById(R.id.tab_image).isSelected());
        assertFalse(second.findViewById(R.id.tab_image).isSelected());
        assertEquals(UserLoginActivity.class.getName(), started(activity));

        // Selecting tab 1 moves the pager to page 1 and moves the selected state to that tab's
        // label.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(second.findViewById(R.id.tab_lable).isSelected());
        assertFalse(first.findViewById(R.id.tab_lable).isSelected());
    }

    @Test
    public void launchWithStoredUidOpensNoLogin() throws Exception {
        loggedIn("1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored uid nothing is started; the name arrives asynchronously, hence the
        // waitFor.
        assertNull(started(activity));
        waitFor("rider's name", () -> "张师傅".equals(text(activity.getWindow().getDecorView(), R.id.TV_name)));
    }

    @Test
    public void backShowsHintThenSecondPressFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the hint toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press also ends the process: refuse that here and see the activity finish.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so every other permission check passes, including the one
        // for restoring the previous manager in finally. Only checkExit throws, and it carries the
        // exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second press returns without trying to exit.
            fail("the second press should end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring the old manager lets later tests and the runner exit normally.
            System.setSecurityManager(previous);
        }
        // The activity was told to finish before the exit attempt.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shellAndAdScreensOpen() {
        Q_MainActivity shell = Robolectric.buildActivity(Q_MainActivity.class).setup().get();
        assertNotNull(shell.findViewById(R.id.rb_homepage));
        assertNotNull(shell.findViewById(R.id.fragment_container));
        Intent intent = new Intent().putExtra("url", "http://203.0.113.10/promo.html");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The ad screen's content view is the WebView itself, so it is the first child of the
        // content frame; its shadow reports the last URL it was asked to load.
        WebView web = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://203.0.113.10/promo.html", shadowOf(web).getLastLoadedUrl());
    }
}
