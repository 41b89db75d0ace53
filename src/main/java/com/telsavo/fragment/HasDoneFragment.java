/*
 * Shows the logged-in user's finished orders in a pull-to-refresh list, together with a total
 * count. requestData fetches one JSON response by uid through xUtils. Gson turns its result field
 * into HasDoneOrderBean rows for the outer adapter and its allnum field into
 * HasDoneOrderBeanAllNum entries, and the first entry supplies the total shown in mOrderSum. The
 * uid is read from SPUtil in initView and read again on resume while it is still "-1". Loads
 * happen on resume, on each pull from the top and whenever the pager makes this page visible.
 */
package com.telsavo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.R;
import com.telsavo.adapter.HasDone_OrderList_OutterAdapter;
import com.telsavo.entity.HasDoneOrderBean;
import com.telsavo.entity.HasDoneOrderBeanAllNum;
import com.telsavo.util.CommonKit;
import com.telsavo.util.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HasDoneFragment extends Fragment {
    private View view;
    private HasDone_OrderList_OutterAdapter outterAdapter;
    private PullToRefreshListView mOutterListview;
    private TextView mOrderSum;
    private List<HasDoneOrderBean> hasDoneOrderBeanList = new ArrayList<>();
    private List<HasDoneOrderBeanAllNum> hasDoneOrderBeanAllNumList = new ArrayList<>();
    /**
     * Holds "-1" while no login is stored; every request sends whatever value it holds.
     */
    private String uid;
    private IntentFilter filter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hasdone_frag, container, false);
        initView(view);


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.accept");
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(myReceiver,filter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs in onCreateView before onResume, so uid is set here. A missing login is
        // retried by reading SPUtil again.
        if (uid.equals("-1")) {
            uid = (String) SPUtil.get(getContext(), "uid", "-1");
        }
        // Sent even when uid is still "-1", in which case the server receives that value.
        requestData(uid);
    }

    private void initView(View view) {
        mOrderSum = (TextView) view.findViewById(R.id.TV_allsum);
        mOutterListview = (PullToRefreshListView) view.findViewById(R.id.LV_outer_listview);
        outterAdapter = new HasDone_OrderList_OutterAdapter(getContext(), hasDoneOrderBeanList);
        mOutterListview.setAdapter(outterAdapter);

        uid = (String) SPUtil.get(getContext(), "uid", "-1");
        // Pull-to-refresh is wired only when a uid exists at view creation. A later login still
        // gets loads from onResume and from visibility changes.
        if ("-1".equals(uid)) {
            CommonKit.showToast(getContext(), "当前用户未登录，请先登录");
        } else {
            mOutterListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mOutterListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    requestData(uid);
                }
            });
        }
    }


    private void requestData(String uid) {
        // Same member endpoint as the accepted list, with the showFinshOrder action.
        String url = "http://203.0.113.10/index.php?ctrl=member&action=showFinshOrder&uid=" + uid;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Both lists are cleared before parsing, so each response replaces, rather
                    // than appends to, the shown orders and total.
                    hasDoneOrderBeanList.clear();
                    hasDoneOrderBeanAllNumList.clear();
                    mOutterListview.onRefreshComplete();
                    // A missing result throws JSONException, and the catch then leaves both lists
                    // empty without notifying the adapter.
                    String string = result.getString("result");
                    Type type = new TypeToken<List<HasDoneOrderBean>>() {
                    }.getType();
                    List<HasDoneOrderBean> list = new Gson().fromJson(string, type);
                    for (HasDoneOrderBean hasDoneOrderBean : list) {
                        hasDoneOrderBeanList.add(hasDoneOrderBean);
                    }

                    //所有单子数
                    String allnum = result.getString("allnum");
                    // allnum is parsed as a list, but only its first entry is shown; for example
                    // [{"allnum":"12"}] gives one entry and mOrderSum shows 12.
                    Type allnumType = new TypeToken<List<HasDoneOrderBeanAllNum>>() {
                    }.getType();
                    List<HasDoneOrderBeanAllNum> allnumList = new Gson().fromJson(allnum, allnumType);
                    for (HasDoneOrderBeanAllNum hasDoneOrderBeanAllNum : allnumList) {
                        hasDoneOrderBeanAllNumList.add(hasDoneOrderBeanAllNum);
                    }
                    // Requires the allnum array to hold at least one entry, because get(0) on an
                    // empty list throws IndexOutOfBoundsException.
                    mOrderSum.setText(hasDoneOrderBeanAllNumList.get(0).getAllnum());

                    outterAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Also called in onFinished, so failed requests stop the refresh indicator
                    // too.
                    mOutterListview.onRefreshComplete();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mOutterListview.onRefreshComplete();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses getActivity(), so the fragment must still be attached when onDestroy runs.
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager calls this when this page becomes the visible one, so switching to this tab
        // reloads the orders.
        if (isVisibleToUser)

        {
            requestData(uid);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }


    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.accept")){

            }
        }
    };


}
