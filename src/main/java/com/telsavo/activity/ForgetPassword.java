/*
 * Resets a forgotten password by phone in two steps. A tap on the code button reads the phone
 * number and hands the countdown view a callback that requests an SMS code for that number. The
 * submit button reads all four inputs, checks them in a fixed order, and sends phone, new password
 * and code to the server's findPwdByPhone action. The reply's first "result" object carries a
 * message to toast and a success flag, and on success the new password is stored in shared
 * preferences under "password".
 */
package com.telsavo.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavo.R;
import com.telsavo.util.CheckUtil;
import com.telsavo.util.CommonKit;
import com.telsavo.util.SPUtil;
import com.telsavo.view.CountDownTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPassword extends AppCompatActivity implements View.OnClickListener {

  private ImageView top_back;
  private EditText et_phone;
  private EditText et_identifycode;
  private EditText et_password;
  /**
   * Custom countdown view that also serves as the "get code" button; its start call receives the
   * request callback.
   */
  private CountDownTextView et_get_identifycode_1;
  private TextView btn_login;
  private EditText et_confirm_pw;
  /**
   * These hold the values read at the latest submit or sendCode; the asynchronous callbacks read
   * the fields when they run, so a later tap changes what a pending callback sees.
   */
  private String mIdentifycode;
  private String mPhone;
  private String mConfirm_pw;
  private String mPassword;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forget_password);
    initView();
  }

  private void initView() {
    top_back = (ImageView) findViewById(R.id.top_back);
    et_phone = (EditText) findViewById(R.id.et_phone);
    et_identifycode = (EditText) findViewById(R.id.et_identifycode);
    et_get_identifycode_1 = (CountDownTextView) findViewById(R.id.et_get_identifycode_1);
    et_password = (EditText) findViewById(R.id.et_password);
    et_confirm_pw = (EditText) findViewById(R.id.et_confirm_pw);
    btn_login = (TextView) findViewById(R.id.btn_login);

    top_back.setOnClickListener(this);
    et_get_identifycode_1.setOnClickListener(this);
    btn_login.setOnClickListener(this);

  }

  /**
   * Click dispatch by view id; ids without a case fall through and do nothing.
   */
  @Override public void onClick(View view) {
    switch (view.getId()){
      case R.id.top_back:
        finish();
        break;

      case R.id.et_get_identifycode_1:
        sendCode();
        break;

      case R.id.btn_login:
        submit();
        break;
    }

  }

  void submit(){
    // Every input is trimmed, so leading or trailing spaces never count toward validation or
    // comparison.
    mPhone = et_phone.getText().toString().trim();
    mIdentifycode = et_identifycode.getText().toString().trim();
    mPassword = et_password.getText().toString().trim();
    mConfirm_pw = et_confirm_pw.getText().toString().trim();

    // Checks run in order (phone, code, password, match) and only the first failure is toasted; no
    // request is sent unless all pass.
    if(!CheckUtil.isMobileNO(mPhone)){
      Toast.makeText(this,"请输入有效手机号",Toast.LENGTH_SHORT).show();
    }else if(!CheckUtil.isIdenCode(mIdentifycode)){
      Toast.makeText(this,"请输入完整验证码",Toast.LENGTH_SHORT).show();
    }else if(!CheckUtil.isPSD(mPassword)){
      Toast.makeText(this,"请输入有效的密码，至少6位",Toast.LENGTH_SHORT).show();
    }else if(!mPassword.equals(mConfirm_pw)){
      Toast.makeText(this,"密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
    }else {
      String url = "http://203.0.113.10/index.php?ctrl=member&action=findPwdByPhone";
      RequestParams params = new RequestParams(url);
      // All three values go out as query-string parameters of a GET request.
      params.addQueryStringParameter("phone", mPhone);
      // mConfirm_pw equals mPassword at this point, so either holds the new password.
      params.addQueryStringParameter("pwd", mConfirm_pw);
      params.addQueryStringParameter("sms_code", mIdentifycode);
      x.http().get(params, new Callback.CommonCallback<JSONObject>() {
        @Override @TargetApi(19) public void onSuccess(JSONObject result) {
          Log.e("ForgetPassword", "result:" + result);
          try {
            // Expected reply shape is {"result":[{"content":...,"success":...}]}; a missing key
            // throws JSONException, which is only printed, so the user sees no message.
            JSONObject jsonObject = result.getJSONArray("result").getJSONObject(0);
            String content = jsonObject.getString("content");
            CommonKit.showToast(getApplicationContext(), content);
            if (jsonObject.getBoolean("success")) {
              // Saved only when the server reports success, so a rejected reset leaves the stored
              // password untouched.
              SPUtil.put(getApplicationContext(), "password", mConfirm_pw);
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        // Network errors, cancellation and completion are not handled, so a failed request gives
        // no feedback.
        @Override public void onError(Throwable ex, boolean isOnCallback) {
        }
        @Override public void onCancelled(CancelledException cex) {
        }
        @Override public void onFinished() {
        }
      });
    }

  }

  void sendCode(){
    mPhone = et_phone.getText().toString().trim();
    // An invalid number toasts and does not start the countdown, so no code request is made.
    if (CheckUtil.isMobileNO(mPhone)) {
      et_get_identifycode_1.start(60, 1, new CountDownTextView.SendCode() {
        @Override public void send() {

          // The phone number is appended directly to the query string as wx_mobile.
          final String url = "http://203.0.113.10/new_sms.php?&wx_mobile=" + mPhone;
          RequestParams params = new RequestParams(url);
          x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override public void onSuccess(JSONObject result) {
              // Shows a "sent" toast for any parsed reply, whatever the JSON contains.
              CommonKit.showToast(getApplicationContext(), "已发送");
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override public void onCancelled(CancelledException cex) {
            }

            @Override public void onFinished() {
            }
          });
        }
      });
    }else {
      CommonKit.showToast(getApplicationContext(), "请输入有效手机号");
    }
  }
}
