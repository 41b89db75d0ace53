/*
 * Walks the wallet screens: withdrawing from CashActivity, picking a saved card, choosing a new
 * card's bank and type, and entering its details. Screens are reached the way a user reaches them,
 * from Setting through CashActivity and the card list. Robolectric builds each next screen from
 * the intent the previous one started. After each click the latest toast shows which validation
 * rule stopped the submit.
 */
package com.telsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsavo.activity.AddBankCardActivity;
import com.telsavo.activity.AddCardCompleteActivity;
import com.telsavo.activity.CashActivity;
import com.telsavo.activity.ProtoleActivity;
import com.telsavo.activity.SelectCardTypeActivity;
import com.telsavo.activity.Setting;
import com.telsavo.view.CountDown;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends BackendTest {

    @Test
    public void withdrawChecksTheCardAndTheAmountAgainstTheBalance() throws Exception {
        CashActivity cash = cashFromSetting().get();
        assertEquals("添加银行卡", text(cash.getWindow().getDecorView(), R.id.TV_add_bankcard));
        // Typing 60 is refused as the text changes, before any submit, because it exceeds the
        // 50.36 balance that the all-cash button fills in.
        type(cash, R.id.ET_cashmoney, "60");
        assertEquals("余额没有那么多", ShadowToast.getTextOfLatestToast());
        click(cash, R.id.TV_all_cash);
        assertEquals("50.36", text(cash.getWindow().getDecorView(), R.id.ET_cashmoney));
        // With no card chosen, submit stops at the card check.
        click(cash, R.id.BTN_submit);
        assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());

        // Once TV_add_bankcard holds a card label, submit gets past the card check to the amount
        // checks.
        type(cash, R.id.TV_add_bankcard, "工商银行（4580)");
        // Amounts must be above 0 and at most the balance: empty, 50.37, "." and 0 fail, while
        // 50.36 and 10 pass.
        type(cash, R.id.ET_cashmoney, "");
        click(cash, R.id.BTN_submit);
        assertEquals("请输入有效提现金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.ET_cashmoney, "50.37");
        click(cash, R.id.BTN_submit);
        assertEquals("请输入有效提现金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.ET_cashmoney, "50.36");
        click(cash, R.id.BTN_submit);
        assertEquals("可以提现了", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.ET_cashmoney, ".");
        click(cash, R.id.BTN_submit);
        assertEquals("请输入有效提现金额", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.ET_cashmoney, "10");
        click(cash, R.id.BTN_submit);
        assertEquals("可以提现了", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.ET_cashmoney, "0");
        click(cash, R.id.BTN_submit);
        assertEquals("请输入有效提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedCardIsChosenMarkedAndShownOnTheWithdrawScreen() throws Exception {
        ActivityController<CashActivity> cash = cashFromSetting();
        AddBankCardActivity cards = openCards(cash.get());
        ListView list = cards.findViewById(R.id.LV_bankcard_);
        assertEquals(5, list.getAdapter().getCount());
        // Clicking position 2 stores 2 in the static markFlag, shows the mark only on that row and
        // finishes the card list.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, AddBankCardActivity.markFlag);
        assertTrue(list.getChildAt(2).findViewById(R.id.IV_mark_item).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.IV_mark_item).isShown());
        assertTrue(cards.isFinishing());

        // Pausing and resuming the withdraw screen makes it show the card picked at position 2.
        cash.pause().resume();
        assertEquals("工商银行（4582)", text(cash.get().getWindow().getDecorView(), R.id.TV_add_bankcard));
    }

    @Test
    public void newCardTypeNeedsABankAndTheAgreement() throws Exception {
        SelectCardTypeActivity type = openCardType(cashFromSetting().get());
        click(type, R.id.BTN_submit_1);
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());

        click(type, R.id.TV_select_bankcard_1);
        // The first dialog picks the bank and the second picks the type. Here it is bank item 1
        // with type item 0, while the next test's 0 then 1 gives the other bank and the other
        // type.
        choose(1);
        choose(0);
        assertEquals("建设银行  储蓄卡", text(type.getWindow().getDecorView(), R.id.TV_select_bankcard_1));
        click(type, R.id.BTN_submit_1);
        assertEquals("请勾选同意《用户协议》", ShadowToast.getTextOfLatestToast());

        click(type, R.id.TV_protole);
        // The agreement screen is built from the intent the link started; its first text view
        // holds the protole_text string.
        ProtoleActivity agreement = Robolectric.buildActivity(ProtoleActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(agreement.getString(R.string.protole_text), ((TextView) page.getChildAt(0)).getText().toString());

        ((CheckBox) type.findViewById(R.id.CHB_agree)).setChecked(true);
        click(type, R.id.BTN_submit_1);
        assertEquals("可以下一步了", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(AddCardCompleteActivity.class.getName(), next.getComponent().getClassName());
        // The bank and the type are passed as separate extras, without the two spaces shown in the
        // label.
        assertEquals("建设银行", next.getStringExtra("bank"));
        assertEquals("储蓄卡", next.getStringExtra("type"));
    }

    @Test
    public void newCardDetailsAreCheckedThenTheCardIsUsedForWithdrawing() throws Exception {
        ActivityController<CashActivity> cash = cashFromSetting();
        SelectCardTypeActivity type = openCardType(cash.get());
        click(type, R.id.TV_select_bankcard_1);
        choose(0);
        choose(1);
        ((CheckBox) type.findViewById(R.id.CHB_agree)).setChecked(true);
        click(type, R.id.BTN_submit_1);
        AddCardCompleteActivity details = Robolectric.buildActivity(AddCardCompleteActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        assertEquals("工商银行  信用卡", text(details.getWindow().getDecorView(), R.id.TV_cardtype));

        // This number fails the Luhn check, with a digit sum of 31, so the phone is not checked
        // yet.
        type(details, R.id.ET_cardnumber, "4111111111111112");
        click(details, R.id.BTN_submit_1);
        assertEquals("输入有效的银行卡号", ShadowToast.getTextOfLatestToast());
        type(details, R.id.ET_cardnumber, "4111111111111111");
        // Ten digits are one short of a mobile number.
        type(details, R.id.ET_phone, "1380000000");
        click(details, R.id.BTN_submit_1);
        assertEquals("输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(details, R.id.ET_phone, "13800000001");
        click(details, R.id.et_get_identifycode);
        assertEquals("已经请求了验证码，稍等--13800000001", ShadowToast.getTextOfLatestToast());
        // The countdown starts asynchronously and keeps the code button unclickable while it runs.
        waitFor("the countdown", () -> !details.findViewById(R.id.et_get_identifycode).isClickable());
        // Five digits fail the six-digit code rule.
        type(details, R.id.ET_confirmcode, "12345");
        click(details, R.id.BTN_submit_1);
        assertEquals("输入6位数字验证码", ShadowToast.getTextOfLatestToast());

        type(details, R.id.ET_confirmcode, "123456");
        click(details, R.id.BTN_submit_1);
        assertEquals("拿到有效数据，可以请求服务器", ShadowToast.getTextOfLatestToast());
        // app is cast to Application to reach the shadow that tracks popup windows.
        PopupWindow success = shadowOf((android.app.Application) app).getLatestPopupWindow();
        assertTrue(success.isShowing());
        // The popup's OK button closes it and starts CashActivity.
        success.getContentView().findViewById(R.id.BTN_popup_ok).performClick();
        assertFalse(success.isShowing());
        assertEquals(CashActivity.class.getName(), started(details));
        // A new CashActivity built with no intent shows the added card with the last four digits
        // of 4111111111111111, so the card outlives the activity that added it.
        CashActivity back = Robolectric.buildActivity(CashActivity.class).setup().get();
        assertEquals("工商银行   1111", text(back.getWindow().getDecorView(), R.id.TV_add_bankcard));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void codeButtonTextHasTheLayoutsSizeOnADenseScreen() throws Exception {
        Intent card = new Intent().putExtra("bank", "工商银行").putExtra("type", "信用卡");
        AddCardCompleteActivity details = Robolectric.buildActivity(AddCardCompleteActivity.class, card).setup().get();
        // mTextSize is private, so reflection reads it from the CountDown button.
        java.lang.reflect.Field size = CountDown.class.getDeclaredField("mTextSize");
        size.setAccessible(true);
        // xhdpi has density 2, so the expected 14 scales to 28 px; 0.5 allows for rounding.
        assertEquals(14 * 2f, size.getFloat(details.findViewById(R.id.et_get_identifycode)), 0.5f);
    }

    /** Logged in, from the Setting screen's withdraw row. */
    private ActivityController<CashActivity> cashFromSetting() throws InterruptedException {
        // Returning the controller lets a test pause and resume the withdraw screen later.
        Setting setting = openSetting();
        click(setting, R.id.RL_cash);
        return Robolectric.buildActivity(CashActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
    }

    private static AddBankCardActivity openCards(CashActivity cash) {
        click(cash, R.id.TV_add_bankcard);
        // Tapping the card label also shows its text as a toast before the card list opens.
        assertEquals("添加银行卡", ShadowToast.getTextOfLatestToast());
        return Robolectric.buildActivity(AddBankCardActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
    }

    private static SelectCardTypeActivity openCardType(CashActivity cash) {
        AddBankCardActivity cards = openCards(cash);
        click(cards, R.id.TV_use_newcard);
        return Robolectric.buildActivity(SelectCardTypeActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
    }

    /** Taps item i of the list dialog on top. */
    private static void choose(int i) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's row view at i is clicked with both position and id set to i; idling the
        // looper then runs whatever the click posted.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
