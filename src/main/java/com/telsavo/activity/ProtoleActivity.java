package com.telsavo.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 用户协议
 */

public class ProtoleActivity extends AppCompatActivity {

}
