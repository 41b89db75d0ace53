/*
 * Hosts the app's two main pages, a mission page and a mine page, in a swipeable ViewPager with a
 * TabLayout below it. onCreate sets up a Volley request queue that other code reaches through the
 * static field, then initView builds the fragment list, the pager adapter, the tabs and their
 * listeners. If no uid is stored, it opens UserLoginActivity on top. An UpDataNow listener
 * registered through setUpDataNowListener is shared with the first fragment and is called while
 * the user swipes to the second page. Back presses at the bottom of the fragment stack go through
 * a double-press exit.
 */
package com.telsavo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telsavo.activity.UserLoginActivity;
import com.telsavo.activity.UpDataNow;
import com.telsavo.adapter.MainActivityFragmentAdapter;
import com.telsavo.fragment.MineFragment;
import com.telsavo.fragment.MissionFragment;
import com.telsavo.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MainActivityFragmentAdapter mainActivityFragmentAdapter;
    /**
     * Indexed in step with tabImages and with fragmentsList: index 0 is the home or mission page
     * and index 1 is the mine page.
     */
    private final int[] tabLables = { R.string.app_text_home, R.string.app_text_mine };
    private final int[] tabImages = { R.drawable.homepage_selector, R.drawable.mission_selector };
    /**
     * Set in initTabs from tabImages.length, so it is 0 until initTabs has run; the tab listener
     * loops up to it.
     */
    private int tabCounts;
    public List<Fragment> fragmentsList = new ArrayList<>();
    private FragmentManager manager;
    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 makes the first press
     * always show the prompt.
     */
    private long exitTime = 0;
    /**
     * Static, so other classes can send requests through MainActivity.queue. It is built from the
     * application context, so it does not hold on to this activity.
     */
    public static RequestQueue queue;
    public UpDataNow upDataNow;
    public static String uid = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        manager = getSupportFragmentManager();
        // This runs before initView, so the queue already exists when the fragments are created
        // and can use it.
        queue = Volley.newRequestQueue(this.getApplicationContext());
        initView();
    }
    /**
     * Returns true unconditionally; it does not read the stored uid that initView checks.
     */
    public static boolean isLogin(){
        return  true;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void initView() {
        // The list must be filled before the adapter is built, because the adapter, and the tabs
        // created from it, take their page count from this list.
        initFragmentList();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mainActivityFragmentAdapter = new MainActivityFragmentAdapter(manager,fragmentsList);
        mViewPager.setAdapter(mainActivityFragmentAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll callback while page 1 is the leftmost visible page, so
                // update() can run many times during one swipe. Until setUpDataNowListener has
                // been called, upDataNow is still null.
                if(position ==1){
                    upDataNow.update();
                }
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Creates one tab per adapter page. initTabs relies on these tabs existing when it calls
        // getTabAt.
        mTabLayout.setupWithViewPager(mViewPager);
        initTabs();
        // Moves the pager to the chosen page itself. It then marks only the chosen tab's icon and
        // label as selected, so the selector drawables show which tab is active.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);
                for (int i = 0; i < tabCounts; i++) {
                    View view = mTabLayout.getTabAt(i).getCustomView();
                    TextView tab_lable = (TextView) view.findViewById(R.id.tab_lable);
                    ImageView image = (ImageView) view.findViewById(R.id.tab_image);
                    if (i == position) {
                        image.setSelected(true);
                        tab_lable.setSelected(true);
                    } else {
                        image.setSelected(false);
                        tab_lable.setSelected(false);
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // SPUtil returns "-1" when no uid has been saved. That value means nobody is logged in, so
        // the login screen is opened over this one.
        if( ((String)SPUtil.get(getApplicationContext(),"uid","-1")).equals("-1")){
            startActivity(new Intent(MainActivity.this, UserLoginActivity.class));
        }

    }
    private void initTabs() {
        tabCounts = tabImages.length;
        // getTabAt(i) can only return a tab if the adapter has at least tabImages.length pages.
        // There are two fragments and two images, so both tabs exist.
        for (int i = 0; i < tabCounts; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(getView(i));
        }
        mViewPager.setCurrentItem(0);
        // Selecting the custom view's root also passes the selected state down to its icon and
        // label, so tab 0 starts out highlighted.
        mTabLayout.getTabAt(0).getCustomView().setSelected(true);
    }
    private View getView(int i) {
        // Each tab gets its own freshly inflated view with no parent, using the icon and label at
        // the same index.
        View view = View.inflate(getApplicationContext(), R.layout.activity_tab_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.tab_image);
        TextView lable = (TextView) view.findViewById(R.id.tab_lable);
        image.setImageResource(tabImages[i]);
        lable.setText(tabLables[i]);
        return view;
    }
    private void initFragmentList() {
        fragmentsList.add(new MissionFragment());
        fragmentsList.add(new MineFragment());

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // The double-press exit only applies when no fragment transactions are on the back stack.
        // Otherwise the back press is handled normally. Returning false after exit() still counts
        // the key as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && manager.getBackStackEntryCount() <= 0) {
            exit();
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;

    }
    public void exit(){
        // Example: a press at 10000 ms shows the toast and sets exitTime to 10000. A second press
        // at 11500 ms is within 2000 ms, so the app finishes. A press at 12500 ms would only show
        // the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000){
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // finish() closes the activity, and System.exit(0) then ends the whole process.
            System.exit(0);
        }
    }
    /**
     * Stores the listener for the page-scroll callback and also hands it to fragment 0. This
     * assumes initFragmentList has put a MissionFragment at index 0.
     */
    public void setUpDataNowListener(UpDataNow upDataNow){
        this.upDataNow = upDataNow;
        ((MissionFragment) fragmentsList.get(0)).setUpDataNowListener(upDataNow);
    }
}
