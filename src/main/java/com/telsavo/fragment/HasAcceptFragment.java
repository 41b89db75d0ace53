/*
 * Shows the logged-in user's accepted orders in a pull-to-refresh list. The uid stored through
 * SPUtil selects the orders: requestData fetches them over HTTP with xUtils, Gson turns the JSON
 * result field into HasAcceptOrderBean objects, and mOrderBeanList, which the adapter reads, is
 * refilled before the adapter is notified. A reload runs on every onResume, on each pull from the
 * top, and whenever the hosting MainActivity calls the UpDataNow listener registered here. Tapping
 * a row opens HasDone_OrderInfoActivity with that order's id as the "uid" extra.
 */
package com.telsavo.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.MainActivity;
import com.telsavo.R;
import com.telsavo.activity.HasDone_OrderInfoActivity;
import com.telsavo.activity.UpDataNow;
import com.telsavo.adapter.HasAcceptOrderAdapter;
import com.telsavo.entity.HasAcceptOrderBean;
import com.telsavo.util.CommonKit;
import com.telsavo.util.SPUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HasAcceptFragment extends Fragment {
    private View view;
    private PullToRefreshListView mListView;
    private HasAcceptOrderAdapter orderAdapter;
    /**
     * The adapter renders this same list object, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<HasAcceptOrderBean> mOrderBeanList = new ArrayList<>();
    private ListAdapter adapter;
    private int mLastVisiblePosition;
    /**
     * Cleared when a load starts and set again in onSuccess, so it stays false after a request
     * that fails.
     */
    private boolean mVolleyIsFree = true;
    /**
     * Page counter that onSuccess reads to decide whether to clear the list before adding.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hasaccept_frag, container, false);
        initView();
        return view;
    }

    /**
     * Must run after onCreateView has inflated view, since every lookup goes through it. The host
     * must be a MainActivity, or the cast used to register the update listener throws
     * ClassCastException.
     */
    @TargetApi(23)
    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.LV_hasAccept_listview);
        orderAdapter = new HasAcceptOrderAdapter(getContext(), mOrderBeanList);
        mListView.setAdapter(orderAdapter);

        // Only a pull down from the top of the list triggers a refresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), HasDone_OrderInfoActivity.class);
                // The click's id is used as an index into mOrderBeanList, so this relies on the
                // adapter's item ids matching list indexes.
                intent.putExtra("uid", mOrderBeanList.get((int) id).getId());
                startActivity(intent);

            }
        });

        ((MainActivity) getActivity()).setUpDataNowListener(new UpDataNow() {
            @Override
            public void update() {

                // The request is asynchronous, so the list is refilled later, in onSuccess, not
                // before this method returns.
                requestData(1);

                for (HasAcceptOrderBean hasAcceptOrderBean : mOrderBeanList) {
                }
            }
        });
    }


    /**
     * Fills the list with ten sample orders with ids 0 to 9, without notifying the adapter.
     */
    private void initData() {
        mVolleyIsFree = false;

        for (int i = 0; i < 10; i++) {

            mOrderBeanList.add(new HasAcceptOrderBean("" + i, "王女士", "示例小区", "13800000000", "2018-1-12", "12:00"));
        }

        mVolleyIsFree = true;

    }

    public void requestData(int page) {
        mVolleyIsFree = false;
        // SPUtil returns the default "-1" when no uid is stored, which counts as not logged in.
        String uid = (String) SPUtil.get(getContext(), "uid", "-1");
        // When logged out, a toast asks the user to log in first and no request is sent.
        if (uid.equals("-1"))
            CommonKit.showToast(getContext(), "该用户还未登录，请先登录");
        else {
            // The server picks the orders by the uid query parameter; xUtils parses the body as a
            // JSONObject for the callback.
            String url = "http://203.0.113.10/index.php?ctrl=member&action=showReceiveOrder&uid=" + uid;
            RequestParams params = new RequestParams(url);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        mVolleyIsFree = true;
                        // Nothing in this class changes the field, so it is 1 on every response,
                        // and the old orders are always cleared and replaced by the new set.
                        if (HasAcceptFragment.this.page == 1) {
                            mOrderBeanList.clear();
                        }

                        // The result value is read as text and then parsed by Gson as a list; a
                        // missing result throws JSONException and skips the adapter update.
                        String string = result.getString("result");
                        Type type = new TypeToken<List<HasAcceptOrderBean>>() {
                        }.getType();
                        List<HasAcceptOrderBean> hasAcceptOrderBeanList = new Gson().fromJson(string, type);

                        for (HasAcceptOrderBean hasAcceptOrderBean : hasAcceptOrderBeanList) {
                            mOrderBeanList.add(hasAcceptOrderBean);
                        }
                        orderAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // onRefreshComplete runs here and again in onFinished, which xUtils calls
                        // after both success and failure, so the refresh indicator also stops when
                        // onError fires.
                        mListView.onRefreshComplete();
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
                    mListView.onRefreshComplete();
                }
            });

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("已接单", "Onresume（）");
        // Reloads each time the fragment returns to the foreground, in addition to the pull and
        // listener triggers.
        requestData(1);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
