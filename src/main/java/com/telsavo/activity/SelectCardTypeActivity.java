/*
 * Lets the user pick a bank and card type and continue to AddCardCompleteActivity. Picking uses
 * two chained dialogs: choosing a bank sets mBank and opens the card-type dialog, whose choice
 * sets mType and writes both into the selection text view. Submit treats the placeholder text as
 * "nothing chosen", then requires the agreement checkbox. If both pass, it passes mBank and mType
 * as the "bank" and "type" extras.
 */
package com.telsavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.R;
import com.telsavo.util.CommonKit;

public class SelectCardTypeActivity extends AppCompatActivity implements View.OnClickListener{

  /**
   * mBank and mType are set only by the dialogs; mBankCard is read back from the selection text on
   * submit.
   */
  private String mBankCard, mBank, mType;
  private ImageView IV_back;
  private TextView TV_cancel;
  private TextView TV_select_bankcard_1;
  private CheckBox CHB_agree;
  private TextView TV_protole;
  private TextView BTN_submit_1;

  private final int BANK_CARD_REQUEST = 1;//银行卡

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.select_banktype_act);
    initView();
  }

  private void initView() {
    IV_back = (ImageView) findViewById(R.id.IV_back);
    TV_cancel = (TextView) findViewById(R.id.TV_cancel);
    TV_select_bankcard_1 = (TextView) findViewById(R.id.TV_select_bankcard_1);
    CHB_agree = (CheckBox) findViewById(R.id.CHB_agree);
    TV_protole = (TextView) findViewById(R.id.TV_protole);
    BTN_submit_1 = (TextView) findViewById(R.id.BTN_submit_1);

    IV_back.setOnClickListener(this);
    TV_cancel.setOnClickListener(this);
    TV_select_bankcard_1.setOnClickListener(this);
    TV_protole.setOnClickListener(this);
    BTN_submit_1.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()){
      case R.id.IV_back:
      case R.id.TV_cancel:
        finish();
        break;

      case R.id.BTN_submit_1:
        mBankCard = TV_select_bankcard_1.getText().toString().trim();
        // If the text still equals the placeholder, no choice was made, and the flow stops with a
        // toast.
        if(mBankCard==null|| "请选择银行卡".equals(mBankCard)){
          CommonKit.showToast(getApplicationContext(),"请选择银行卡");
        }
        else if(!CHB_agree.isChecked()){
          CommonKit.showToast(getApplicationContext(),"请勾选同意《用户协议》");
        }else {
          CommonKit.showToast(getApplicationContext(),"可以下一步了");
          Intent intent = new Intent(this,AddCardCompleteActivity.class);

          // The extras come from the dialog fields, not from the displayed text in mBankCard.
          intent.putExtra("bank",mBank);
          intent.putExtra("type",mType);
          startActivity(intent);
        }

        break;

      case R.id.TV_select_bankcard_1:
        selectBankCard();
        break;

      case R.id.TV_protole:
        //去到用户协议界面
        startActivity(new Intent(this,ProtoleActivity.class));
        break;

    }
  }

  /**
   * 先选银行，再选卡的类型
   */
  void selectBankCard() {
    final String[] banks = getResources().getStringArray(R.array.bank_names);
    new AlertDialog.Builder(this).setItems(banks, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // mBank is set as soon as a bank is tapped; if the type dialog is then dismissed, the text
        // and mType keep their earlier values while mBank already holds the new bank.
        mBank = banks[which];
        final String[] types = getResources().getStringArray(R.array.card_types);
        new AlertDialog.Builder(SelectCardTypeActivity.this).setItems(types, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            mType = types[which];
            // The text joins bank and type with two spaces, e.g. bank "A" and type "B" become "A
            // B", which no longer matches the placeholder.
            TV_select_bankcard_1.setText(mBank + "  " + mType);
          }
        }).show();
      }
    }).show();
  }
}
