/*
 * Displays the static user-agreement layout and has no other logic; SelectCardTypeActivity opens
 * it from its agreement link.
 */
package com.telsavo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telsavo.R;

/**
 * 用户协议
 */

public class ProtoleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protole);
    }
}
