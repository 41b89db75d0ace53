/*
 * Changes the logged-in user's password. submit reads the old password and the new one entered
 * twice, and checks all three with CheckUtil.isPSD before checking that the two new entries match.
 * It then sends the stored uid, the old password and the new password to the updatepwdByUid
 * action. The reply's first "result" object gives a message to toast and a success flag; on
 * success the new password is saved under "password" and MainActivity is started.
 */
package com.telsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.MainActivity;
import com.telsavo.R;
import com.telsavo.util.CheckUtil;
import com.telsavo.util.CommonKit;
import com.telsavo.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PassWord extends AppCompatActivity implements View.OnClickListener{

  private ImageView IV_back;
  private TextView TV_back;
  private EditText ET_oldpwd;
  private EditText ET_newpwd;
  private EditText ET_newpwd_again;
  private TextView TV_queren;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.password);
    initView();
  }

  private void initView() {
    IV_back = (ImageView) findViewById(R.id.IV_back);
    TV_back = (TextView) findViewById(R.id.TV_back);
    ET_oldpwd = (EditText) findViewById(R.id.ET_oldpwd);
    ET_newpwd = (EditText) findViewById(R.id.ET_newpwd);
    ET_newpwd_again = (EditText) findViewById(R.id.ET_newpwd_again);
    TV_queren = (TextView) findViewById(R.id.TV_queren);

    IV_back.setOnClickListener(this);
    TV_back.setOnClickListener(this);
    TV_queren.setOnClickListener(this);

  }

  @Override public void onClick(View view) {
    switch (view.getId()){
      case R.id.IV_back:
      case R.id.TV_back:
        finish();
        break;

      case R.id.TV_queren:
        submit();
        break;
    }
  }

  void submit(){
    final String oldpwd = ET_oldpwd.getText().toString().trim();
    String newpwd = ET_newpwd.getText().toString().trim();
    // Declared final so the anonymous callback can read it after submit returns.
    final String pwdagain = ET_newpwd_again.getText().toString().trim();
    //验证是否合理
    if(CheckUtil.isPSD(oldpwd)&&CheckUtil.isPSD(newpwd)&&CheckUtil.isPSD(pwdagain)){
      if(!newpwd.equals(pwdagain)){
        CommonKit.showToast(getApplicationContext(),"两次输入的密码不一致");
      }else {
        // Falls back to "-1" when no uid is saved, and that value is still sent.
        String uid = (String) SPUtil.get(getApplicationContext(),"uid","-1");
        String url = "http://203.0.113.10/index.php?ctrl=member&action=updatepwdByUid";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("pwd", oldpwd);
        // pwdagain equals newpwd here, so sending it sends the new password.
        params.addQueryStringParameter("newpwd", pwdagain);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
          @Override public void onSuccess(JSONObject result) {
            Log.e("PassWord", "result:" + result);
            try {
              // Expected reply shape is {"result":[{"success":...,"content":...}]}; a
              // JSONException is only printed and no toast appears.
              JSONObject jsonObject = result.getJSONArray("result").getJSONObject(0);
              boolean success = jsonObject.getBoolean("success");
              String content = jsonObject.getString("content");
              CommonKit.showToast(getApplicationContext(), content);
              if (success) {
                SPUtil.put(getApplicationContext(), "password", pwdagain);

                //回到首页
                startActivity(new Intent(PassWord.this, MainActivity.class));
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
          }
          @Override public void onCancelled(CancelledException cex) {
          }
          @Override public void onFinished() {
          }
        });
      }
    }
    else {
      CommonKit.showToast(getApplicationContext(), "请输入至少6位的密码");
    }
  }
}
