/*
 * Robolectric tests of the wallet: choosing a recharge amount and payment method, paid and failed
 * recharges, withdrawal for merchants, and the bill list with its in and out tabs. Accounts are
 * prepared through JobTest calls such as signedIn, topUp and certify before any screen opens.
 * tabsOf then waits until the mine page shows the phone, so balance labels can be compared
 * afterwards. Successful Alipay payments swap PayTask.cashier for PAYING and restore it in a
 * finally block.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralteren.easybreakfast.activity.BankPayActivity;
import com.ralteren.easybreakfast.activity.Bill_Activity;
import com.ralteren.easybreakfast.activity.FinishPayPriceActivity;
import com.ralteren.easybreakfast.activity.RechargeMoneyActivity;
import com.ralteren.easybreakfast.activity.Recharge_Activity;
import com.ralteren.easybreakfast.activity.Withdraw_Activity;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.frame.MyApplication;

import org.json.JSONObject;
import org.junit.Test;

/** Recharge, withdraw, bill. */
public class WalletJobsTest extends JobTest {

    /**
     * Returns the tab activity only after its login label equals phone, so later balance checks
     * compare against loaded data.
     */
    static Fragment_Acitvity tabsOf(String phone) {
        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        await(() -> MineJobsTest.text(tabs, R.id.tv_login).equals(phone));
        return tabs;
    }

    /**
     * Builds a fresh tile with no recycled view, so the background reflects the adapter's current
     * selection. The cast fails if the background is not a plain color.
     */
    static int tileColor(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((ColorDrawable) tile.findViewById(R.id.tv_list_item_activity_recharge_money).getBackground()).getColor();
    }

    @Test
    public void rechargeAmountsPayMethodsAndAPaidOrder() throws Exception {
        String phone = newPhone();
        signedIn(phone, "secret1");
        Fragment_Acitvity tabs = tabsOf(phone);
        click(tabs, R.id.fragment4_recharge_button);
        RechargeMoneyActivity amount = open(RechargeMoneyActivity.class, nextStarted(tabs));
        GridView grid = amount.findViewById(R.id.gv);
        assertEquals("50", MineJobsTest.text(amount, R.id.et_moeny));
        // The default amount "50" sits on tile 0, which is highlighted orange.
        assertEquals(Color.parseColor("#FF8C00"), tileColor(grid, 0));
        // Clicking tile 2 fills "200" and moves the highlight: tile 0 turns white and tile 2 turns
        // orange.
        grid.performItemClick(null, 2, 2);
        assertEquals("200", MineJobsTest.text(amount, R.id.et_moeny));
        assertEquals(Color.WHITE, tileColor(grid, 0));
        assertEquals(Color.parseColor("#FF8C00"), tileColor(grid, 2));
        // Typing "007" leaves "07", because the amount field strips a leading zero as text is
        // entered. A lone "0" is still rejected on submit.
        type(amount, R.id.et_moeny, "007");
        assertEquals("07", MineJobsTest.text(amount, R.id.et_moeny));
        type(amount, R.id.et_moeny, "0");
        click(amount, R.id.btn_sure);
        awaitToast("请输入正确金额");
        type(amount, R.id.et_moeny, "100");
        click(amount, R.id.btn_sure);
        Intent pay = nextStarted(amount);
        assertEquals("100", pay.getStringExtra("money_recharge"));

        Recharge_Activity recharge = open(Recharge_Activity.class, pay);
        // Recharge_Activity checks the amount before the payment method. "." fails as an amount,
        // and "100" with no method selected asks for one.
        type(recharge, R.id.et_moeny, ".");
        click(recharge, R.id.btn_sure);
        awaitToast("请输入正确金额");
        type(recharge, R.id.et_moeny, "100");
        click(recharge, R.id.btn_sure);
        awaitToast("请选择支付方式");
        click(recharge, R.id.layout_wxpay);
        click(recharge, R.id.btn_sure);
        awaitToast("请安装微信");
        // Bank payment checks its radio button and opens a WebView page that loads exactly the
        // "url" extra from the started intent.
        click(recharge, R.id.layout_bankpay);
        assertTrue(((RadioButton) recharge.findViewById(R.id.rb_bankpay)).isChecked());
        click(recharge, R.id.btn_sure);
        Intent bank = nextStarted(recharge);
        assertEquals(BankPayActivity.class.getName(), bank.getComponent().getClassName());
        BankPayActivity bankPage = open(BankPayActivity.class, bank);
        assertEquals(bank.getStringExtra("url"), shadowOf((WebView) bankPage.findViewById(R.id.web)).getLastLoadedUrl());
        click(recharge, R.id.layout_alipay);
        click(recharge, R.id.btn_sure);
        awaitToast("支付失败");
        assertFalse(recharge.isFinishing());

        PayTask.Cashier unpaid = PayTask.cashier;
        PayTask.cashier = PAYING;
        try {
            click(recharge, R.id.btn_sure);
            assertEquals(FinishPayPriceActivity.class.getName(), nextStarted(recharge).getComponent().getClassName());
        } finally {
            PayTask.cashier = unpaid;
        }
        // A paid recharge of 100 on a new account must eventually show a balance of 100.00 on the
        // mine page.
        await(() -> MineJobsTest.text(tabs, R.id.tv_yue).equals("余额:￥100.00"));
    }

