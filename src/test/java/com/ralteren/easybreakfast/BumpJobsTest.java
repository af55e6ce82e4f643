/*
 * Drives bump payment and bump gathering end to end under Robolectric. The phone's accelerometer
 * and proximity sensor are fed events by hand, and the other party's bump is a form POST to BUMP,
 * sent on a second thread at the same moment. The two merchant tests sign in fresh accounts
 * through JobTest helpers, while the keypad test works logged out. Each step waits for or asserts
 * on what the app shows, starts or broadcasts, and the next step opens the started Intent itself.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.ralteren.easybreakfast.activity.Collection_Activity;
import com.ralteren.easybreakfast.activity.Collection_win_Activity;
import com.ralteren.easybreakfast.activity.LoginActivity;
import com.ralteren.easybreakfast.activity.LoginSuccessActivity;
import com.ralteren.easybreakfast.activity.Notarize_Activity;
import com.ralteren.easybreakfast.activity.StartPay_Activity;
import com.ralteren.easybreakfast.frame.Fragment5;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.services.PengService;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Pay by bump and gather by bump: the app on one phone, the other phone's bump sent beside it. */
public class BumpJobsTest extends JobTest {
    /**
     * otherPhone posts its form to this address.
     */
    static final String BUMP = "http://server.example/bpeng.php";
    private SensorManager sensors;

    @Before
    public void phoneSensors() {
        sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A maximum range of 5, so a proximity reading of 0 counts as near in PengService.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
    }

    void sense(int type, float... values) {
        Sensor sensor = sensors.getDefaultSensor(type);
        // Delivers the values on the test thread to every listener registered on the default
        // sensor of that type.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    void shake() throws InterruptedException {
        sense(Sensor.TYPE_ACCELEROMETER, 20, 20, 20);
        // 80 ms keeps the second reading past ShakeListener's 70 ms gap, and the jump of 40 on
        // each axis gives a speed of about 8660, above its threshold of 3000.
        Thread.sleep(80);
        sense(Sensor.TYPE_ACCELEROMETER, -20, -20, -20);
    }

