/*
 * Logs a user in with phone and password. submit first validates both locally with CheckUtil, then
 * sends them as query parameters to the login endpoint and parses the reply with Gson into a list
 * of LoginBean, using the first entry. On success the uid goes to SPUtil and the static
 * MissionFragment.uid, phone and password are cached, and MainActivity is started. On rejection
 * the server's message is toasted. Back opens MainActivity, the forgot-password link opens
 * ForgetPassword, and touching empty screen area hides the keyboard.
 */
package com.telsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.MainActivity;
import com.telsavo.R;
import com.telsavo.entity.LoginBean;
import com.telsavo.fragment.MissionFragment;
import com.telsavo.util.CheckUtil;
import com.telsavo.util.CommonKit;
import com.telsavo.util.SPUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserLoginActivity extends AppCompatActivity implements View.OnClickListener {

    //返回按钮
    private ImageView mTopBack;
    //输入手机号码
    private EditText mEtPhone;
    //输入 密码
    private EditText mEtPassword;
    //登录按钮
    private Button mBtnLogin;
    //忘记密码
    private TextView mTvForgetPw;
    /**
     * Kept as fields so the asynchronous success callback caches the exact submitted values.
     */
    private String phone;
    private String pwd;
    /**
     * Used only by onTouchEvent to dismiss the soft keyboard.
     */
    private InputMethodManager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setContentView(R.layout.user_login);
        initView();
    }

    private void initView() {
        mTopBack = (ImageView) findViewById(R.id.top_back);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvForgetPw = (TextView) findViewById(R.id.tv_forget_pw);

        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //添加监听
        mBtnLogin.setOnClickListener(this);
        mTopBack.setOnClickListener(this);
        mTvForgetPw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Back starts a MainActivity rather than finishing, so this screen stays on the
                // back stack.
                Intent intent=new Intent(this,MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                submit();
                break;
            case R.id.tv_forget_pw:

                startActivity(new Intent(this, ForgetPassword.class));
                break;
        }
    }

    /**
     * 提交
     */
    void submit() {
        // validate
        phone = mEtPhone.getText().toString().trim();
        // Both inputs are trimmed, so surrounding spaces never reach validation or the server.
        pwd = mEtPassword.getText().toString().trim();

        // The phone is checked before the password, so at most one error toast appears per tap.
        if (!CheckUtil.isMobileNO(phone)) {
            Toast.makeText(this, "请检查输入有效手机号", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtil.isPSD(pwd)) {
            Toast.makeText(this, "请检查输入有效密码，至少是6位", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://203.0.113.10/index.php?ctrl=member&action=login_yd";
            RequestParams params = new RequestParams(url);
            params.addQueryStringParameter("uname", phone);
            params.addQueryStringParameter("pwd", pwd);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        java.lang.reflect.Type listType = new TypeToken<List<LoginBean>>() {}.getType();
                        // "result" is a JSON array in string form. Only its first LoginBean is
                        // read.
                        LoginBean loginBean=new Gson().<List<LoginBean>>fromJson(result.getString("result"),listType).get(0);
                                if(loginBean.isSuccess()){
                                    // The uid is written both to preferences, where Setting reads
                                    // it, and to the static MissionFragment field, so the fragment
                                    // sees the login immediately.
                                    SPUtil.put(getApplicationContext(),"uid",loginBean.getUid());
                                    MissionFragment.uid=loginBean.getUid();
                                    Log.e("UserLoginActivity",MainActivity.uid);
                                    SPUtil.put(getApplicationContext(),"phone",phone);
                                    SPUtil.put(getApplicationContext(),"password",pwd);
                                    // MainActivity is started on top without finishing this login
                                    // screen.
                                    startActivity(new Intent(UserLoginActivity.this, MainActivity.class));
                                }else {
                                    CommonKit.showToast(getApplicationContext(),loginBean.getContent());
                                }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any request failure, as opposed to a rejected login, gets one generic
                    // message.
                    CommonKit.showToast(getApplicationContext(), "登录失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // An activity receives only touches no view consumed, so a press on empty space hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Checks the focused view and its window token first, since either can be null when
            // nothing holds focus.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
