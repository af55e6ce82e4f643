/*
 * Drives the app's entry screens end to end against the backend that JobTest reaches: where
 * HomeActivity sends a launch, the two welcome pages, registration, login and password reset. Each
 * test gets its own account from newPhone, either through signedIn or by filling in the screens,
 * so accounts made by other tests do not clash. Screens are worked by typing into views and
 * clicking. Outcomes are read back from started intents, toasts, result codes and
 * SharedPrefereces. Where one screen reports back to another, the test first waits for the child's
 * result code and then hands that result to the parent with callOnActivityResult.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralteren.easybreakfast.activity.ForgetActivity;
import com.ralteren.easybreakfast.activity.LoginActivity;
import com.ralteren.easybreakfast.activity.LoginSuccessActivity;
import com.ralteren.easybreakfast.activity.Recharge_Activity;
import com.ralteren.easybreakfast.activity.RegisterActivity;
import com.ralteren.easybreakfast.activity.RegisterSuccessActivity;
import com.ralteren.easybreakfast.activity.StartPay_Activity;
import com.ralteren.easybreakfast.activity.UserAgreementActivity;
import com.ralteren.easybreakfast.activity.WelcomeActivity;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.frame.HomeActivity;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.views.MyVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch routing, welcome pages, register, log in, forgotten password. */
public class EntryJobsTest extends JobTest {

