/*
 * Runs a home screen that shows the signed-in user's header, an ad pager that advances by itself,
 * and a pull-to-refresh list of orders fetched for the uid stored through SPUtil. Rows can be
 * ticked, and the ticked rows' order ids are sent together in one accept request. A toggle
 * switches between taking orders (station 0) and resting (station 1). Resting clears the list, and
 * each switch reports the new state to the server through qishouStation, which also runs on every
 * resume. All network work is xUtils GET requests whose callbacks update the views, and
 * requestOrder is the common reload point that clears both selection lists before each fetch.
 */
package com.telsavo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.MainActivity;
import com.telsavo.R;
import com.telsavo.activity.UserLoginActivity;
import com.telsavo.activity.Setting;
import com.telsavo.activity.UpDataNow;
import com.telsavo.adapter.MineOrderAdapter;
import com.telsavo.entity.AdBean;
import com.telsavo.entity.HttpUserBean;
import com.telsavo.entity.qiangdanBean;
import com.telsavo.util.CommonKit;
import com.telsavo.util.LruImageCache;
import com.telsavo.util.SPUtil;
import com.telsavo.view.CircleNetworkImage;
import com.telsavo.view.MyAdapter;
import com.telsavo.view.MyToggleButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Expects its host activity to be a MainActivity, because onCreateView casts to it to borrow the
 * shared Volley queue.
 */
public class MissionFragment extends Fragment implements View.OnClickListener {
    //ad
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Runs parallel to imageUrls: the link at index i belongs to the image at index i, and both
     * are handed to MyAdapter together.
     */
    private List<String> imageLink = new ArrayList<String>();
    /**
     * Holds the row ids of the ticked orders. Being static, it is shared by every instance, and it
     * is emptied at the start of each requestOrder.
     */
    public static List<Integer> checkedList = new ArrayList<Integer>();
    private MyAdapter adAdapter;
    private List<AdBean> adBeanList;
    private ViewPager ad_vp;
    private View view;
    /**
     * Order ids built from checkedList in submit and joined for the accept request. It is only
     * emptied by requestOrder, which submit's onFinished always triggers.
     */
    public static List<String> checked_IDList = new ArrayList<String>();
    //广告轮播，每3秒翻到下一页
    private Handler handler = new Handler(){
        // Each tick first drops every pending message, then moves one page on and queues the next
        // tick 3000 ms later, so at most one tick is ever pending.
        public void handleMessage(Message msg) {
            if (handler != null
                    && handler.getLooper() == Looper.getMainLooper()) {
                handler.removeCallbacksAndMessages(null);
            }
            int current = ad_vp.getCurrentItem();
            ad_vp.setCurrentItem(++current);
            handler.sendEmptyMessageDelayed(100, 3000);
        };
    };
    //判断是否登录
    public static String uid = "-1";

