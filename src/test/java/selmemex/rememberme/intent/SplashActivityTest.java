/*
 * Checks, under Robolectric's simulated main looper, that SplashActivity waits 1499 ms untouched,
 * then at exactly 1500 ms finishes with fade animations and moves to PeopleActivity.
 */
package selmemex.rememberme.intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import selmemex.rememberme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheHomeScreenWithAFadeAfterOneAndAHalfSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ShadowActivity shadow = shadowOf(splash);

        // Advancing 1499 ms stops one millisecond short of the delay, so no activity has started
        // and the splash is not finishing.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertNull(shadow.peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The final millisecond brings the clock to 1500, which runs the delayed launch.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(R.anim.fade_in_anim, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out_anim, shadow.getPendingTransitionExitAnimationResourceId());
        assertTrue(splash.isFinishing());
        AppDriver.started(splash, PeopleActivity.class);
    }
}
