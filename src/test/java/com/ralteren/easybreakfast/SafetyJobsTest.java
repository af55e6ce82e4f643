/*
 * Robolectric tests of the account-safety screens: changing the login password, setting, changing
 * and resetting the pay password, password-free payments and limits, and activating account
 * insurance. member() signs in and waits until the mine page shows the phone before any safety
 * screen opens. Pay-password prompts open as dialogs, and latestKeypad picks up the newest one
 * each time. Payments that must succeed swap PayTask.cashier for PAYING and restore the previous
 * cashier in a finally block. Without that swap, later tests would inherit a paying cashier.
 * Results travel back up the activity chain through explicit callOnActivityResult calls.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralteren.easybreakfast.activity.ApplyActivity;
import com.ralteren.easybreakfast.activity.AvoidActivity;
import com.ralteren.easybreakfast.activity.AvoidMoneyActivity;
import com.ralteren.easybreakfast.activity.ChangePwdActivity;
import com.ralteren.easybreakfast.activity.ChangePwdNextActivity;
import com.ralteren.easybreakfast.activity.ClausesActivity;
import com.ralteren.easybreakfast.activity.FinishPayPriceActivity;
import com.ralteren.easybreakfast.activity.InsuranceActivity;
import com.ralteren.easybreakfast.activity.LimitActivity;
import com.ralteren.easybreakfast.activity.PayPriceActivity;
import com.ralteren.easybreakfast.activity.PayPwdActivity;
import com.ralteren.easybreakfast.activity.PayPwdNextActivity;
import com.ralteren.easybreakfast.activity.PolicyDetailsActivity;
import com.ralteren.easybreakfast.activity.Recharge_Activity;
import com.ralteren.easybreakfast.activity.SafeActivity;
import com.ralteren.easybreakfast.activity.ServiceActivity;
import com.ralteren.easybreakfast.activity.SettingPayPwdListActivity;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.utils.MD5;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Passwords, password-free payments, limits, account insurance. */
public class SafetyJobsTest extends JobTest {

    /** Signs in and lets the mine page load the profile, as the app does before the safety screens. */
    static String member() throws Exception {
        String phone = newPhone();
        signedIn(phone, "secret1");
        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        // Waiting on the login label makes sure the profile has loaded, because later screens read
        // values the mine page stores.
        await(() -> ((TextView) tabs.findViewById(R.id.tv_login)).getText().toString().equals(phone));
        return phone;
    }

