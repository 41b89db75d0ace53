/*
 * Shows and edits the logged-in user's profile. On creation, initData fetches the user record for
 * the stored uid, fills the avatar, nickname and phone views, and caches them in SPUtil. Tapping
 * the avatar opens the gallery; the picked image then passes through onActivityResult, a
 * storage-permission check and a multipart upload, and the returned url is cached under
 * "imageUrl". The save action sends that cached logo with the trimmed nickname and phone to the
 * update endpoint and closes the screen on success. A stored "uid" of "-1" means logged out, and
 * logout clears every preference.
 */
package com.telsavo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.MainActivity;
import com.telsavo.R;
import com.telsavo.entity.HttpUserBean;
import com.telsavo.fragment.MissionFragment;
import com.telsavo.util.CheckUtil;
import com.telsavo.util.CommonKit;
import com.telsavo.util.LruImageCache;
import com.telsavo.util.SPUtil;
import com.telsavo.util.UriUtil;
import com.telsavo.view.CircleNetworkImage;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Setting extends AppCompatActivity implements View.OnClickListener {

    private ImageView IV_back;
    private TextView TV_back;
    private TextView TV_save;

    private CircleNetworkImage CNI_touxiang;
    private EditText ET_nicheng;
    private EditText TV_dianhua;
    private RelativeLayout RL_mima;
    private RelativeLayout RL_rule;
    private TextView TV_tuichu;
    /**
     * Path of the picked image file. It is set in onActivityResult and read twice by
     * upLoadingPicture: once to build the request, and again in the success callback to decode the
     * local preview.
     */
    private String imagePath;
    /**
     * username and newphone are captured in alertUserInfo so the asynchronous success callback
     * caches exactly the values that were sent. prePhone holds the phone loaded by initData.
     */
    private String username,newphone,prePhone;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final int RESULT = 1;
    private final int LOGININ_REQUEST_CODE=2;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private int flag_1 = 0;
    private int flag_2 = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        initView();
    }

    private void initView() {
        IV_back = (ImageView) findViewById(R.id.IV_back);
        TV_back = (TextView) findViewById(R.id.TV_back);
        TV_save = (TextView) findViewById(R.id.TV_save);

        CNI_touxiang = (CircleNetworkImage) findViewById(R.id.CNI_touxiang);
        ET_nicheng = (EditText) findViewById(R.id.ET_nicheng);
        TV_dianhua = (EditText) findViewById(R.id.TV_dianhua);
        RL_mima = (RelativeLayout) findViewById(R.id.RL_mima);
        RL_rule = (RelativeLayout) findViewById(R.id.RL_rule);
        TV_tuichu = (TextView) findViewById(R.id.TV_tuichu);


        // initData only starts an asynchronous request. The views must be bound above so its
        // callback can fill them.
        initData();

        IV_back.setOnClickListener(this);
        TV_back.setOnClickListener(this);
        TV_save.setOnClickListener(this);
        CNI_touxiang.setOnClickListener(this);
        ET_nicheng.setOnClickListener(this);
        TV_dianhua.setOnClickListener(this);
        RL_mima.setOnClickListener(this);
        RL_rule.setOnClickListener(this);
        TV_tuichu.setOnClickListener(this);
        // The cash row has no field, so its listener is attached straight to the looked-up view.
        findViewById(R.id.RL_cash).setOnClickListener(this);

    }

    private void initData() {
        // "-1" is the logged-out default, and the request is still sent with that value.
        String uid = (String) SPUtil.get(getApplicationContext(), "uid", "-1");
        String url = "http://203.0.113.10/index.php?ctrl=member&action=findUinfoByUid&uid=" + uid;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    java.lang.reflect.Type listType = new TypeToken<List<HttpUserBean>>() {}.getType();
                    // The server returns "result" as a JSON array in string form. Gson maps it to
                    // a list and only the first user is used.
                    HttpUserBean httpUserBean=new Gson().<List<HttpUserBean>>fromJson(result.getString("result"),listType).get(0);
                    String touxiang=httpUserBean.getLogo();
                    String username=httpUserBean.getUsername();
                    String phone=httpUserBean.getPhone();
                    // The logo is a relative path, so it is joined to the server base for display.
                    String touxiangPath = "http://203.0.113.10/" + touxiang;
                    SPUtil.put(getApplicationContext(), "phone", phone);
                    SPUtil.put(getApplicationContext(), "nicheng", username);
                    // The relative logo is cached as-is. alertUserInfo sends it back as "logo"
                    // when no new avatar has been uploaded.
                    SPUtil.put(getApplicationContext(),"imageUrl",touxiang);
                    RequestQueue queue = MainActivity.queue;
                    CNI_touxiang.setImageUrl(touxiangPath, new ImageLoader(queue, LruImageCache.instance()));
                    // An empty logo replaces the url set just above with a fixed fallback image.
                    if("".equals(touxiang)){
                        CNI_touxiang.setImageUrl("http://eat.online.sh.cn/eat/gb/content/attachement/jpg/site1/20141023/00251162344815b2992c09.jpg",   new ImageLoader(queue, LruImageCache.instance()));
                    }
                    CNI_touxiang.setDefaultImageResId(R.mipmap.cniheadpho);
                    ET_nicheng.setText(username);
                    TV_dianhua.setText(phone);
                    prePhone=phone;

                } catch (JSONException e) {
                    e.printStackTrace();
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

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.IV_back:
            case R.id.TV_back:
                finish();
                break;
            case R.id.TV_save:
                // Hides save while the update request runs. Tapping either edit field, or a
                // completed avatar upload, shows it again.
                TV_save.setVisibility(View.INVISIBLE);
                alertUserInfo();
                break;
            case R.id.CNI_touxiang:
                goToPictures();
                break;
            case R.id.ET_nicheng:
                // Tapping an edit field counts as starting an edit and reveals the save action.
                TV_save.setVisibility(View.VISIBLE);
                break;
            case R.id.TV_dianhua:
                TV_save.setVisibility(View.VISIBLE);
                break;
            case R.id.RL_mima:
                String uid = (String) SPUtil.get(getApplicationContext(), "uid", "-1");
                // A logged-out user is sent to login instead of the password screen.
                if(uid.equals("-1")){
                    startActivity(new Intent(this,UserLoginActivity.class));
                }else{
                    startActivity(new Intent(this,PassWord.class));
                }

                break;
            case R.id.RL_rule:
                startActivity(new Intent(this, Regular.class));
                break;
            case R.id.RL_cash:
                startActivity(new Intent(this, CashActivity.class));
                break;
            case R.id.TV_tuichu:
                // Logout clears all preferences, including uid, and resets the static uid that
                // MissionFragment reads, so both report the logged-out "-1".
                SPUtil.clear(getApplicationContext());
                MissionFragment.uid="-1";
                startActivity(new Intent(this,UserLoginActivity.class));
                break;

        }
    }

    void goToPictures() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String uid = (String) SPUtil.get(getApplicationContext(), "uid", "-1");
        // only logged-in users may change the avatar
        if(!uid.equals("-1")){
            startActivityForResult(i,RESULT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result code and is ignored.
        if (requestCode == RESULT && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            // Turns the content Uri into a file path because the upload takes a File.
            imagePath = UriUtil.getPhotoPathFromContentUri(
                    getApplicationContext(), selectedImage);
            // Reading the file requires storage permission, so the upload goes through the
            // permission check first.
            requestUploadingPicture();
        }
    }
    private void upLoadingPicture(){
        final String url = "http://203.0.113.10/update.php";
        RequestParams params = new RequestParams(url);
        // Multipart, so the image is sent as a form part named "file".
        params.setMultipart(true);
        File file=new File(imagePath);
        params.addBodyParameter("file",file);
        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Save is shown on any parsed response, letting the user commit the new avatar
                    // together with the text fields.
                    TV_save.setVisibility(View.VISIBLE);
                    String error = result.getString("error");
                    // An "error" of "0" means success. The url under files.file.url is cached as
                    // imageUrl for alertUserInfo, and the preview is decoded from the local file
                    // rather than downloaded.
                    if(error.equals("0")){
                        String half_imageUrl = result.getJSONObject("files")
                                .getJSONObject("file").getString("url");
                        Bitmap bitmap= BitmapFactory.decodeFile(imagePath);
                        CNI_touxiang.setImageBitmap(bitmap);
                        SPUtil.put(getApplicationContext(),"imageUrl",half_imageUrl);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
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

            }
        });
    }

    private void alertUserInfo() {
        // Either the uploaded url or the logo cached by initData; "-1" if neither has been stored.
        String logo = (String) SPUtil.get(getApplicationContext(), "imageUrl", "-1");
        username = ET_nicheng.getText().toString().trim();
        newphone = TV_dianhua.getText().toString().trim();
        // An invalid phone only shows a toast. No request is sent, and save stays hidden until a
        // field is tapped again.
        if(!CheckUtil.isMobileNO(newphone)){
            CommonKit.showToast(getApplicationContext(), "请输入有效手机号");
        }else{
            String uid = (String) SPUtil.get(getApplicationContext(), "uid", "-1");
            String url = "http://203.0.113.10/index.php?ctrl=member&action=updateForinfo";
            RequestParams params = new RequestParams(url);
            // All four values go in the query string of a GET request.
            params.addQueryStringParameter("logo", logo);
            params.addQueryStringParameter("username", username);
            params.addQueryStringParameter("newphone", newphone);
            params.addQueryStringParameter("uid", uid);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // The reply is an object whose "result" array holds one object with
                        // "success" and, on failure, "content".
                        JSONObject jsonObject = result.getJSONArray("result").getJSONObject(0);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The cache is updated only after the server accepts the change, and
                            // then the screen closes.
                            SPUtil.put(getApplicationContext(),"nicheng",username);
                            SPUtil.put(getApplicationContext(),"phone",newphone);
                            finish();
                        } else {
                            //弹出错误信息
                            CommonKit.showToast(getApplicationContext(), jsonObject.getString("content"));
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CommonKit.showToast(getApplicationContext(), "网络超时，请稍候再试");
                    Log.e("Setting","网络超时，请稍候再试");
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

    /**
     * TargetApi only silences the lint check. On older platforms the permission is granted at
     * install, so checkSelfPermission reports GRANTED and the upload starts directly.
     */
    @TargetApi(23)
    private void requestUploadingPicture(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // The request is asynchronous. The user's answer arrives in
            // onRequestPermissionsResult, which retries the upload.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);

        }else {
            upLoadingPicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode ==  REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-runs the check, which now passes and starts the upload.
                requestUploadingPicture();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other request code goes to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
