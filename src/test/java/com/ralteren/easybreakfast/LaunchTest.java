/*
 * With nothing saved in preferences, which Robolectric resets between tests, launching
 * HomeActivity is expected to start WelcomeActivity, and that very intent must then open the
 * welcome screen.
 */
package com.ralteren.easybreakfast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralteren.easybreakfast.activity.WelcomeActivity;
import com.ralteren.easybreakfast.frame.HomeActivity;

import org.junit.Test;

public class LaunchTest extends JobTest {

    @Test
    public void withNoSavedLoginTheLauncherEndsOnWelcome() {
        HomeActivity home = open(HomeActivity.class, null);
        Intent next = nextStarted(home);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        open(WelcomeActivity.class, next);
    }
}