    /**
     * Fails if the newest dialog is not showing. It returns the dialog's grid with id gv, which is
     * null if that dialog has no such view.
     */
    static GridView latestKeypad() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.gv);
    }

    /**
     * Consumes the next started intent, so calling it twice checks two different starts.
     */
    static String started(android.app.Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * Checks an empty old password, then a wrong old password, then success, and finally proves
     * the change on the server with a direct login request.
     */
    @Test
    public void changeLoginPassword() throws Exception {
        String phone = member();
        ChangePwdActivity change = open(ChangePwdActivity.class, null);
        click(change, R.id.btn_sure);
        awaitToast("旧密码不能为空");
        type(change, R.id.et_old_pwd, "wrong-1");
        type(change, R.id.et_new_pwd, "secret2");
        type(change, R.id.et_new_pwd_again, "secret2");
        click(change, R.id.btn_sure);
        awaitToast("原密码错误");
        type(change, R.id.et_old_pwd, "secret1");
        click(change, R.id.btn_sure);
        awaitToast("修改成功");
        assertTrue(change.isFinishing());
        // The password is sent the way the test expects the app to send it: the MD5 hash of
        // "secret2" cut to its first six characters. success 1 means the new password was
        // accepted.
        JSONObject login = new JSONObject(post(USER + "login", "userTel", phone, "passWord", MD5.MD5Encode("secret2").substring(0, 6)));
        assertEquals(1, login.getInt("success"));
    }

    /**
     * Sets the pay password through keypad dialogs, changes it on the next screen, opens the reset
     * screen, and then checks the two-step PayPwd activities.
     */
    @Test
    public void setThenChangeAndResetPayPassword() throws Exception {
        member();
        SafeActivity safe = open(SafeActivity.class, null);
        click(safe, R.id.layout_pay_pwd);
        awaitToast("\u8bf7\u5148\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801");
        // The first entry is only held until the second entry is made, so the preference stays
        // empty until both entries match.
        keypad(latestKeypad(), "123456");
        assertEquals("the first entry is not kept in the preferences", "", SharedPrefereces.getPwd(context()));
        keypad(latestKeypad(), "123457");
        awaitToast("两次输入密码不相同");
        // After the mismatch, the new entry is compared again with the first entry "123456"
        // instead of restarting. Matching it succeeds and sets status 1.
        keypad(latestKeypad(), "123456");
        awaitToast("支付密码设置成功");
        assertEquals(1, SharedPrefereces.getPayPwdStatus(context()));

        // Once a pay password exists, the same row opens the list screen instead of the keypad.
        click(safe, R.id.layout_pay_pwd);
        SettingPayPwdListActivity list = open(SettingPayPwdListActivity.class, nextStarted(safe));
        click(list, R.id.layout_change_pwd);
        Intent change = nextStarted(list);
        assertEquals("change", change.getStringExtra("come"));
        ChangePwdNextActivity next = open(ChangePwdNextActivity.class, change);
        assertEquals("修改支付密码", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
        // A five-digit password fails the format check. A new password equal to the current
        // "123456" is also refused before "654321" succeeds.
        type(next, R.id.et_new_pwd, "12345");
        click(next, R.id.btn_sure);
        awaitToast("新密码格式不对");
        type(next, R.id.et_new_pwd, "123456");
        type(next, R.id.et_new_pwd_again, "123456");
        click(next, R.id.btn_sure);
        awaitToast("修改失败，原密码和新密码一样");
        type(next, R.id.et_new_pwd, "654321");
        type(next, R.id.et_new_pwd_again, "654321");
        click(next, R.id.btn_sure);
        awaitToast("修改成功");
        click(list, R.id.layout_forget);
        ChangePwdNextActivity reset = open(ChangePwdNextActivity.class, nextStarted(list));
        assertEquals("重置支付密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());

        PayPwdActivity first = open(PayPwdActivity.class, null);
        keypad((GridView) first.findViewById(R.id.gv), "193456");
        click(first, R.id.btn_next);
        Intent repeat = nextStarted(first);
        // The first screen passes the six digits on as extra "pwd" for the repeat screen.
        assertEquals("193456", repeat.getStringExtra("pwd"));
        PayPwdNextActivity again = open(PayPwdNextActivity.class, repeat);
        // Each grid fills its own list. Typing six digits into the first grid and two into the
        // second keeps them apart: pwdList holds 1,9,3,4,5,6 and pwdListAgain holds 1,9.
        click(again, R.id.layout_pwd);
        keypad((GridView) again.findViewById(R.id.gv_pwd), "193456");
        click(again, R.id.layout_pwd_again);
        keypad((GridView) again.findViewById(R.id.gv_pwd_again), "19");
        assertEquals(java.util.Arrays.asList("1", "9", "3", "4", "5", "6"), field(again, "pwdList"));
        assertEquals(java.util.Arrays.asList("1", "9"), field(again, "pwdListAgain"));
    }

    /**
     * Turns on password-free payment, lowers its amount from 50 to 20, confirms on back press with
     * the pay password, and then opens the limit screens from the safety page.
     */
    @Test
    public void passwordFreePaymentsAndLimits() throws Exception {
        member();
        AvoidActivity avoid = open(AvoidActivity.class, null);
        // The first tap has no pay password to check against, so it asks for one to be set with
        // two matching keypad entries.
        click(avoid, R.id.switch_pay);
        awaitToast("请先设置支付密码");
        keypad(latestKeypad(), "246810");
        keypad(latestKeypad(), "246810");
        awaitToast("支付密码设置成功");

        click(avoid, R.id.switch_pay);
        assertEquals(R.drawable.switch_on, shadowOf(((ImageView) avoid.findViewById(R.id.switch_pay)).getDrawable()).getCreatedFromResId());
        click(avoid, R.id.layout_avoid_money);
        Intent pick = nextStarted(avoid);
        // The amount picker is opened with the current amount "50". Choosing the twenty row sets a
        // result code, and the result is passed back with request 1.
        assertEquals("50", pick.getStringExtra("money"));
        AvoidMoneyActivity money = open(AvoidMoneyActivity.class, pick);
        click(money, R.id.layout_twenty);
        shadowOf(avoid).callOnActivityResult(1, shadowOf(money).getResultCode(), null);
        assertEquals("20", ((TextView) avoid.findViewById(R.id.tv_avoid_money)).getText().toString());

        // Leaving the screen asks for the pay password. A wrong entry shows an alert, its positive
        // button brings the keypad back, and the right entry saves status 1 and amount "20" and
        // finishes.
        avoid.onBackPressed();
        keypad(latestKeypad(), "111111");
        AlertDialog wrong = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("支付密码错误，请重新输入", shadowOf(wrong).getMessage().toString());
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        keypad(latestKeypad(), "246810");
        awaitToast("设置成功");
        assertEquals(1, SharedPrefereces.getFreeStatus(context()));
        assertEquals("20", SharedPrefereces.getFreeMoney(context()));
        assertTrue(avoid.isFinishing());

        SafeActivity safe = open(SafeActivity.class, null);
        click(safe, R.id.layout_insurance3);
        LimitActivity limit = open(LimitActivity.class, nextStarted(safe));
        assertEquals("\u5355\u7b14\u652f\u51fa\u9650\u989d:200元    ", ((TextView) limit.findViewById(R.id.textview_limttext)).getText().toString());
        click(safe, R.id.layout_insurance45);
        // The second limit row passes its title as extra "limit" and does not carry an amount.
        assertEquals("\u5355\u65e5\u652f\u51fa\u9650\u989d", nextStarted(safe).getStringExtra("limit"));
    }

    /**
     * Runs the activation path from the safety page through the price screen, recharge, finish
     * screen and back, and then checks the insurance detail pages.
     */
    @Test
    public void activateInsuranceThenItsPages() throws Exception {
        member();
        SafeActivity safe = open(SafeActivity.class, null);
        click(safe, R.id.layout_insurance1);
        PayPriceActivity price = open(PayPriceActivity.class, nextStarted(safe));
        // Paying is blocked until the agreement checkbox is ticked.
        click(price, R.id.btn_recharge);
        awaitToast("请选择并同意用户协议");
        ((CheckBox) price.findViewById(R.id.checkBox)).setChecked(true);
        click(price, R.id.btn_recharge);
        Intent rechargeIntent = nextStarted(price);
        assertEquals("payPrice", rechargeIntent.getStringExtra("recharge"));
        Recharge_Activity recharge = open(Recharge_Activity.class, rechargeIntent);
        click(recharge, R.id.layout_alipay);
        type(recharge, R.id.et_moeny, "30");
        // 30 is below the activation minimum, so a toast rejects it. 50 passes that check but
        // fails to pay with the default cashier.
        click(recharge, R.id.btn_sure);
        awaitToast("金额少于50元不能激活账户安全险");
        type(recharge, R.id.et_moeny, "50");
        click(recharge, R.id.btn_sure);
        awaitToast("支付失败");

        PayTask.Cashier unpaid = PayTask.cashier;
        PayTask.cashier = PAYING;
        try {
            click(recharge, R.id.btn_sure);
            assertEquals(FinishPayPriceActivity.class.getName(), started(recharge));
        } finally {
            PayTask.cashier = unpaid;
        }
        FinishPayPriceActivity finish = open(FinishPayPriceActivity.class, null);
        Dialog shown = ShadowDialog.getLatestDialog();
        // A volume key sent to the finish screen must not open a new dialog. The test compares
        // dialog identity before and after.
        finish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertSame("a volume key sends no activation", shown, ShadowDialog.getLatestDialog());
        click(finish, R.id.btn_sure);
        awaitToast("激活成功");
        // Result code 2 marks activation. It is handed up with request code 1 from finish to
        // recharge, recharge to price, and price to safety. Recharge is checked to pass on the
        // same code 2.
        assertEquals(2, shadowOf(finish).getResultCode());
        shadowOf(recharge).callOnActivityResult(1, 2, null);
        assertEquals(2, shadowOf(recharge).getResultCode());
        shadowOf(price).callOnActivityResult(1, 2, null);
        shadowOf(safe).callOnActivityResult(1, shadowOf(price).getResultCode(), null);
        assertEquals(R.drawable.icon_jihuo, shadowOf(((ImageView) safe.findViewById(R.id.iv_insurance)).getDrawable()).getCreatedFromResId());

        // With insurance active, the same row opens InsuranceActivity instead of the price screen.
        click(safe, R.id.layout_insurance1);
        assertEquals(InsuranceActivity.class.getName(), started(safe));
        InsuranceActivity insurance = open(InsuranceActivity.class, null);
        // rows and pages are index-aligned. The last intent, for the clauses page, is reused to
        // open that page and check its back button.
        int[] rows = {R.id.layout_policy_details, R.id.layout_service, R.id.layout_apply, R.id.layout_clauses};
        Class<?>[] pages = {PolicyDetailsActivity.class, ServiceActivity.class, ApplyActivity.class, ClausesActivity.class};
        Intent page = null;
        for (int i = 0; i < rows.length; i++) {
            click(insurance, rows[i]);
            page = nextStarted(insurance);
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
        }
        ClausesActivity clauses = open(ClausesActivity.class, page);
        click(clauses, R.id.layout_left);
        assertTrue(clauses.isFinishing());
    }
}