    /** The other phone's bump, sent while this one bumps. */
    static Thread otherPhone(String... form) {
        // Runs on its own thread so the post is in flight while this phone shakes; callers join it
        // after the app has reacted.
        Thread t = new Thread(() -> {
            try {
                post(BUMP, form);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        return t;
    }

    /** A finger's tap, which a disabled button ignores. */
    static void tap(View button) {
        long now = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs the click handling queued by the touch events before
        // returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void keys(Fragment_Acitvity tabs, int... ids) {
        for (int id : ids) {
            click(tabs, id);
        }
    }

    @Test
    public void payByBumpWithAMerchant() throws Exception {
        String merchantPhone = newPhone();
        JSONObject merchant = signedIn(merchantPhone, "secret1");
        certify(merchantPhone);
        String phone = newPhone();
        topUp(signedIn(phone, "secret1"), "10");
        Fragment_Acitvity tabs = WalletJobsTest.tabsOf(phone);
        await(() -> tabs.findViewById(R.id.fragment2_confirm));
        await(() -> MineJobsTest.text(tabs, R.id.fragment2_loosechange_textview).equals("余额:￥10.00"));
        // Types 20 against a balance of 10.00; 2000 cents exceeds 1000, so no payment screen
        // opens.
        keys(tabs, R.id.fragment2_two, R.id.fragment2_zero, R.id.fragment2_confirm);
        awaitToast("余额不足");
        // Two backs empty the display, then 3, point and 5 give 3.5.
        keys(tabs, R.id.fragment2_back, R.id.fragment2_back, R.id.fragment2_three, R.id.fragment2_point, R.id.fragment2_five);
        assertEquals("3.5", MineJobsTest.text(tabs, R.id.fragment2_viewing_screen));
        click(tabs, R.id.fragment2_confirm);
        Intent start = nextStarted(tabs);
        assertEquals(StartPay_Activity.class.getName(), start.getComponent().getClassName());
        StartPay_Activity startPay = open(StartPay_Activity.class, start);
        assertEquals("3.5元", MineJobsTest.text(startPay, R.id.tv_payment_count));

        // The merchant's bump form is posted while this phone shakes, and the pairing must name
        // the merchant in the confirm screen's usered extra.
        Thread merchantPhoneBump = otherPhone("userId", merchant.getString("userId"), "userTel", merchantPhone);
        shake();
        Intent confirm = nextStarted(startPay);
        merchantPhoneBump.join();
        assertEquals(Notarize_Activity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(merchant.getString("userId"), confirm.getStringExtra("usered"));
        assertEquals("配对成功!请确认付款!!", ShadowToast.getTextOfLatestToast());
        Notarize_Activity notarize = open(Notarize_Activity.class, confirm);
        assertEquals("3.5元", MineJobsTest.text(notarize, R.id.tv_affirm_payment_count));
        assertEquals("确定向商户：" + merchant.getString("userId"), MineJobsTest.text(notarize, R.id.notarize_textview_text));
        // Two quick taps on the pay button, while the balance check below expects only one
        // payment.
        tap(notarize.findViewById(R.id.btn_affirm_pay));
        tap(notarize.findViewById(R.id.btn_affirm_pay));
        awaitToast("支付成功");
        // Gives about a second, in 20 rounds of waiting and sleeping, for any second payment to
        // land before the balance is read.
        for (int i = 0; i < 20; i++) {
            await(() -> true);
            Thread.sleep(50);
        }
        // 10.00 minus 3.5 is 6.50; 3.00 would mean the amount was paid twice.
        assertEquals("one payment for two taps", "6.50", MyApplication.getApplicationInstance().getMoney());

        // A second pay screen opened from the same Intent, with no other phone bumping, must
        // report a failed pairing and finish itself.
        StartPay_Activity alone = open(StartPay_Activity.class, start);
        shake();
        awaitToast("配对失败");
        assertTrue(alone.isFinishing());
    }

    @Test
    public void paymentKeypadRulesAndLoginWhenLoggedOut() {
        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        await(() -> tabs.findViewById(R.id.fragment2_confirm));
        // Confirm on an empty display asks for an amount.
        click(tabs, R.id.fragment2_confirm);
        awaitToast("请输入付款金额");
        // Point gives 0. and two fives give 0.55; the third five would add a third decimal and the
        // last key would add a second point, so both are dropped.
        keys(tabs, R.id.fragment2_point, R.id.fragment2_five, R.id.fragment2_five, R.id.fragment2_five, R.id.fragment2_point);
        assertEquals("0.55", MineJobsTest.text(tabs, R.id.fragment2_viewing_screen));
        // Four backs empty 0.55, and the fifth on the empty display is ignored; then zero shows 0
        // and seven replaces it with 7.
        keys(tabs, R.id.fragment2_back, R.id.fragment2_back, R.id.fragment2_back, R.id.fragment2_back, R.id.fragment2_back);
        keys(tabs, R.id.fragment2_zero, R.id.fragment2_seven);
        assertEquals("7", MineJobsTest.text(tabs, R.id.fragment2_viewing_screen));
        // Logged out, confirm opens login carrying the amount and the page it came from.
        click(tabs, R.id.fragment2_confirm);
        Intent login = nextStarted(tabs);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("paymentFragment", login.getStringExtra("come"));
        assertEquals("paymentFragment", login.getStringExtra("paymentFragment"));
        assertEquals("7", login.getStringExtra("money"));

        // Finds the fragment by type among the tab screen's fragments.
        Fragment5 pay = (Fragment5) tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment5).findFirst().get();
        pay.getWhichFragment();
        // After posted work has run for 100 ms, choosing the gather tab while logged out must open
        // login marked as coming from fragment5_shoukuan.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((RadioButton) tabs.findViewById(R.id.radio2_fragment2)).setChecked(true);
        Intent gatherLogin = nextStarted(tabs);
        assertEquals(LoginActivity.class.getName(), gatherLogin.getComponent().getClassName());
        assertEquals("fragment5_shoukuan", gatherLogin.getStringExtra("come"));
    }

    @Test
    public void gatherByBumpAsAMerchant() throws Exception {
        String payerPhone = newPhone();
        JSONObject payer = signedIn(payerPhone, "secret1");
        Fragment_Acitvity plain = WalletJobsTest.tabsOf(payerPhone);
        await(() -> plain.findViewById(R.id.fragment2_confirm));
        ((RadioButton) plain.findViewById(R.id.radio2_fragment2)).setChecked(true);
        // An account that isn't a certified merchant gets a dialog instead of the gather page, and
        // the tab selection returns to pay.
        Dialog notMerchant = ShadowDialog.getLatestDialog();
        assertTrue(notMerchant.isShowing());
        assertEquals(context().getString(R.string.mopac_expressway), ((android.widget.TextView) notMerchant.findViewById(R.id.textview_setpaypasswordview)).getText().toString());
        assertTrue(((RadioButton) plain.findViewById(R.id.radio1_fragment2)).isChecked());
        // The dialog's button closes it.
        notMerchant.findViewById(R.id.button2_setpaypassword).performClick();
        assertFalse(notMerchant.isShowing());

        // A second, certified account gets a fresh tab screen, which is not used until the stored
        // merchant status reads 1.
        String phone = newPhone();
        signedIn(phone, "secret1");
        certify(phone);
        ActivityController<Fragment_Acitvity> tabsScreen = Robolectric.buildActivity(Fragment_Acitvity.class).setup();
        Fragment_Acitvity tabs = tabsScreen.get();
        await(() -> SharedPrefereces.getMerchantStatus(context()) == 1);
        await(() -> tabs.findViewById(R.id.fragment2_confirm));
        ((RadioButton) tabs.findViewById(R.id.radio2_fragment2)).setChecked(true);
        View gather = await(() -> tabs.findViewById(R.id.imageview_gathering1));
        // For a merchant the gather page shows the lock toggle and hides the text in its place.
        ToggleButton lock = tabs.findViewById(R.id.togglebutton_radio1_fragment2);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.textveiw_radio1_fragment2).getVisibility());
        // Locking disables the pay tab, sets MyApplication's isLockScreen and holds a wake lock;
        // unlocking re-enables the tab and releases the wake lock.
        lock.setChecked(true);
        assertFalse(tabs.findViewById(R.id.radio1_fragment2).isEnabled());
        assertTrue(MyApplication.getApplicationInstance().isLockScreen());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        lock.setChecked(false);
        assertTrue(tabs.findViewById(R.id.radio1_fragment2).isEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Opened with the whichpage extra, the login-success screen must finish by itself.
        LoginSuccessActivity loggedIn = open(LoginSuccessActivity.class, new Intent().putExtra("whichpage", "whichpage"));
        await(() -> loggedIn.isFinishing());
        // A marker balance, so the wait below passes only once the reload triggered by
        // onActivityResult(100, 100) has stored the new account's 0.00.
        MyApplication.getApplicationInstance().setMoney("reloading");
        MineJobsTest.mine(tabs).onActivityResult(100, 100, null);
        await(() -> "0.00".equals(MyApplication.getApplicationInstance().getMoney()));

        // Contact mode: at rest, (0, 0, 9.8) is no bump, while (30, 0, 9.8) is about 21.7 above
        // gravity, so exactly one ACTION broadcast is expected.
        MyApplication.getApplicationInstance().setIsRangesensor(false);
        Robolectric.buildService(PengService.class).create();
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        sense(Sensor.TYPE_ACCELEROMETER, 30f, 0f, 9.8f);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ConstantUrl.ACTION.equals(i.getAction())).count());

        gather.performClick();
        Intent collectIntent = nextStarted(tabs);
        assertEquals(Collection_Activity.class.getName(), collectIntent.getComponent().getClassName());
        Collection_Activity collect = open(Collection_Activity.class, collectIntent);
        // The payer's bump carries 4.2 and type 2 while the merchant's phone knocks.
        Thread payerBump = otherPhone("userid", payer.getString("userId"), "userTel", payerPhone, "Utime", "0",
                "longitude", "0", "latitude", "0", "money", "4.2", "type", "2");
        // A known device id, so the test can check that it never appears in a toast.
        shadowOf((android.telephony.TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        int toasts = ShadowToast.shownToastCount();
        // The extra reading after the shake is a second fast swing of 40 per axis, yet the toast
        // count must rise by exactly one.
        shake();
        Thread.sleep(80);
        sense(Sensor.TYPE_ACCELEROMETER, 20, 20, 20);
        Intent win = nextStarted(collect);
        payerBump.join();
        assertEquals("one knock, one pairing request (each shows Collection_Activity's toast)", toasts + 1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().contains("860000000000001"));
        // The payer's 4.2 must reach the win screen's extra, the last entry of Fragment5.datas and
        // the shown amount.
        assertEquals(Collection_win_Activity.class.getName(), win.getComponent().getClassName());
        assertEquals("4.2", win.getStringExtra("HowMacth"));
        assertEquals("4.2", Fragment5.datas.get(Fragment5.datas.size() - 1).getMoney());
        assertEquals("4.2元", MineJobsTest.text(open(Collection_win_Activity.class, win), R.id.tv_collection_count));

        // The gather screen started PengService, which is recreated here in proximity mode; a
        // reading of 0 against a range of 5 is a bump that must end in a failed pairing.
        Intent peng = shadowOf(collect).getNextStartedService();
        assertEquals(PengService.class.getName(), peng.getComponent().getClassName());
        MyApplication.getApplicationInstance().setIsRangesensor(true);
        Robolectric.buildService(PengService.class, peng).create();
        sense(Sensor.TYPE_PROXIMITY, 0f);
        awaitToast("配对失败!请从新配对!!");

        // Destroying the tab screen while it is locked must release the wake lock.
        lock.setChecked(true);
        tabsScreen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
