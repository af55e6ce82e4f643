/*
 * Shared base for the job tests, run under Robolectric. Before each test it makes sure something
 * accepts connections on local port 80, starting stubs/backend/Backend.java as a child process
 * once per JVM if nothing does, and it makes MediaPlayer report a 500 ms duration for any source.
 * Static helpers then drive screens (open, type, click, keypad), wait for asynchronous results
 * (await, nextStarted, awaitToast) and set up server state by posting forms directly (post,
 * signedIn, topUp, certify). Every wait goes through await, which both advances the main looper
 * and sleeps real time so that background threads and HTTP replies can finish.
 */
package com.ralteren.easybreakfast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralteren.easybreakfast.utils.SharedPrefereces;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/backend), started here when none
 * is listening on port 80; stubs/hosts points api.example and server.example at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Base URL of the user endpoints; post, signedIn, topUp and certify all build on it.
     */
    static final String USER = "http://api.example/peng/index.php/app/user/";
    /**
     * The child process this JVM started; it stays null when another process was already listening
     * on port 80.
     */
    private static Process backend;
    /**
     * Counter mixed into newPhone so that two calls within the same 10 ms still differ.
     */
    private static int phones;

    @Before
    public void setUpHost() throws Exception {
        ensureBackend();
        // MediaInfo with duration 500 ms and no preparation delay, so video views can prepare and
        // play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Synchronized so that tests running in parallel start at most one process. It starts the
     * process only once even if it later dies, sends its output to target/backend.log, destroys it
     * when the JVM exits and waits up to 300 × 50 ms = 15 s; if the port never opens it returns
     * without error and the first HTTP call fails instead.
     */
    static synchronized void ensureBackend() throws Exception {
        if (listening()) {
            return;
        }
        if (backend == null) {
            backend = new ProcessBuilder("java", "stubs/backend/Backend.java").redirectErrorStream(true)
                    .redirectOutput(new File("target/backend.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        }
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean listening() {
        // Any successful TCP connect counts as listening; a refused or failed connect returns
        // false.
        try (Socket s = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test has used against this backend. */
    static synchronized String newPhone() {
        // Ten-millisecond ticks plus the counter, kept to nine digits and prefixed with "13" for
        // an 11-digit number; for example, 12,345,678,901,230 ms gives 1,234,567,890,123 ticks,
        // which leaves 567,890,123 and yields "13567890123".
        return "13" + String.format("%09d", (System.currentTimeMillis() / 10 + phones++) % 1000000000L);
    }

    /** Lets worker threads and the main looper run until the condition holds (at most 10 s). */
    static <T> T await(Supplier<T> condition) {
        // 500 rounds of 20 ms looper time plus 20 ms real sleep give about 10 s. A null or
        // Boolean.FALSE value keeps waiting and anything else is returned, so Boolean conditions
        // give TRUE and other suppliers give their object.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out once and a second call waits for a new start.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    static String awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast that a later one has replaced is
        // not found.
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        // A null intent becomes an explicit intent for the class; a given intent keeps its extras
        // and is pointed at the class in place. setup() takes the activity through create, start
        // and resume.
        return Robolectric.buildActivity(type, intent == null ? new Intent(context(), type) : intent.setClass(context(), type)).setup().get();
    }

    /**
     * Sets the text directly, so listeners on the text run but no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // Idling runs only work posted to the main thread; replies from background threads still
        // need await.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String post(String url, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come in key, value pairs and only values are URL-encoded; an odd count throws
        // on the missing value. For example ("userTel", "13800000000", "code", "12 34") gives
        // userTel=13800000000&code=12+34.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body makes the request a POST; the whole reply is read as UTF-8, and an error
        // status throws from getInputStream.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a user on the backend and saves the login the way LoginActivity does. */
    static org.json.JSONObject signedIn(String phone, String pwd) throws Exception {
        // The SMS code comes back in the smsSend reply and has to be fetched before register. The
        // password is sent as the first six characters of its MD5 and the account type as "2".
        String code = new org.json.JSONObject(post(USER + "smsSend", "userTel", phone)).getString("code");
        org.json.JSONObject user = new org.json.JSONObject(post(USER + "register", "userTel", phone,
                "passWord", com.ralteren.easybreakfast.utils.MD5.MD5Encode(pwd).substring(0, 6), "code", code, "userType", "2"));
        // The stored userId, phone, merchant status and loginStatus come from the register reply,
        // so they agree with what the server holds.
        SharedPrefereces.saveLogin(context(), user.getString("userId"));
        SharedPrefereces.savePhone(context(), phone);
        SharedPrefereces.saveMerchantStatus(context(), user.getInt("userType"));
        SharedPrefereces.saveLoginStatus(context(), user.getString("loginStatus"));
        SharedPrefereces.saveStatus(context(), 1);
        return user;
    }

    /** A private field of the app's own object, such as the SMS code a screen received. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a
            // missing field ends the test with IllegalStateException.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the keys of a pay-password keypad (positions 0-8 are 1-9, 10 is 0, 11 deletes). */
    static void keypad(android.widget.GridView grid, String keys) {
        for (char k : keys.toCharArray()) {
            // '1' to '9' map to positions 0 to 8, '0' to 10 and '<' to 11; position 9 is never
            // pressed. For example "10<" presses 0, 10 and 11.
            int position = k == '<' ? 11 : k == '0' ? 10 : k - '1';
            // A fresh view from the adapter is passed as the clicked view, and the looper is idled
            // after each key so that each press is handled before the next.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Alipay stand-in answers unpaid; this cashier pays, telling the backend as Alipay's server would. */
    static final com.alipay.sdk.app.PayTask.Cashier PAYING = orderInfo -> {
        try {
            // Pulls the quoted out_trade_no value out of the order string; if the pattern does not
            // match, replaceAll leaves the whole string unchanged and that is sent as the order
            // number.
            String order = orderInfo.replaceAll(".*out_trade_no=\"([^\"]*)\".*", "$1");
            post("http://api.example/peng/index.php/app/order/alipayNotify", "out_trade_no", order, "trade_status", "TRADE_SUCCESS");
            // Posts a TRADE_SUCCESS notification for the order to the backend, then returns a
            // result string with resultStatus 9000.
            return "resultStatus={9000};memo={};result={}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    };

    /** Puts money on a user's balance: an order paid through the pay provider. */
    static void topUp(org.json.JSONObject user, String money) throws Exception {
        // The recharge request must carry the user's loginStatus; the order number from its reply
        // is wrapped in the out_trade_no="..." form that PAYING parses.
        String order = new org.json.JSONObject(post(USER + "recharge", "userId", user.getString("userId"),
                "money", money, "loginStatus", user.getString("loginStatus"))).getString("orderNum");
        PAYING.pay("out_trade_no=\"" + order + "\"");
    }

    /** Certifies a user, which makes them a merchant. */
    static void certify(String phone) throws Exception {
        // Posts the certification form directly with an empty email, without going through the
        // screen.
        post(USER + "certification", "userTel", phone, "userName", "张三", "idCard", "110101199001011234", "userEmail", "");
    }

    static File externalDir() {
        return android.os.Environment.getExternalStorageDirectory();
    }
}
