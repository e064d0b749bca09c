/*
 * Drives the intro screen in Robolectric. It must be the screen the launcher intent opens, and
 * each meter button must start its meter and finish the intro. When no ad is loaded this happens
 * at once, and when one is loaded it happens only after the ad's close callback runs on the main
 * looper. While the device is offline a toast is shown instead. The static ad flag is cleared
 * after each test.
 */
package net.obsalin.anglemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @After
    public void noAds() {
        // adAvailable is static and outlives a test, so clearing it keeps an ad from leaking into
        // the next test.
        InterstitialAd.adAvailable = false;
    }

    private static IntroActivity start() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /**
     * Takes the next started intent off the activity's shadow and checks that it targets the given
     * class; MeterTest reuses it for the way back to the intro.
     */
    static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOpensIntroAndRunsItThrough() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is looked up from the manifest's launch intent rather than named,
        // so the test also checks which screen the app starts on.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity intro = Robolectric.buildActivity(screen, launch).setup().get();

        assertTrue(intro instanceof IntroActivity);
        for (int id : new int[]{R.id.imgLogoIntro, R.id.tvIntroAbout, R.id.buttonAngleMeter, R.id.buttonFaceMeter}) {
            assertEquals(View.VISIBLE, intro.findViewById(id).getVisibility());
        }
    }

    @Test
    public void buttonsOpenTheirMetersWithoutAd() {
        IntroActivity intro = start();
        intro.findViewById(R.id.buttonAngleMeter).performClick();
        assertOpened(intro, MainActivity.class);
        assertTrue(intro.isFinishing());

        // A new intro is needed because the first one is already finishing.
        intro = start();
        intro.findViewById(R.id.buttonFaceMeter).performClick();
        assertOpened(intro, FaceAngleActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void buttonsOpenTheirMetersWhenTheAdCloses() {
        InterstitialAd.adAvailable = true;
        int[] buttons = {R.id.buttonAngleMeter, R.id.buttonFaceMeter};
        Class<?>[] screens = {MainActivity.class, FaceAngleActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            IntroActivity intro = start();
            intro.findViewById(buttons[i]).performClick();
            // With an ad loaded, the click shows it and starts nothing yet; idling the main looper
            // runs the posted onAdClosed, and only then does the meter open.
            assertNull(shadowOf(intro).getNextStartedActivity());

            shadowOf(Looper.getMainLooper()).idle();
            assertOpened(intro, screens[i]);
            assertTrue(intro.isFinishing());
        }
    }

    @Test
    public void offlineButtonsOnlyToast() {
        IntroActivity intro = start();
        ConnectivityManager connectivity = (ConnectivityManager) intro.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        for (int id : new int[]{R.id.buttonAngleMeter, R.id.buttonFaceMeter}) {
            // Cleared for each button so the check reads this click's toast, not the previous one.
            ShadowToast.reset();
            intro.findViewById(id).performClick();
            assertEquals(intro.getString(R.string.device_is_offline), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void backKeyFinishesIntro() {
        IntroActivity intro = start();
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }
}