    /**
     * Waits, up to await's 10 s limit, until the activity has started another one, then gives the
     * target class name so tests can compare it with a class's getName().
     */
    private static String started(android.app.Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void savedLoginRefreshesProfileAndOpensTabsStaleLoginGoesToWelcome() throws Exception {
        // The saved merchant status is overwritten with -1 before launch; HomeActivity is then
        // expected to store 2 (the userType signedIn registers with) and a balance of "0.00",
        // which shows it reloads the profile from the server instead of keeping what was saved.
        String phone = newPhone();
        signedIn(phone, "secret1");
        SharedPrefereces.saveMerchantStatus(context(), -1);
        HomeActivity home = open(HomeActivity.class, null);
        assertEquals(Fragment_Acitvity.class.getName(), started(home));
        assertEquals(2, SharedPrefereces.getMerchantStatus(context()));
        assertEquals("0.00", MyApplication.getApplicationInstance().getMoney());

        // A second login made straight to the server, with the same first-six-characters MD5
        // password that signedIn uses, leaves the saved login out of date, and the launch is then
        // expected to route to WelcomeActivity.
        post(USER + "login", "userTel", phone, "passWord", com.ralteren.easybreakfast.utils.MD5.MD5Encode("secret1").substring(0, 6));
        home = open(HomeActivity.class, null);
        assertEquals(WelcomeActivity.class.getName(), started(home));

        // Unreachable server: the profile is asked for again after 3 s, not at once and without end.
        org.json.JSONObject user = signedIn(newPhone(), "secret1");
        // The active network is removed only while HomeActivity opens, so its own launch check
        // sees no connection; it is put back before the task below runs, so that task reaches the
        // network code.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        HomeActivity waiting = open(HomeActivity.class, null);
        shadowOf(network).setActiveNetworkInfo(online);
        // JudgeTask is an inner class of HomeActivity, hence waiting.new. It is pointed at port 1
        // on loopback, which the test expects to refuse the connection.
        waiting.new JudgeTask(user.getString("userId"), waiting).execute("http://127.0.0.1:1/");
        awaitToast("请检查网络");
        // 40 rounds of 50 ms give 2 s of main-looper time, less than the 3 s retry delay, so
        // nothing should have been started yet when the loop ends.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNull(shadowOf(waiting).getNextStartedActivity());
        // started() then waits up to 10 s more, and the retried profile request is expected to
        // open the tabs.
        assertEquals(Fragment_Acitvity.class.getName(), started(waiting));
    }

    @Test
    public void welcomePagesRadioButtonsAndVideoKeepInStep() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        ViewPager vp = welcome.findViewById(R.id.vp);
        MyVideoView video = welcome.findViewById(R.id.surfaceview);
        // The pager has exactly two welcome pages, one per radio button.
        assertEquals(2, vp.getAdapter().getCount());
        ((RadioButton) welcome.findViewById(R.id.rb_video_two)).setChecked(true);
        // Checking the second radio button moves the pager to page 1 and switches the video to
        // R.raw.peng2; the video URI ends in the raw resource id, hence the "/" + id comparison.
        assertEquals(1, vp.getCurrentItem());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.peng2));
        // The link also works the other way: turning the pager back to page 0 checks the first
        // radio button and switches back to R.raw.peng.
        vp.setCurrentItem(0);
        assertTrue(((RadioButton) welcome.findViewById(R.id.rb_video_one)).isChecked());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.peng));

        // The login button tags its intent with come="welcome", which eachComeTagTakesItsRoute
        // expects to lead to the tabs once login succeeds.
        click(welcome, R.id.btn_login);
        Intent login = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("welcome", login.getStringExtra("come"));
        welcome = open(WelcomeActivity.class, null);
        // The other welcome button skips login and opens the tabs directly.
        click(welcome, R.id.btn_use);
        assertEquals(Fragment_Acitvity.class.getName(), started(welcome));
    }

    @Test
    public void registerWithCodeAfterAWrongOne() {
        RegisterActivity register = open(RegisterActivity.class, null);
        click(register, R.id.tv_useragreement);
        assertEquals(UserAgreementActivity.class.getName(), started(register));
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        // RegisterActivity keeps the SMS code the server sent in its private field code, which
        // holds "" until the reply arrives, so the await polls until the field is non-empty.
        click(register, R.id.btn_code);
        String code = await(() -> "".equals(field(register, "code")) ? null : (String) field(register, "code"));
        type(register, R.id.et_nickname, "小明");
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_pwd_again, "secret1");
        ((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register);
        awaitToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
        type(register, R.id.et_code, code);
        click(register, R.id.btn_register);
        // Only the real code gets through, and a successful registration saves the phone.
        assertEquals(RegisterSuccessActivity.class.getName(), started(register));
        assertEquals(phone, SharedPrefereces.getPhone(context()));

        RegisterSuccessActivity success = open(RegisterSuccessActivity.class, null);
        // RegisterSuccessActivity sets result code 123 by itself; that result is then delivered to
        // RegisterActivity as request 111, which is expected to finish with result 400.
        await(() -> shadowOf(success).getResultCode() == 123);
        shadowOf(register).callOnActivityResult(111, 123, null);
        assertEquals(400, shadowOf(register).getResultCode());
        assertTrue(register.isFinishing());

        // Registering the same phone a second time is expected to be refused with a toast, even
        // with a code and form that were accepted before.
        RegisterActivity again = open(RegisterActivity.class, null);
        type(again, R.id.et_phone, phone);
        type(again, R.id.et_code, code);
        type(again, R.id.et_pwd, "secret1");
        type(again, R.id.et_pwd_again, "secret1");
        ((CheckBox) again.findViewById(R.id.checkBox)).setChecked(true);
        click(again, R.id.btn_register);
        awaitToast("\u7528\u6237\u5df2\u5b58\u5728");
    }

    @Test
    public void registerFormChecks() {
        RegisterActivity register = open(RegisterActivity.class, null);
        // With no phone, the code button shows an alert dialog instead of a toast and stays
        // clickable, so the user can try again.
        click(register, R.id.btn_code);
        assertEquals("\u8bf7\u8f93\u5165\u624b\u673a\u53f7", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(register.findViewById(R.id.btn_code).isClickable());
        // Before the agreement box is ticked, registering is refused ahead of any field check.
        click(register, R.id.btn_register);
        awaitToast("\u8bf7\u9009\u62e9\u5e76\u540c\u610f\u7528\u6237\u534f\u8bae");
        ((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        // Each row is phone, code, password, repeated password and the expected toast; the rows
        // cover an empty phone, an empty code, an empty password, a seven-digit phone and two
        // passwords that differ.
        String[][] cases = {
                {"", "1234", "secret1", "secret1", "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a"},
                {"13800000000", "", "secret1", "secret1", "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a"},
                {"13800000000", "1234", "", "secret1", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a"},
                {"1380000", "1234", "secret1", "secret1", "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef"},
                {"13800000000", "1234", "secret1", "secret2", "\u5bc6\u7801\u683c\u5f0f\u9519\u8bef"}};
        for (String[] c : cases) {
            type(register, R.id.et_phone, c[0]);
            type(register, R.id.et_code, c[1]);
            type(register, R.id.et_pwd, c[2]);
            type(register, R.id.et_pwd_again, c[3]);
            click(register, R.id.btn_register);
            // The toast is read at once without await: click has already idled the main looper,
            // and none of these checks waits for the server.
            assertEquals(c[4], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logInAfterMistakesAndReturnWhereTheUserCameFrom() throws Exception {
        String phone = newPhone();
        signedIn(phone, "secret1");
        // The login and phone that signedIn saved are cleared, so the assertions after login prove
        // that LoginActivity stores them again.
        SharedPrefereces.removeLogin(context());
        SharedPrefereces.removePhone(context());
        // The come tag "recharge" picks where the screen returns after login; the test expects
        // result code 101 for it.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("come", "recharge"));
        // The checks come in order: empty phone, then empty password, then a wrong password, which
        // only the server can reject.
        click(login, R.id.btn_login);
        awaitToast("手机号不能为空");
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_login);
        awaitToast("密码不能为空");
        type(login, R.id.et_pwd, "wrong-pw");
        click(login, R.id.btn_login);
        awaitToast("账号或密码错误");
        // Each click on layout_show toggles the password field between the visible-password input
        // type and the masked text|password input type.
        click(login, R.id.layout_show);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.et_pwd)).getInputType());
        click(login, R.id.layout_show);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) login.findViewById(R.id.et_pwd)).getInputType());
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        assertEquals(LoginSuccessActivity.class.getName(), started(login));
        assertEquals(phone, SharedPrefereces.getPhone(context()));
        assertNotEquals("", SharedPrefereces.getLogin(context()));

        // LoginSuccessActivity sets result 222 by itself; delivering request 222 with result 222
        // to the login screen makes it finish with the code for its come tag, 101 here.
        LoginSuccessActivity success = open(LoginSuccessActivity.class, null);
        await(() -> shadowOf(success).getResultCode() == 222);
        shadowOf(login).callOnActivityResult(222, 222, null);
        assertEquals(101, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachComeTagTakesItsRoute() {
        // The expected result code is 100 plus the tag's index, and the i == 0 branch gives 100 as
        // well; for example "withdraw" at index 2 expects 102, and "recharge" at index 1 expects
        // 101, matching the login test above.
        String[] tags = {"img", "recharge", "withdraw", "bill", "certification", "safe", "setting"};
        for (int i = 0; i < tags.length; i++) {
            LoginActivity login = loggedIn(tags[i], null);
            assertEquals(tags[i], i == 0 ? 100 : 100 + i, shadowOf(login).getResultCode());
        }
        // Some tags start a screen or set a flag instead of returning a code: "welcome" opens the
        // tabs, "fragment5_recharge" opens Recharge_Activity and "fragment5_shoukuan" sets the
        // MyApplication flag.
        assertEquals(Fragment_Acitvity.class.getName(), started(loggedIn("welcome", null)));
        assertEquals(Recharge_Activity.class.getName(), started(loggedIn("fragment5_recharge", null)));
        loggedIn("fragment5_shoukuan", null);
        assertTrue(MyApplication.getApplicationInstance().isFragment5_shoukuan());

        // With a balance of "5.00", a payment of "3.50" fits and StartPay_Activity gets the amount
        // unchanged; "6" is more than the balance, so only a toast appears and nothing starts.
        MyApplication.getApplicationInstance().setMoney("5.00");
        Intent pay = nextStarted(loggedIn("paymentFragment", "3.50"));
        assertEquals(StartPay_Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3.50", pay.getStringExtra("money"));
        LoginActivity poor = loggedIn("paymentFragment", "6");
        awaitToast("余额不足");
        assertEquals(null, shadowOf(poor).getNextStartedActivity());
    }

    /**
     * Opens LoginActivity with a come tag and an optional money extra, then skips the form by
     * delivering the success result (request 222, result 222) directly and checks that the screen
     * finished; the tag is the failure message so a failing row can be told apart.
     */
    private static LoginActivity loggedIn(String come, String money) {
        Intent intent = new Intent().putExtra("come", come);
        if (money != null) {
            intent.putExtra("money", money);
        }
        LoginActivity login = open(LoginActivity.class, intent);
        shadowOf(login).callOnActivityResult(222, 222, null);
        assertTrue(come, login.isFinishing());
        return login;
    }

    @Test
    public void forgottenPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = newPhone();
        // The loginStatus from registration is kept so the last assertion can show that logging in
        // with the new password changes it.
        String loginStatus = signedIn(phone, "secret1").getString("loginStatus");
        ForgetActivity forget = open(ForgetActivity.class, null);
        click(forget, R.id.btn_code);
        awaitToast("请输入手机号");
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.btn_code);
        // ForgetActivity's private code field is polled until it is not null, that is until the
        // SMS reply has arrived.
        String code = await(() -> (String) field(forget, "code"));
        type(forget, R.id.et_pwd, "newpass1");
        // The repeated password differs on purpose, so the first submit must be refused with a
        // toast before the server is asked.
        type(forget, R.id.et_pwd_again, "newpass2");
        type(forget, R.id.et_code, code);
        click(forget, R.id.btn_forget);
        awaitToast("两次输入密码不相同");
        type(forget, R.id.et_pwd_again, "newpass1");
        click(forget, R.id.btn_forget);
        awaitToast("修改成功");
        assertTrue(forget.isFinishing());

        // The new password has to work for a fresh login, and it replaces the saved loginStatus.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "newpass1");
        click(login, R.id.btn_login);
        assertEquals(LoginSuccessActivity.class.getName(), started(login));
        assertNotEquals(loginStatus, SharedPrefereces.getLoginStatus(context()));
    }
}
