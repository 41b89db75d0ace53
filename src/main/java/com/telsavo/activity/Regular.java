/*
 * Shows a list of rules built from two parallel string-array resources, item titles and their
 * explanations. initData pairs them by index into one map per row under the keys "tiaomu" and
 * "shuoming", and Regular_Adapter renders those maps. Either back control closes the screen.
 */
package com.telsavo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.adapter.Regular_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Regular extends AppCompatActivity implements View.OnClickListener{

  private ImageView IV_back;
  private TextView TV_back;
  private ListView listview;

  private List<Map<String,String>> textList = new ArrayList<>();
  private String keyTiaomu = "tiaomu";
  private String keyShuoming = "shuoming";

  private String[] tiaomu = new String[0];
  private String[] shuoming = new String[0];

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.regular);
    // Data is built first so the adapter created in initView receives the filled list.
    initData();
    initView();
  }

  private void initData() {
    tiaomu = this.getResources().getStringArray(R.array.regular_tiaomu);
    shuoming = this.getResources().getStringArray(R.array.regular_shuoming);
    // Driven by the title array's length, so the explanation array needs at least as many entries;
    // e.g. three titles and three explanations give three rows.
    for (int i = 0; i < tiaomu.length; i++) {
      HashMap<String,String> map = new HashMap<>();
      map.put(keyTiaomu,tiaomu[i]);
      map.put(keyShuoming,shuoming[i]);
      textList.add(map);
    }
  }

  private void initView() {
    IV_back = (ImageView) findViewById(R.id.IV_back);
    TV_back = (TextView) findViewById(R.id.TV_back);
    listview = (ListView) findViewById(R.id.listview);
    Regular_Adapter adapter = new Regular_Adapter(getApplicationContext(),textList);
    listview.setAdapter(adapter);

    IV_back.setOnClickListener(this);
    TV_back.setOnClickListener(this);
  }

  /**
   * Only the two back views are registered, so any click here means leave.
   */
  @Override public void onClick(View view) {
    finish();
  }
}
