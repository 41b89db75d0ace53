/*
 * Shows the detail of a completed order whose id arrives as the "uid" extra of the launching
 * intent. initView binds the views, attaches an adapter to the shared orderInfoList, then calls
 * requestHttp. The reply is parsed with Gson into HasDoneOrderBeanInfo. The first order-state
 * entry fills the buyer and delivery fields, and each goods line is appended to the list and adds
 * cost times count to the total. Rows appear only after notifyDataSetChanged at the end of the
 * callback, because the adapter reads the same list instance.
 */
package com.telsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.R;
import com.telsavo.adapter.HasAccept_OrderInfo_ListView_Adapter;
import com.telsavo.entity.HasAcceptOrderInfo;
import com.telsavo.entity.HasDoneOrderBeanInfo;
import com.telsavo.view.WholeListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HasDone_OrderInfoActivity extends AppCompatActivity implements View.OnClickListener {

  private ImageView IV_back;
  private TextView TV_back;
  private TextView TV_buyeraddress;
  private TextView TV_sendtime;
  private TextView TV_buyername;
  private TextView TV_buyerphone;
  private TextView TV_postdate;
  private TextView TV_dno;
  private TextView TV_total;
  private WholeListView caidanListView;
  private HasAccept_OrderInfo_ListView_Adapter adapter;
  /**
   * Shared with the adapter; the callback appends to this list and then notifies the adapter
   * instead of replacing it.
   */
  List<HasAcceptOrderInfo> orderInfoList = new ArrayList<>();
  private DecimalFormat df;
  /**
   * Accumulated across the goods lines of the reply; starts at 0.0.
   */
  private double total;
  private String orderId;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      // Stays null when there is no intent, and then requestHttp sends nothing.
      orderId = intent.getExtras().getString("uid");
    }
    setContentView(R.layout.hasdone_frag_listview_inner_orderinfo);
    initView();
  }

  private void initView() {
    IV_back = (ImageView) findViewById(R.id.IV_back);
    TV_back = (TextView) findViewById(R.id.TV_back);
    TV_buyeraddress = (TextView) findViewById(R.id.TV_buyeraddress);
    TV_sendtime = (TextView) findViewById(R.id.TV_sendtime);
    TV_buyername = (TextView) findViewById(R.id.TV_buyername);
    TV_buyerphone = (TextView) findViewById(R.id.TV_buyerphone);
    TV_postdate = (TextView) findViewById(R.id.TV_postdate);
    TV_dno = (TextView) findViewById(R.id.TV_dno);
    TV_total = (TextView) findViewById(R.id.TV_total);
    caidanListView = (WholeListView) findViewById(R.id.LV_order_detail);

    IV_back.setOnClickListener(this);
    TV_back.setOnClickListener(this);

    // Always two decimals, e.g. 3.5 becomes "3.50" and 0.5 becomes "0.50".
    df = new DecimalFormat("##0.00");
    adapter = new HasAccept_OrderInfo_ListView_Adapter(getApplicationContext(), orderInfoList);
    caidanListView.setAdapter(adapter);

    // Runs after the adapter is attached, so rows added in the callback have a view to appear in.
    requestHttp();

  }

  void requestHttp(){
    if(orderId!=null){
      String url = "http://203.0.113.10/index.php?ctrl=member&action=showOrderInfo&orderid="+orderId;
      RequestParams params = new RequestParams(url);

      x.http().get(params, new Callback.CommonCallback<String>() {
        @Override public void onSuccess(String result) {
          Type type = new TypeToken<HasDoneOrderBeanInfo>() {
          }.getType();
          HasDoneOrderBeanInfo orderBeanInfo = new Gson().fromJson(result, type);
          // Only the first order-state entry is used for the header fields.
          HasDoneOrderBeanInfo.OrderStateBean stateBean = orderBeanInfo.getOrderState().get(0);
          List<HasDoneOrderBeanInfo.OrderInfoBean> orderInfoBeanList = orderBeanInfo.getOrderInfo();

          TV_buyeraddress.setText(stateBean.getBuyeraddress());
          TV_buyername.setText(stateBean.getBuyername());
          TV_buyerphone.setText(stateBean.getBuyerphone());
          TV_postdate.setText(stateBean.getPostdate());
          TV_dno.setText(stateBean.getDno());
          TV_sendtime.setText(stateBean.getSendtime());

          for (HasDoneOrderBeanInfo.OrderInfoBean bean:orderInfoBeanList){
            orderInfoList.add(new HasAcceptOrderInfo(bean.getGoodsname(),bean.getGoodscount(),bean.getGoodscost()));
            // Cost and count arrive as strings; e.g. cost "12.5" and count "2" add 25.0 to total.
            double cost = Double.parseDouble(bean.getGoodscost());
            double count = Double.parseDouble(bean.getGoodscount());
            total += cost*count;
          }
          String t = df.format(total);
          if (total==0){
            TV_total.setText("0.00");
          }else {
            TV_total.setText(t);
          }
          adapter.notifyDataSetChanged();
        }
        // Failures are ignored, so the screen keeps its layout defaults and an empty list.
        @Override public void onError(Throwable ex, boolean isOnCallback) {
        }
        @Override public void onCancelled(CancelledException cex) {
        }
        @Override public void onFinished() {
        }
      });
    }
  }
  /**
   * Both back controls share one case and close the screen.
   */
  @Override public void onClick(View view) {
    switch (view.getId()){
      case R.id.IV_back:
      case R.id.TV_back:
        finish();
        break;
    }
  }
}
