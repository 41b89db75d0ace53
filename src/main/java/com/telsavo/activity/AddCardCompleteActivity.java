/*
 * Collects the details for a new bank card after the bank and card type have been chosen. It reads
 * "bank" and "type" from the launching intent's extras and shows them as one label. The code
 * button sends a CountDown a callback, but only when the phone number passes CheckUtil.isMobileNO.
 * Submit checks the card number, then the phone number, then a 6-digit code. The first failed
 * check shows a toast and stops. When all three pass, a dimming success popup appears. Its OK
 * button builds the card label for CashActivity.mCard and opens CashActivity.
 */
package com.telsavo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.util.CheckUtil;
import com.telsavo.util.CommonKit;
import com.telsavo.view.CountDown;

public class AddCardCompleteActivity extends AppCompatActivity implements View.OnClickListener {
        private ImageView IV_back;
        private TextView BTN_submit_1;
        private TextView TV_cancel;


        private TextView TV_cardtype;
        private EditText ET_cardnumber;
        private EditText ET_phone;
        private CountDown et_get_identifycode;
        private EditText ET_confirmcode;

        /**
         * Set by the submit branch of onClick. jump() reads it later, so it must already hold a
         * card number that passed the check.
         */
        private String mCardNum;
        private String mPhoneNum;
        private String mConfirmCode;

        private String mBank;
        private String mType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is called without a guard, so the launching intent must carry extras that
        // include "bank" and "type".
        mBank = getIntent().getExtras().getString("bank");
        mType = getIntent().getExtras().getString("type");
        setContentView(R.layout.addcard_complete_act);
        initView();
    }

    private void initView() {
        IV_back = (ImageView) findViewById(R.id.IV_back);
        TV_cancel = (TextView) findViewById(R.id.TV_cancel);
        TV_cardtype = (TextView) findViewById(R.id.TV_cardtype);
        ET_cardnumber = (EditText) findViewById(R.id.ET_cardnumber);
        ET_phone = (EditText) findViewById(R.id.ET_phone);
        et_get_identifycode = (CountDown) findViewById(R.id.et_get_identifycode);
        ET_confirmcode = (EditText) findViewById(R.id.ET_confirmcode);
        BTN_submit_1 = (TextView) findViewById(R.id.BTN_submit_1);

        TV_cardtype.setText( mBank+"  "+mType);

        IV_back.setOnClickListener(this);
        TV_cancel.setOnClickListener(this);
        et_get_identifycode.setOnClickListener(this);
        BTN_submit_1.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.IV_back:
            case R.id.TV_cancel:
                finish();
                break;
            case R.id.et_get_identifycode:
                // The phone number is read again on each tap, so the callback's toast shows the
                // number that was typed when the button was pressed.
                mPhoneNum = ET_phone.getText().toString().trim();
                if(CheckUtil.isMobileNO(mPhoneNum)){
                    // The callback's sendCode only shows a toast that repeats the number. No
                    // request is sent from this code.
                    et_get_identifycode.send(new CountDown.CountDownTimer() {
                        @Override
                        public void sendCode() {
                            CommonKit.showToast(getApplicationContext(),"已经请求了验证码，稍等--"+mPhoneNum);
                        }
                    });
                }
                break;

            case R.id.BTN_submit_1:
                mCardNum = ET_cardnumber.getText().toString().trim();
                mPhoneNum = ET_phone.getText().toString().trim();
                mConfirmCode = ET_confirmcode.getText().toString().trim();
                // The checks run in a fixed order, and each break leaves the switch. A failing
                // card number therefore hides any phone or code errors until it is corrected.
                if(!CheckUtil.isBankCard(mCardNum)){
                    CommonKit.showToast(getApplicationContext(),"输入有效的银行卡号");
                    break;
                }
                if(!CheckUtil.isMobileNO(mPhoneNum)){
                    CommonKit.showToast(getApplicationContext(),"输入有效的手机号");
                    break;
                }
                if(!CheckUtil.isIdenCode(mConfirmCode)){
                    CommonKit.showToast(getApplicationContext(),"输入6位数字验证码");
                    break;
                }

                CommonKit.showToast(getApplicationContext(),"拿到有效数据，可以请求服务器");
                // IV_back is only the anchor window token for the popup. The popup itself is
                // centred on screen.
                showSuccess(IV_back);
                break;
        }
    }


    private void jump() {
        // Keeps the last four characters of the card number. For example, "6222020200001234" gives
        // "1234", and the label becomes the bank name, three spaces, then "1234".
        String cardLast4 = mCardNum.substring(mCardNum.length() - 4, mCardNum.length());
        Intent intent = new Intent(this, CashActivity.class);
        // The label is set before CashActivity starts, so its onResume already sees the new mCard.
        CashActivity.mCard = mBank + "   " + cardLast4;
        startActivity(intent);
    }

    void showSuccess(View anchor) {
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(getApplicationContext(), R.layout.popup_success, null);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        // With a background set, touches outside the popup can dismiss it, including on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 40% while the popup is open. The dismiss listener puts
        // it back to 1, so any kind of dismissal restores the window.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        view.findViewById(R.id.BTN_popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener and restores the window's alpha
                // before CashActivity is opened.
                popupWindow.dismiss();
                jump();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
