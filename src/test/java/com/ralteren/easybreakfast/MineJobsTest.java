/*
 * Robolectric tests that drive the main tab screen, its mine page and the screens reached from it:
 * user info, nickname, settings, about with version download, and agreements. Each test opens
 * activities through the JobTest base, taps views or types text, and then checks three things:
 * which intent was started next, how labels changed, and which preference values were written.
 * Signed-in tests first make a new phone account. They then wait until the mine page's login label
 * shows that phone before asserting anything about the profile. WalletJobsTest reuses the static
 * helpers mine and text.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralteren.easybreakfast.activity.AboutActivity;
import com.ralteren.easybreakfast.activity.AgreementActivity;
import com.ralteren.easybreakfast.activity.CommercialActivity;
import com.ralteren.easybreakfast.activity.InsuranceAgreementActivity;
import com.ralteren.easybreakfast.activity.LegalNoticeActivity;
import com.ralteren.easybreakfast.activity.LoginActivity;
import com.ralteren.easybreakfast.activity.Recharge_Activity;
import com.ralteren.easybreakfast.activity.SafeActivity;
import com.ralteren.easybreakfast.activity.SettingActivity;
import com.ralteren.easybreakfast.activity.SettingUserNameActivity;
import com.ralteren.easybreakfast.activity.UserAgreementActivity;
import com.ralteren.easybreakfast.activity.UserInfoActivity;
import com.ralteren.easybreakfast.frame.Fragment4;
import com.ralteren.easybreakfast.frame.Fragment5;
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.frame.ListFragment;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.services.DownLoadAPKService;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** Main tabs, mine page and user info, settings, about. */
public class MineJobsTest extends JobTest {

