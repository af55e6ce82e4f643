/*
 * Opens HomeActivity, then keeps opening whatever activity the current screen starts on its own
 * until nextStarted fails. It then prints the class of the last screen together with every
 * visible, non-empty text in its view tree.
 */
package com.ralteren.easybreakfast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralteren.easybreakfast.frame.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the backend stand-in and the launcher
 * activity, follows the screens the app opens by itself, and prints the one it reaches with its texts.
 */
public class AppStart extends JobTest {

    @Test
    public void start() {
        Activity screen = open(HomeActivity.class, null);
        Intent next;
        while ((next = followed(screen)) != null) {
            // Each next screen is built from the very Intent that was started, so its extras reach
            // it.
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("\n=== screen reached: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static Intent followed(Activity screen) {
        try {
            return nextStarted(screen);
        } catch (AssertionError timedOut) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the target class named by the intent's component; an unknown name is rethrown
            // unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped along with its whole subtree, so only what the screen shows is
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
