/*
 * Hosts a two-page ViewPager that holds a HasAcceptFragment and a HasDoneFragment, with two tab
 * labels and a sliding indicator. Tapping a label selects it and switches the page. Scrolling the
 * pager moves both the indicator view and the Indicator_Line and updates which label is marked
 * selected. The child fragments are managed by getChildFragmentManager, which is taken before
 * initView builds the pager adapter.
 */
package com.telsavo.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.activity.UpDataNow;
import com.telsavo.adapter.MainActivityFragmentAdapter;
import com.telsavo.view.Indicator_Line;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView hasAccept;
    private TextView hasDone;
    private View indicator;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Indicator_Line indicatorLine;
    private ViewPager mViewPager;
    private WindowManager windowManager;
    private FragmentManager manager;
    private HasAcceptFragment hasAcceptFragment = null;
    private HasDoneFragment hasDoneFragment = null;
    private ImageView mMessage;
    public UpDataNow upDataNow;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mission_frag, container, false);
        // Taken before initView because the pager adapter built there needs it.
        manager = getChildFragmentManager();
        initView();
        return view;
    }

    private void initView() {
        mViewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);
        hasAccept = (TextView) view.findViewById(R.id.TV_hasAccept);
        hasDone = (TextView) view.findViewById(R.id.TV_hasDone);
        indicator = view.findViewById(R.id.V_indicator);
        indicatorLine = (Indicator_Line) view.findViewById(R.id.indicator);
        mMessage = (ImageView) view.findViewById(R.id.IV_msg);

        windowManager = getActivity().getWindowManager();
        // Must run after the label views are found, since it marks hasAccept as selected.
        initFragmentList();

        setOnClickListener();


        MainActivityFragmentAdapter pagerAdapter = new MainActivityFragmentAdapter(manager, mFragmentList);
        mViewPager.setAdapter(pagerAdapter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setOnClickListener() {
        hasAccept.setOnClickListener(this);
        hasDone.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private ObjectAnimator ofFloat;
            private int prePosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Each tab is half the display width. On a 1080-pixel screen halfway between pages
                // (offset 0.5), the indicator moves 1080 × 0.5 / 2 = 270 pixels.
                int width = windowManager.getDefaultDisplay().getWidth();
                indicator.setTranslationX((width * positionOffset) / 2);
                // Asks the host activity to rebuild its options menu on every scroll callback.
                getActivity().invalidateOptionsMenu();
                // position is the left page of the pair being scrolled, so while dragging from
                // page 0 toward page 1, hasAccept stays selected until page 1 is reached.
                if (position == 0) {
                    isSelected(hasAccept);
                }
                if (position == 1) {
                    isSelected(hasDone);
                    // On page 1 the offset is 0, so the line above would put the indicator at 0;
                    // this pins it to the right half, 540 on a 1080-pixel screen.
                    indicator.setTranslationX(width / 2);
                }
                // The Indicator_Line gets the same position and offset, so it moves in step with
                // the indicator view.
                indicatorLine.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initFragmentList() {
        mFragmentList.clear();
        hasAcceptFragment = new HasAcceptFragment();
        hasDoneFragment = new HasDoneFragment();
        mFragmentList.add(hasAcceptFragment);
        mFragmentList.add(hasDoneFragment);
        // hasAccept starts selected to match page 0, which the pager shows first.
        hasAccept.setSelected(true);

    }

    @Override
    public void onClick(View v) {
        // mMessage also sends its clicks here but falls to default, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.TV_hasAccept:
                isSelected(hasAccept);
                // The scroll callbacks that follow set the same label again as the page changes.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.TV_hasDone:
                isSelected(hasDone);

                mViewPager.setCurrentItem(1);
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any view other than hasAccept selects hasDone, so exactly one label is selected after each
     * call.
     */
    void isSelected(TextView view) {
        if (view == hasAccept) {
            hasAccept.setSelected(true);
            hasDone.setSelected(false);
        } else {
            hasDone.setSelected(true);
            hasAccept.setSelected(false);
        }
    }

    public void setUpDataNowListener(UpDataNow upDataNow) {
        this.upDataNow = upDataNow;
    }

}