    //order
    private PullToRefreshListView orderListView;
    private MineOrderAdapter orderAdapter;
    private List<qiangdanBean> qiangdanList = new ArrayList<qiangdanBean>();
    //头像
    private CircleNetworkImage mCNIHeadpho;
    //用户名
    private TextView mUserName;
    //下线
    private MyToggleButton toggleButton;
    //setting
    private ImageView setting;
    //接单
    private ImageView jieshou;
    //接单和休息转台
    private TextView zhuangtai;
    //上线下线提示
    private ImageView onLine;
    //遮罩层
    private TextView zhezhao;
    /**
     * Server state code sent by qishouStation: 0 while taking orders, 1 while resting. It must be
     * set before qishouStation runs.
     */
    private int station = 0;
    /**
     * Mirrors the toggle. When it is false, requestOrder ends the refresh spinner without
     * fetching.
     */
    private boolean isOpen = true;
    private RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ClassCastException is thrown here if the fragment is attached to any other activity.
        MainActivity mainActivity = (MainActivity) getActivity();
        queue = mainActivity.queue;
        view = inflater.inflate(R.layout.homepage_frag, container, false);
        initView(view);
        return view;
    }

    /**
     * Finds the views, starts the first order and ad fetches, wires the list, and starts the ad
     * rotation. Because onDestroyView stops the rotation, the sendEmptyMessageDelayed here
     * restarts it each time the view is recreated.
     */
    private void initView(View view) {
        mCNIHeadpho = (CircleNetworkImage) view.findViewById(R.id.CNI_headpho);
        ad_vp = (ViewPager) view.findViewById(R.id.vp);
        orderListView = (PullToRefreshListView) view.findViewById(R.id.LV_orders_mine);
        mUserName = (TextView) view.findViewById(R.id.TV_name);
        toggleButton = (MyToggleButton) view.findViewById(R.id.TB_switch);
        setting = (ImageView) view.findViewById(R.id.IV_setting);
        zhuangtai = (TextView) view.findViewById(R.id.TV_zhuangtai);
        onLine = (ImageView) view.findViewById(R.id.IV_online);
        jieshou = (ImageView) view.findViewById(R.id.IV_accept_order);
        zhezhao = (TextView) view.findViewById(R.id.TV_zhezhao);
        //ad
        ad_vp.setCurrentItem(1073741823);
        //获取订单
        requestOrder();
        //广告图片
        getHttpAd();
        //订单
        orderAdapter = new MineOrderAdapter(getContext(),qiangdanList);
        orderListView.setAdapter(orderAdapter);
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down on the list simply reruns requestOrder, which also clears any ticked rows.
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestOrder();
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is cast to int and later used in submit as a position in
                // qiangdanList.
                int index = (int) id;
                //当前chebox被点击
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.CB_choice);
                // The checkbox is flipped by hand on a row click, and checkedList is then synced
                // from its new state.
                checkBox.setChecked(!checkBox.isChecked());
                //更新数据选中的集合
                if(checkBox.isChecked()){
                    if(!checkedList.contains(index)) {
                        checkedList.add(index);
                    }
                }else{
                    if (checkedList.contains(index)) {
                        // Removing by Integer.valueOf removes the value. remove(index) with an int
                        // would remove by position instead: with checkedList [7, 2], unticking row
                        // 2 must remove the value 2, not the element at position 2.
                        checkedList.remove(Integer.valueOf(index));
                    }
                }
                orderAdapter.notifyDataSetChanged();
            }
        });
        // Starts the carousel 3 s after the view is built. Each handled tick reschedules itself.
        handler.sendEmptyMessageDelayed(100, 3000);
        addListener();

    }

    /**
     * Fills the list with 100 sample orders whose ids are "0" to "99" and whose other fields are
     * the same.
     */
    private void initFalseData() {
        for(int x=0;x<100;x++){
            qiangdanList.add(new qiangdanBean(x+"","测试用户","示例地址","13800000000","11:20"));
        }
    }

    /**
     * Wires the click targets and the on/off toggle, and sets the avatar's default resource and an
     * initial image URL. initData later replaces these for a signed-in user.
     */
    private void addListener() {
        mUserName.setOnClickListener(this);
        setting.setOnClickListener(this);
        jieshou.setOnClickListener(this);
        zhezhao.setOnClickListener(this);
        mCNIHeadpho.setDefaultImageResId(R.mipmap.cniheadpho);
        mCNIHeadpho.setImageUrl("https://eat.online.sh.cn/eat/gb/content/attachement/jpg/site1/20141023/00251162344815b2992c09.jpg",new ImageLoader(queue,LruImageCache.instance()));
        //切换点击事件
        toggleButton.setOnToggleButtonClickListener(new MyToggleButton.ToggleButtonClickListener() {
            @Override
            public void toggleSwitchListener(boolean b) {
                // isOpen is updated before requestOrder so that turning the toggle on actually
                // fetches instead of hitting the resting branch.
                isOpen = b;
                if (b) {
                    //开启
                    zhuangtai.setText("接单中");
                    onLine.setSelected(false);
                    station = 0;
                    //open0
                    requestOrder();
                } else {
                    //清空订单集合
                    qiangdanList.clear();
                    // Clearing checkedList together with the orders keeps stale row ids from
                    // pointing into an empty list if submit runs while resting.
                    checkedList.clear();
                    orderAdapter.notifyDataSetChanged();
                    //关闭
                    zhuangtai.setText("休息中");
                    onLine.setSelected(true);
                    //close1
                    station = 1;
                }
                //修改上线或下线
                qishouStation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the settings icon, the user name and the accept icon act here. zhezhao is
        // registered as a click target but has no case, so its clicks do nothing.
        switch (v.getId()){
            case R.id.IV_setting:
                startActivity(new Intent(getContext(), Setting.class));
                break;
            case R.id.TV_name:
                //进入登陆界面
                startActivity(new Intent(getContext(), UserLoginActivity.class));
                break;
            case R.id.IV_accept_order:
                //接单放大效果
                scaleAnimation(jieshou);
                // The animation starts first and submit's request then runs asynchronously, so the
                // button pulses whether or not the request succeeds.
                submit();
                break;
        }
    }

    /**
     * Turns each ticked row id into its order id and sends them comma-joined in one GET. For
     * example, checkedList [2, 5] gives the ids of qiangdanList entries 2 and 5, such as "a,b".
     */
    public void submit() {
        //oid
        for(int x=0;x<checkedList.size();x++){
            // checked_IDList is appended to, not rebuilt, so it depends on requestOrder having
            // cleared it after the previous submit.
            checked_IDList.add(qiangdanList.get(checkedList.get(x)).getOrder_id());
        }
        // With nothing ticked, this joins an empty list and the request is still sent.
        String checked_ID = StringUtils.join(checked_IDList, ",");
        String url = "http://203.0.113.10/index.php?ctrl=member&action=receiveOrder&oid="+checked_ID;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // upDataNow is called on every successful response, so setUpDataNowListener
                    // has to be called before any accept can succeed.
                    upDataNow.update();
                    JSONArray jsonArray = result.getJSONArray("result");
                    JSONObject successObj = jsonArray.getJSONObject(0);
                    String content = successObj.getString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, reloading the orders and clearing the
                // selections each time.
                requestOrder();

            }
        });
    }

    /**
     * 获取订单并刷新适配器
     */
    private void requestOrder() {
        //清空选中的条目
        checked_IDList.clear();
        checkedList.clear();
        // Login is decided from the stored uid, with "-1" meaning nobody is signed in, not from
        // the static uid field.
        String uid = (String) SPUtil.get(getContext(),"uid","-1");
        if (uid.equals("-1")) {
            CommonKit.showToast(getContext(), "当前用户未登录，请先登录");
        } else {
            //接单状态为 休息时 不获取数据 直接刷新
            if (isOpen == false) {
                // Ends any pull-to-refresh in progress so the spinner does not hang while resting.
                orderListView.onRefreshComplete();
                Toast.makeText(getContext(), "该用户休息中", Toast.LENGTH_SHORT).show();
            } else {
                String http = "http://203.0.113.10/index.php?ctrl=member&action=showOrderByUid&uid=" + uid;
                RequestParams params = new RequestParams(http);
                x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        //清空之前
                        if (qiangdanList.size() > 0) {
                            // The old orders are dropped before parsing, so if parsing fails the
                            // list is left empty rather than stale.
                            qiangdanList.clear();
                        }
                        try {
                            //订单
                            String jsonQiangdanString = result.getString("result");
                            Type type = new TypeToken<List<qiangdanBean>>() {
                            }.getType();
                            // The "result" field holds a JSON array string that Gson maps straight
                            // to qiangdanBean objects.
                            List<qiangdanBean> qiangdanBeanList = new Gson().fromJson(jsonQiangdanString, type);
                            for (qiangdanBean qiangdanBean : qiangdanBeanList) {
                                qiangdanList.add(qiangdanBean);
                            }
                            orderAdapter.notifyDataSetChanged();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } finally {
                            // onFinished calls onRefreshComplete again. The call here ends the
                            // spinner as soon as the data is shown.
                            orderListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // This is the path that ends the refresh spinner when the request fails or
                        // is cancelled.
                        orderListView.onRefreshComplete();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The handler outlives the view, so its pending ticks are removed here to stop ad_vp being
        // paged after the view is gone.
        super.onDestroyView();
        //停止广告轮播，重建视图时initView重新开始
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header first, then reports the current station. On a first resume station
        // is still 0, so the user is reported as online.
        initData();
        //修改上线或下线
        qishouStation();
    }

    /**
     * If no one is signed in, it shows the placeholder name and avatar and leaves the name
     * clickable so it opens the login screen. Otherwise it fetches the user's profile.
     */
    private void initData() {
        //判断用户是否登录，登陆才能获取到用户的头像和姓名
        String uid = (String) SPUtil.get(getContext(), "uid", "-1");
        if (uid.equals("-1")) {
            mUserName.setText("未登录");
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cniheadpho);
            mCNIHeadpho.setImageBitmap(bmp);
            mUserName.setEnabled(true);
        } else {
            // Only the first profile in the result array is used. An empty array throws
            // IndexOutOfBoundsException, which the JSONException catch does not handle.
            String userInformationUrl = "http://203.0.113.10/index.php?ctrl=member&action=findUinfoByUid" + "&uid=" + uid;
            RequestParams params = new RequestParams(userInformationUrl);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        Type type = new TypeToken<List<HttpUserBean>>() {
                        }.getType();
                        List<HttpUserBean> httpUserBeanList = new Gson().fromJson(result.getString("result"), type);
                        HttpUserBean httpUserBean = httpUserBeanList.get(0);
                        String imageUrl = httpUserBean.getLogo();
                        String username = httpUserBean.getUsername();
                        String phone = httpUserBean.getPhone();
                        // The stored logo is a path relative to the server root, so it is prefixed
                        // here to build a URL that Volley can load.
                        String imagePath = "http://203.0.113.10/" + imageUrl;
                        SPUtil.put(getContext(),"phone",phone);
                        SPUtil.put(getContext(),"nicheng",username);
                        SPUtil.put(getContext(),"imageUrl",imageUrl);
                        RequestQueue queue = MainActivity.queue;
                        mUserName.setText(username);
                        mCNIHeadpho.setImageUrl(imagePath,new ImageLoader(queue,LruImageCache.instance()));
                        mCNIHeadpho.setDefaultImageResId(R.mipmap.cniheadpho);
                        // Once a uid is stored, the name stops being a link to the login screen.
                        if (SPUtil.contains(getContext(),"uid")) {
                            mUserName.setEnabled(false);
                        }else{
                            mUserName.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 修改上线状态方法
     */
    void qishouStation() {
        //获取到sp中的uid值，传递不同指令
        String uid = (String) SPUtil.get(getContext(), "uid", "-1");
        if(!uid.equals("-1")){
            //修改上下线状态
            String changeState = "http://203.0.113.10/index.php?ctrl=member&action=updateStateByUid&uid=" + uid + "&state=" + station;
            // The call is skipped entirely while logged out, so resting or online state is only
            // ever sent for a real uid.
            RequestParams params = new RequestParams(changeState);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        JSONArray jsonArray = result.getJSONArray("result");
                        JSONObject successObj = jsonArray.getJSONObject(0);
                        String content = successObj.getString("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Appends one ad per call and then rebuilds the pager adapter. imageUrls and imageLink are
     * never cleared, so each new view adds another entry.
     */
    void getHttpAd(){
        String adHttp = "http://203.0.113.10/index.php?ctrl=member&action=getImgByqs";
        RequestParams adParams = new RequestParams(adHttp);
        x.http().get(adParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String adString = result.getString("result");
                    Type type = new TypeToken<List<AdBean>>() {
                    }.getType();
                    List<AdBean> adList = new Gson().fromJson(adString, type);
                    // Only the first ad in the returned array is taken, and its image path is
                    // joined to the server root without a separating slash.
                    AdBean adBean = adList.get(0);
                    String imgHttp = "http://203.0.113.10" + adBean.getImg();
                    imageUrls.add(imgHttp);
                    imageLink.add(adBean.getLinkurl());
                } catch (JSONException e) {
                }
                // This sits outside the try block, so the adapter is still built from whatever was
                // collected even when parsing threw a JSONException.
                adAdapter = new MyAdapter(imageUrls,getContext(),queue,imageLink);
                ad_vp.setAdapter(adAdapter);
                adAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private AnimationSet animationSet;
    private ScaleAnimation scaleAnimation;
    public UpDataNow upDataNow;
    //接单放大动画
    public void scaleAnimation(View view){
        animationSet = new AnimationSet(true);
        // Scales from 1x to 1.3x around the view's centre over 200 ms. One reversed repeat then
        // shrinks it back, for 400 ms in all.
        scaleAnimation = new ScaleAnimation(1f,1.3f,1f,1.3f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        animationSet.addAnimation(scaleAnimation);
        // Fill-after keeps the last frame, which after the reversed repeat is the original 1x
        // size.
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }
    /**
     * Registers the callback that submit invokes after a successful accept.
     */
    public void setUpDataNowListener(UpDataNow upDataNow){
        this.upDataNow = upDataNow;
    };
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The null check covers calls that arrive before onCreateView has built the list.
        // Reloading also depends on the static uid having been set to something other than "-1".
        if (isVisibleToUser&&!uid.equals("-1")&&orderListView!=null) {
            requestOrder();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
