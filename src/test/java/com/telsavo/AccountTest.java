/*
 * Drives the account screens against the stub backend: login, password reset by SMS code, password
 * change, profile editing with avatar upload, the rules list and logout. Each test types into
 * views and clicks. Toasts from local validation are checked at once, while server replies are
 * awaited with waitForToast or waitFor because they arrive on other threads. Backend state such as
 * riders, smsCodes and uploads is read directly, and SPUtil shows what the app stored.
 */
package com.telsavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.telsavo.activity.ForgetPassword;
import com.telsavo.activity.PassWord;
import com.telsavo.activity.Regular;
import com.telsavo.activity.Setting;
import com.telsavo.activity.UserLoginActivity;
import com.telsavo.fragment.MissionFragment;
import com.telsavo.stubs.Backend;
import com.telsavo.util.SPUtil;
import com.telsavo.view.CircleNetworkImage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTest {

    /**
     * Walks the login form from local rejections, to a server refusal, to a successful login, then
     * follows the forgot-password link.
     */
    @Test
    public void loginChecksThePhoneShowsTheServersReasonAndStoresTheRider() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Ten digits fails the phone check before any request is made, so the toast is already
        // there.
        type(login, R.id.et_phone, "1380000000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        assertEquals("请检查输入有效手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, "13800000001");
        // Five characters is below the six that the password check needs.
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_login);
        assertEquals("请检查输入有效密码，至少是6位", ShadowToast.getTextOfLatestToast());

        // A password long enough but wrong reaches the backend, and the server's reason is shown
        // as the toast.
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.btn_login);
        waitForToast("密码错误");

        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // Success starts MainActivity, stores the uid, phone and password as strings, and sets the
        // static MissionFragment.uid.
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("1", SPUtil.get(app, "uid", "-1"));
        assertEquals("13800000001", SPUtil.get(app, "phone", ""));
        assertEquals("123456", SPUtil.get(app, "password", ""));
        assertEquals("1", MissionFragment.uid);

        click(login, R.id.tv_forget_pw);
        assertEquals(ForgetPassword.class.getName(), started(login));
    }

    /**
     * Requests a code, then tries an incomplete code, mismatched passwords and a wrong code before
     * the real reset.
     */
    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(forget, R.id.et_phone, "13800000001");
        click(forget, R.id.et_get_identifycode_1);
        waitForToast("已发送");
        assertFalse("counting down", forget.findViewById(R.id.et_get_identifycode_1).isClickable());
        // The stub records the code it sent for each phone number, so the test can type the real
        // one.
        String code = backend.smsCodes.get("13800000001");

        type(forget, R.id.et_identifycode, "12345");
        click(forget, R.id.btn_login);
        assertEquals("请输入完整验证码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_identifycode, code);
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_confirm_pw, "newpass2");
        click(forget, R.id.btn_login);
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        // Picks a six-digit code that is sure to differ from the one sent.
        type(forget, R.id.et_identifycode, code.equals("000000") ? "111111" : "000000");
        // The & and + must reach the backend unchanged, as the later password assertion shows.
        type(forget, R.id.et_password, "new&pass+1");
        type(forget, R.id.et_confirm_pw, "new&pass+1");
        click(forget, R.id.btn_login);
        waitForToast("验证码错误");
        // A wrong code leaves the stored password as it was.
        assertEquals("123456", backend.riders.get("1").password);

        type(forget, R.id.et_identifycode, code);
        click(forget, R.id.btn_login);
        waitForToast("密码已重置");
        assertEquals("new&pass+1", backend.riders.get("1").password);
        // A successful reset also updates the saved password.
        assertEquals("new&pass+1", SPUtil.get(app, "password", ""));
    }

    /**
     * Reaches PassWord from Setting and checks local validation, a wrong old password, and then a
     * successful change.
     */
    @Test
    public void passwordIsChangedFromTheSettingScreen() throws Exception {
        Setting setting = openSetting();
        click(setting, R.id.RL_mima);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        // Built from the intent Setting started, so PassWord gets the same extras.
        PassWord password = Robolectric.buildActivity(PassWord.class, intent).setup().get();
        type(password, R.id.ET_oldpwd, "123456");
        type(password, R.id.ET_newpwd, "abcdef");
        type(password, R.id.ET_newpwd_again, "abcdeg");
        click(password, R.id.TV_queren);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The new password and its confirmation still differ here, yet the length message appears,
        // so length is checked before matching.
        type(password, R.id.ET_newpwd_again, "abc");
        click(password, R.id.TV_queren);
        assertEquals("请输入至少6位的密码", ShadowToast.getTextOfLatestToast());

        type(password, R.id.ET_oldpwd, "1234567");
        type(password, R.id.ET_newpwd, "abc&def");
        type(password, R.id.ET_newpwd_again, "abc&def");
        click(password, R.id.TV_queren);
        waitForToast("原密码错误");
        assertEquals("a refused change stays here", null, started(password));
        // The saved password stays empty because openSetting stored only the uid.
        assertEquals("", SPUtil.get(app, "password", ""));

        type(password, R.id.ET_oldpwd, "123456");
        click(password, R.id.TV_queren);
        waitForToast("密码修改成功");
        // Success returns to MainActivity and saves the new password both on the backend and
        // locally.
        assertEquals(MainActivity.class.getName(), waitForStart(password).getComponent().getClassName());
        assertEquals("abc&def", backend.riders.get("1").password);
        assertEquals("abc&def", SPUtil.get(app, "password", ""));
    }

    /**
     * Starting from the profile loaded in openSetting, it checks the avatar, then tries editing, a
     * bad phone, a taken phone and a free phone in turn.
     */
    @Test
    public void profileIsLoadedEditedAndSaved() throws Exception {
        Setting setting = openSetting();
        CircleNetworkImage avatar = setting.findViewById(R.id.CNI_touxiang);
        // NetworkImageView keeps its URL in a private field, which is read by reflection to see
        // the address the avatar was given.
        java.lang.reflect.Field url = com.android.volley.toolbox.NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // Comparing this full address with the stored relative "images/rider.png" shows that the
        // app prefixes the server address.
        assertEquals("http://203.0.113.10/images/rider.png", url.get(avatar));
        // The save button stays hidden until the nickname field is tapped.
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.TV_save).getVisibility());
        click(setting, R.id.ET_nicheng);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.TV_save).getVisibility());

        type(setting, R.id.ET_nicheng, "张三");
        type(setting, R.id.TV_dianhua, "1380000");
        click(setting, R.id.TV_save);
        assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());

        // The backend refuses a number already in use, and the screen stays open.
        type(setting, R.id.TV_dianhua, "13900000002");
        click(setting, R.id.TV_save);
        waitForToast("该手机号已被使用");
        assertFalse(setting.isFinishing());

        // A free number is accepted and Setting finishes; the logo is sent back unchanged.
        type(setting, R.id.TV_dianhua, "13800000009");
        click(setting, R.id.TV_save);
        waitFor("the screen to close", setting::isFinishing);
        Backend.Rider rider = backend.riders.get("1");
        assertEquals("张三", rider.username);
        assertEquals("13800000009", rider.phone);
        assertEquals("images/rider.png", rider.logo);
        assertEquals("13800000009", SPUtil.get(app, "phone", ""));
    }

    /**
     * Picks a gallery image, checks that it is uploaded and shown, then checks that it is saved as
     * the profile's logo.
     */
    @Test
    public void pickedAvatarIsUploadedShownAndSavedWithTheProfile() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        // A real PNG from the stubs folder is copied to a temporary file, so the upload has bytes
        // to compare.
        Files.copy(Paths.get("stubs/images/ad.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Registering Gallery under the MediaStore authority makes the app's query for the
        // returned content Uri answer with the temporary file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture.getPath()));
        // Granted up front so the app is allowed to read the picked file.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Setting setting = openSetting();
        click(setting, R.id.CNI_touxiang);
        Intent pick = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands Setting a gallery result, as if a picture had been chosen.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The upload answers on another thread, and the server's stored name ends up in the
        // imageUrl preference.
        waitFor("the upload", () -> "uploads/1.png".equals(SPUtil.get(app, "imageUrl", "")));
        // The stub stored exactly the file's bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.uploads.get("uploads/1.png"));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.TV_save).getVisibility());
        assertNotNull(((CircleNetworkImage) setting.findViewById(R.id.CNI_touxiang)).getDrawable());

        // Saving now sends the uploaded name as the rider's logo.
        click(setting, R.id.TV_save);
        waitFor("the profile to be saved", setting::isFinishing);
        assertEquals("uploads/1.png", backend.riders.get("1").logo);
    }

    @Test
    public void rulesListShowsEachRuleWithItsExplanation() throws Exception {
        Setting setting = openSetting();
        click(setting, R.id.RL_rule);
        Regular regular = Robolectric.buildActivity(Regular.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        ListView list = regular.findViewById(R.id.listview);
        String[] rules = regular.getResources().getStringArray(R.array.regular_tiaomu);
        String[] explanations = regular.getResources().getStringArray(R.array.regular_shuoming);
        // One row for each entry of the rules array.
        assertEquals(rules.length, list.getAdapter().getCount());
        // A null convertView forces a fresh row for the second rule, so both texts come from bind.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(rules[1], text(row, R.id.TV_tiaomu));
        assertEquals(explanations[1], text(row, R.id.TV_shuoming));
    }

    @Test
    public void logoutClearsThePreferencesAndOpensLogin() throws Exception {
        Setting setting = openSetting();
        click(setting, R.id.TV_tuichu);
        assertEquals(UserLoginActivity.class.getName(), started(setting));
        assertFalse(SPUtil.contains(app, "uid"));
        assertEquals("-1", MissionFragment.uid);
    }

    /** The gallery's side of ACTION_PICK: every picture it is asked for is the given file. */
    static class Gallery extends ContentProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The app asks only for the DATA column, so a row with one value fills it with the
            // path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports PNG for every Uri.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Write operations do nothing; the test only reads.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
