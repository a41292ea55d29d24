/*
 * Starts the app from its launcher intent under Robolectric and checks the splash hand-over: after
 * three simulated seconds the splash has started FirstActivity and is finishing, and
 * FirstActivity's start button is visible.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherHandsOverToFirstActivityWithItsStartButton() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Moves the main looper's clock ahead three seconds so that delayed work posted by the
        // splash runs; if that delay is longer, getNextStartedActivity returns null and the next
        // assertion fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // FirstActivity is built from the captured intent, so it gets whatever extras the splash
        // put on it.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.start).getVisibility());
    }
}
