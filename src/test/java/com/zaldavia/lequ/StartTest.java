/*
 * Checks the app's start: the splash screen gives way to login after two seconds and is finished,
 * and a token already saved in SPHelper opens the main screen with the home tab selected.
 */
package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zaldavia.baselibrary.util.SPHelper;
import com.zaldavia.lequ.ui.activity.LoginActivity;
import com.zaldavia.lequ.ui.activity.MainActivity;
import com.zaldavia.lequ.ui.activity.SplashActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {
    @Test
    public void splashLeadsToLoginAfterTwoSeconds() {
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);
        // At 1900 ms the splash is still showing; the next 100 ms reach the two-second mark.
        assertTrue(host.advance(Duration.ofMillis(1900)) instanceof SplashActivity);
        assertTrue(host.advance(Duration.ofMillis(100)) instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertEquals(1, host.activities().size());
    }

    @Test
    public void savedTokenOpensHomeTab() {
        // The token is saved before start(), so it is already stored when the app starts.
        SPHelper.saveString("token", backend.login(user("13800000001", "secret1")));
        Activity main = start();
        assertTrue(main instanceof MainActivity);
        assertTrue(this.<TextView>view(R.id.nv_home).isSelected());
        assertTrue(view(R.id.tv_to_loan).isShown());
    }
}
