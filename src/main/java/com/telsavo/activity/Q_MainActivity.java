/*
 * Inflates a tab layout and keeps references to its fragment container, the radio group and its
 * two radio buttons in fields; no listeners or fragments are set up in this class.
 */
package com.telsavo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsavo.R;

public class Q_MainActivity extends AppCompatActivity {

    private FrameLayout fragment_container;
    private RadioButton rb_homepage;
    private RadioButton rb_mission;
    private RadioGroup tab_menu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_main_activity);
        initView();
    }

    /**
     * The lookups must follow setContentView in onCreate, since before inflation findViewById
     * finds no views and returns null.
     */
    private void initView() {
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        rb_homepage = (RadioButton) findViewById(R.id.rb_homepage);
        rb_mission = (RadioButton) findViewById(R.id.rb_mission);
        tab_menu = (RadioGroup)findViewById(R.id.tab_menu);
    }
}