    /**
     * Starting from a top-up of 60 and submitting the default amount of 50 gives 60 + 50 = 110.
     * The test parses the application's money string and compares it with a tolerance of 1e-9.
     */
    @Test
    public void walletRechargeAddsToTheBalanceAndOffersInsurance() throws Exception {
        String phone = newPhone();
        topUp(signedIn(phone, "secret1"), "60");
        Fragment_Acitvity tabs = tabsOf(phone);
        click(tabs, R.id.textveiw_radio1_fragment2);
        Intent amountIntent = nextStarted(tabs);
        assertEquals("recharge", amountIntent.getStringExtra("recharge"));
        RechargeMoneyActivity amount = open(RechargeMoneyActivity.class, amountIntent);
        click(amount, R.id.btn_sure);
        Recharge_Activity recharge = open(Recharge_Activity.class, nextStarted(amount));
        click(recharge, R.id.layout_alipay);
        PayTask.Cashier unpaid = PayTask.cashier;
        PayTask.cashier = PAYING;
        try {
            click(recharge, R.id.btn_sure);
            assertEquals(FinishPayPriceActivity.class.getName(), nextStarted(recharge).getComponent().getClassName());
        } finally {
            PayTask.cashier = unpaid;
        }
        assertEquals(110.0, Double.parseDouble(MyApplication.getApplicationInstance().getMoney()), 1e-9);
    }

    /**
     * Before certification, the withdraw button only shows a toast and starts nothing.
     */
    @Test
    public void withdrawForMerchantsOnly() throws Exception {
        String phone = newPhone();
        JSONObject user = signedIn(phone, "secret1");
        topUp(user, "80");
        Fragment_Acitvity tabs = tabsOf(phone);
        click(tabs, R.id.fragment4_withdraw_button);
        awaitToast("您不是商户不能提现");
        assertNull(shadowOf(tabs).getNextStartedActivity());

        certify(phone);
        // The result (100, 100) makes the mine page reload, which stores merchant status 1. The
        // withdraw button then opens the withdraw screen.
        MineJobsTest.mine(tabs).onActivityResult(100, 100, null);
        await(() -> com.ralteren.easybreakfast.utils.SharedPrefereces.getMerchantStatus(context()) == 1);
        click(tabs, R.id.fragment4_withdraw_button);
        Intent withdrawIntent = nextStarted(tabs);
        // The available amount is passed with two decimals. The 80 top-up becomes "80.00".
        assertEquals("80.00", withdrawIntent.getStringExtra("money"));
        Withdraw_Activity withdraw = open(Withdraw_Activity.class, withdrawIntent);
        click(withdraw, R.id.btn_sure);
        awaitToast("请输入你的提现金额");
        // 100 exceeds the 80 available and is refused. 30 is accepted, and the balance falls to 80
        // − 30 = 50.00.
        type(withdraw, R.id.et_moeny, "100");
        click(withdraw, R.id.btn_sure);
        awaitToast("提现金额大于可提现金额");
        type(withdraw, R.id.et_moeny, "30");
        click(withdraw, R.id.btn_sure);
        awaitToast("申请已提交，请耐心等待");
        await(() -> MineJobsTest.text(tabs, R.id.tv_yue).equals("余额:￥50.00"));
    }

    @Test
    public void billShowsIncomingAndOutgoingRecords() throws Exception {
        String phone = newPhone();
        JSONObject user = signedIn(phone, "secret1");
        topUp(user, "100");
        topUp(user, "50");
        certify(phone);
        // The two withdrawals are posted straight to the server, skipping the withdraw screen, so
        // the bill starts with two incoming and two outgoing records.
        for (String money : new String[]{"10", "20"}) {
            post("http://api.example/peng/index.php/app/order/withdrawal", "userTel", phone, "money", money,
                    "loginStatus", user.getString("loginStatus"));
        }
        Bill_Activity bill = open(Bill_Activity.class, null);
        ListView list = bill.findViewById(R.id.lv_bill);
        // Row 0 of the incoming tab is the later top-up of 50, not 100, so records are listed
        // newest first.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View in = list.getAdapter().getView(0, null, list);
        assertEquals("+50.00", ((TextView) in.findViewById(R.id.tv_in_money)).getText().toString());
        assertEquals("充值", ((TextView) in.findViewById(R.id.tv_in_user)).getText().toString());
        ((RadioButton) bill.findViewById(R.id.rb2)).setChecked(true);
        assertEquals(2, list.getAdapter().getCount());
        View out = list.getAdapter().getView(1, null, list);
        assertEquals("-10.00", ((TextView) out.findViewById(R.id.tv_out_money)).getText().toString());
        // Leaving the bill through the left header sets result code 100.
        click(bill, R.id.layout_left);
        assertEquals(100, shadowOf(bill).getResultCode());
    }
}