    /**
     * Scans the fragments attached to the tab activity for the mine page. It throws AssertionError
     * instead of returning null, so a missing page fails the calling test at that point and not
     * later with a NullPointerException.
     */
    static Fragment4 mine(Fragment_Acitvity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                return (Fragment4) f;
            }
        }
        throw new AssertionError("no mine page");
    }

    /**
     * The view behind id must be a TextView or a subclass such as Button, or the cast throws
     * ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume. The radio buttons and the pager are checked in both
     * directions: checking radio3 moves the pager to index 2, and moving the pager to index 1
     * checks radio2.
     */
    @Test
    public void threePagesKeptAliveWithTabButtonsAndTheCreateFlag() {
        ActivityController<Fragment_Acitvity> controller = Robolectric.buildActivity(Fragment_Acitvity.class).setup();
        Fragment_Acitvity tabs = controller.get();
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
        // Order matters: page 0 is ListFragment, page 1 is Fragment5 and page 2 is the mine page,
        // matching radio1 to radio3.
        assertEquals(3, pages.size());
        assertTrue(pages.get(0) instanceof ListFragment && pages.get(1) instanceof Fragment5 && pages.get(2) instanceof Fragment4);
        // The create flag is true while the tab activity is alive and false once it is destroyed.
        assertTrue(SharedPrefereces.getCreateStatus(context()));
        ((RadioButton) tabs.findViewById(R.id.radio3)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) tabs.findViewById(R.id.radio2)).isChecked());
        pager.setCurrentItem(0);
        // After the pager has moved from page 2 to page 0, all three fragments are still attached,
        // so none were dropped for being off screen.
        assertEquals(3, tabs.getSupportFragmentManager().getFragments().size());
        // Lifecycle calls run in Android's order. The create flag is cleared somewhere in this
        // teardown.
        controller.pause().stop().destroy();
        assertFalse(SharedPrefereces.getCreateStatus(context()));
    }

    /**
     * With nobody signed in, each mine-page row opens LoginActivity tagged with the action that
     * was tapped. The login result then lets that action continue.
     */
    @Test
    public void loggedOutRowsAskForLoginAndTheTappedActionGoesOn() {
        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        Fragment4 mine = mine(tabs);
        assertEquals("余额", text(tabs, R.id.tv_yue));
        int[] rows = {R.id.fragment4_registration_debarkation, R.id.fragment4_recharge_button, R.id.fragment4_withdraw_button,
                R.id.fragment4_bill_button, R.id.layout_certification, R.id.layout_safe, R.id.layout_setting};
        // Index-aligned with rows. For example, rows[1] (recharge button) must start LoginActivity
        // with extra "come" equal to tags[1], "recharge".
        String[] tags = {"img", "recharge", "withdraw", "bill", "certification", "safe", "setting"};
        for (int i = 0; i < rows.length; i++) {
            click(tabs, rows[i]);
            Intent login = nextStarted(tabs);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(tags[i], login.getStringExtra("come"));
        }
        // The mine page chooses the follow-up screen from the result code alone, with request code
        // 100 and no data intent: 101 opens recharge, 105 opens safety and 106 opens settings.
        mine.onActivityResult(100, 101, null);
        assertEquals(Recharge_Activity.class.getName(), nextStarted(tabs).getComponent().getClassName());
        mine.onActivityResult(100, 105, null);
        assertEquals(SafeActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
        mine.onActivityResult(100, 106, null);
        assertEquals(SettingActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
    }

    /**
     * Covers three things: the signed-in mine page, hiding and showing the balance, and a nickname
     * change passed back through two activity results.
     */
    @Test
    public void profileBalanceToggleAndNameChange() throws Exception {
        String phone = newPhone();
        signedIn(phone, "secret1");
        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        await(() -> text(tabs, R.id.tv_login).equals(phone));
        assertEquals("0", text(tabs, R.id.tv_discount));
        assertEquals("开通账号安全险，享10万保障", text(tabs, R.id.tv_safe_insurance));
        assertEquals("余额:￥0.00", text(tabs, R.id.tv_yue));
        // Hiding the balance masks the label and stores status 0. Tapping the balance row shows
        // the amount again.
        click(tabs, R.id.iv_show);
        assertEquals("余额:****", text(tabs, R.id.tv_yue));
        assertEquals(0, SharedPrefereces.getStatus(context()));
        click(tabs, R.id.layout_yue);
        assertEquals("余额:￥0.00", text(tabs, R.id.tv_yue));

        click(tabs, R.id.fragment4_registration_debarkation);
        Intent info = nextStarted(tabs);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        UserInfoActivity userInfo = open(UserInfoActivity.class, info);
        click(userInfo, R.id.layout_userinfo_name);
        assertEquals(SettingUserNameActivity.class.getName(), nextStarted(userInfo).getComponent().getClassName());
        SettingUserNameActivity name = open(SettingUserNameActivity.class, null);
        // An empty nickname is rejected with a toast, and the activity stays open.
        click(name, R.id.btn_sure);
        awaitToast("昵称不能为空");
        type(name, R.id.et_username, " 早餐达人 ");
        click(name, R.id.btn_sure);
        await(() -> name.isFinishing());
        // Result code 50 tells UserInfoActivity that the name changed. The result intent is handed
        // on unchanged with request code 1.
        assertEquals(50, shadowOf(name).getResultCode());
        shadowOf(userInfo).callOnActivityResult(1, 50, shadowOf(name).getResultIntent());
        assertEquals("早餐达人", text(userInfo, R.id.tv_username));
        // The mine page receives UserInfoActivity's own result code, which makes it reload the
        // label to the new nickname.
        mine(tabs).onActivityResult(1, shadowOf(userInfo).getResultCode(), null);
        await(() -> text(tabs, R.id.tv_login).equals("早餐达人"));
    }

    /**
     * The simulated GPS fix must be in place before settings is opened, so the position upload on
     * button_forlocation has a location to send.
     */
    @Test
    public void settingsUploadPositionSwitchModeAndLogOut() throws Exception {
        String phone = newPhone();
        signedIn(phone, "secret1");
        certify(phone);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);

        Fragment_Acitvity tabs = open(Fragment_Acitvity.class, null);
        await(() -> text(tabs, R.id.tv_login).equals(phone));
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.button_forlocation);
        await(() -> text(setting, R.id.button_forlocation).equals("更新成功"));

        // The mode toggle is checked relative to the stored value, so the test passes whatever the
        // starting mode is. For example, before = false means the preference and the application
        // field both become true, and the label reads the non-contact text.
        boolean before = SharedPrefereces.getIsRangesenor(context());
        click(setting, R.id.button_forlocation33);
        assertEquals(!before, SharedPrefereces.getIsRangesenor(context()));
        assertEquals(!before, MyApplication.getApplicationInstance().isRangesensor());
        assertEquals(before ? "接触式" : "非接触式", text(setting, R.id.button_forlocation33));

        // Logging out sets result code 200 and empties the stored login. Only after the mine page
        // receives (200, 200) do its labels reset to the logged-out text.
        click(setting, R.id.btn_login);
        assertEquals(200, shadowOf(setting).getResultCode());
        assertEquals("", SharedPrefereces.getLogin(context()));
        mine(tabs).onActivityResult(200, 200, null);
        assertEquals("登录/注册", text(tabs, R.id.tv_login));
        assertEquals("余额", text(tabs, R.id.tv_yue));
        // A fresh settings screen opened while logged out hides the logout button.
        assertEquals(View.GONE, open(SettingActivity.class, null).findViewById(R.id.btn_login).getVisibility());

        // Signing in again uses the "img" tag. The login screen's own next started activity is
        // taken and answered with (222, 222). Its result code is then passed to the mine page with
        // request 100, the same path as the logged-out row.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("come", "img"));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        nextStarted(login);
        shadowOf(login).callOnActivityResult(222, 222, null);
        mine(tabs).onActivityResult(100, shadowOf(login).getResultCode(), null);
        await(() -> text(tabs, R.id.tv_login).equals(phone));
        // The insurance row is visible only once the mine page has reloaded for this account,
        // which was certified earlier in this test.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.layout_insurance_safe).getVisibility());
    }

    /**
     * Runs the version check and dialog, then three download runs: one cancelled against a slow
     * socket, one ending with no apk file, and one producing a signed apk that leads to an install
     * intent. Then it covers the agreement pages.
     */
    @Test
    public void aboutVersionUpdateDownloadAndAgreements() throws Exception {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("1.0", text(about, R.id.tv_version));
        click(about, R.id.layout_new_version);
        AlertDialog dialog = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
        // The positive button only queues a DownLoadAPKService intent. Each run below starts the
        // service by hand from that intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        Intent download = shadowOf(about).getNextStartedService();
        assertEquals(DownLoadAPKService.class.getName(), download.getComponent().getClassName());
        // Port 0 asks the system for any free port. The server accepts the connection but sends
        // nothing until the progress dialog is cancelled and the service destroyed.
        try (ServerSocket slowServer = new ServerSocket(0)) {
            ServiceController<DownLoadAPKService> cancelled = Robolectric.buildService(DownLoadAPKService.class,
                    new Intent(download).putExtra("url", "http://localhost:" + slowServer.getLocalPort() + "/new.apk")).create().startCommand(0, 1);
            try (Socket answer = slowServer.accept()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancle).performClick();
                cancelled.destroy();
                // The 4-byte reply arrives only after cancellation. The asserts below expect no
                // install intent, status 0 and no file written.
                answer.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\nAPK!".getBytes());
            }
            // The 300 ms pause gives the download thread time to read the late reply before the
            // checks run.
            Thread.sleep(300);
            await(() -> true);
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(0, MyApplication.getApplicationInstance().getDownFileStutas());
        assertFalse(new File(externalDir(), "kzaocan/Test2.apk").exists());
        File apk = new File(externalDir(), "kzaocan/Test2.apk");
        // A second run from the original intent must end with the service stopped and no apk on
        // disk.
        Robolectric.buildService(DownLoadAPKService.class, download).create().startCommand(0, 1);
        await(() -> !MyApplication.getApplicationInstance().isRunningService() && !apk.exists());
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(0, MyApplication.getApplicationInstance().getDownFileStutas());

        // The installed package and the archive at the apk path are given the same package name
        // and the same signature. With that, the next download counts as installable.
        Signature key = new Signature("0102");
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).signatures = new Signature[] {key};
        PackageInfo signed = new PackageInfo();
        signed.packageName = about.getPackageName();
        signed.signatures = new Signature[] {key};
        shadowOf(about.getPackageManager()).setPackageArchiveInfo(apk.getPath(), signed);
        click(about, R.id.layout_new_version);
        AlertDialog again = await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog ? (AlertDialog) ShadowAlertDialog.getLatestAlertDialog() : null);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        Robolectric.buildService(DownLoadAPKService.class, shadowOf(about).getNextStartedService()).create().startCommand(0, 1);
        Intent install = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The finished file is exactly 64 × 1024 = 65536 bytes. Download status 2 and a stopped
        // service mark the end of this run.
        assertEquals(64 * 1024, new File(externalDir(), "kzaocan/Test2.apk").length());
        assertEquals(2, MyApplication.getApplicationInstance().getDownFileStutas());
        assertFalse(MyApplication.getApplicationInstance().isRunningService());

        click(about, R.id.layout_agreement);
        AgreementActivity agreements = open(AgreementActivity.class, nextStarted(about));
        // rows and pages are index-aligned. Each tap must start the matching agreement activity,
        // and the last intent is kept to open the commercial page.
        int[] rows = {R.id.layout_user_agreement, R.id.layout_legal_notice, R.id.layout_commercial_agreement};
        Class<?>[] pages = {UserAgreementActivity.class, LegalNoticeActivity.class, CommercialActivity.class};
        Intent page = null;
        for (int i = 0; i < rows.length; i++) {
            click(agreements, rows[i]);
            page = nextStarted(agreements);
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
        }
        assertTrue(text(open(CommercialActivity.class, page), R.id.tv_content).startsWith("商户协议"));
        click(agreements, R.id.layout_insurance_agreement);
        InsuranceAgreementActivity insurance = open(InsuranceAgreementActivity.class, nextStarted(agreements));
        // The insurance agreement page loads a bundled asset into its WebView and does not use
        // text from the intent.
        assertEquals("file:///android_asset/insurance.html", shadowOf((WebView) insurance.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
