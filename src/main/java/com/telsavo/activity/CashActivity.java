/*
 * Runs the withdrawal form. A label shows the current card, taken from the static mCard that other
 * screens set, and an amount field is checked against an available balance. A text watcher parses
 * each edit into mInputCash and warns when it exceeds the balance. On submit, getData reads the
 * card label, the amount and the balance text. The form then needs a real card, not the
 * placeholder, and an amount above 0 and no greater than the balance. Tapping the label or the
 * card icon opens AddBankCardActivity. onResume refreshes the label from mCard so a choice made
 * there appears on return.
 */
package com.telsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.util.CommonKit;

import org.apache.commons.lang3.StringUtils;

public class CashActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView TV_cancel;
    private TextView TV_add_bankcard;
    private ImageView IV_select_card;
    private EditText ET_cashmoney;
    private TextView TV_all_cash;
    private TextView BTN_submit;
    private TextView TV_elsemoney;
    private final int REQUEST_CODE_SELECT_BANKCARD = 1;
    /**
     * The default text doubles as the "no card yet" marker. Submit compares the label against this
     * same literal.
     */
    public static String mCard = "添加银行卡";
    private String mBankCard;

    private String mCashMoney;
    private double mInputCash;
    private String mElseMoney;
    /**
     * Starting balance used by the watcher and the "all" button. getData replaces it with the
     * value parsed from TV_elsemoney whenever submit is tapped.
     */
    private double mDbElseMoney = 50.36;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_activity);
        initView();
    }

    private void initView() {
        TV_cancel = (TextView) findViewById(R.id.TV_cancel);
        TV_add_bankcard = (TextView) findViewById(R.id.TV_add_bankcard);
        IV_select_card = (ImageView) findViewById(R.id.IV_select_card);
        ET_cashmoney = (EditText) findViewById(R.id.ET_cashmoney);
        TV_all_cash = (TextView) findViewById(R.id.TV_all_cash);
        BTN_submit = (TextView) findViewById(R.id.BTN_submit);

        TV_elsemoney = (TextView) findViewById(R.id.TV_elsemoney);

        TV_cancel.setOnClickListener(this);
        IV_select_card.setOnClickListener(this);
        TV_all_cash.setOnClickListener(this);
        BTN_submit.setOnClickListener(this);
        TV_add_bankcard.setOnClickListener(this);

        ET_cashmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field skips parsing and leaves mInputCash at its last value. Submit
                // still rejects this case because it also checks that the text is empty.
                if (editable.toString().length() > 0) {
                    try {
                        mInputCash = Double.parseDouble(String.valueOf(editable));
                    } catch (NumberFormatException e) {
                        // incomplete input such as "." counts as no amount until it parses
                        mInputCash = 0;
                        return;
                    }
                    // With a balance of 50.36, typing "60" shows the over-balance toast. The value
                    // is still kept, and submit later rejects it.
                    if (mInputCash > mDbElseMoney) {
                        CommonKit.showToast(getApplicationContext(),"余额没有那么多");
                    }

                }

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TV_cancel:
                finish();
                break;
            case R.id.TV_add_bankcard:
            case R.id.IV_select_card:
                CommonKit.showToast(getApplicationContext(),"添加银行卡");
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
            case R.id.TV_all_cash:
                // Setting the text runs the watcher, so mInputCash becomes the full balance, for
                // example 50.36.
                ET_cashmoney.setText("" + mDbElseMoney);
                break;
            case R.id.BTN_submit:
                getData();
                if (StringUtils.isEmpty(mBankCard) || "添加银行卡".equals(mBankCard)) {
                    CommonKit.showToast(getApplicationContext(),"请添加银行卡");
                    break;
                }
                // Example: with a balance of 50.36, "0" or "60" is rejected and "20.5" passes.
                if (StringUtils.isEmpty(mCashMoney) || mInputCash <= 0 || mInputCash > mDbElseMoney) {
                    CommonKit.showToast(getApplicationContext(),"请输入有效提现金额");
                    break;
                }
                CommonKit.showToast(getApplicationContext(),"可以提现了");
                break;
        }
    }
    void getData() {
        mBankCard = TV_add_bankcard.getText().toString().trim();
        mCashMoney = ET_cashmoney.getText().toString().trim();
        mElseMoney = TV_elsemoney.getText().toString().trim();
        // The balance shown on screen overrides the starting value on every submit. The text must
        // therefore parse as a number.
        mDbElseMoney = Double.parseDouble(mElseMoney);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return. The label therefore shows whatever
        // AddBankCardActivity or AddCardCompleteActivity last stored in mCard.
        TV_add_bankcard.setText(mCard);

    }
}
