/*
 * Holds the lock, reset and back-navigation checks that the two meter screens share; each subclass
 * names its screen, its back control and how a roll in degrees becomes a rotation vector. start
 * builds the activity, adds a rotation-vector sensor to its sensor manager and then runs setup.
 * After that, sendRoll delivers readings to every registered listener. start must come before
 * sendRoll or shownAngle. As in the intro tests, the static ad flag decides whether navigation
 * waits for an ad to close.
 */
package net.obsalin.anglemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** What the angle meter and the face angle meter share: lock, reset and the way back. */
public abstract class MeterTest<T extends Activity> {

    /**
     * Kept so a test can drive the lifecycle, as the lock test does with pause and resume.
     */
    protected ActivityController<T> controller;
    protected T meter;
    /**
     * Set anew by each start; sendRoll uses the latest pair.
     */
    private SensorManager sensorManager;
    private Sensor rotationSensor;

    protected abstract Class<T> screen();

    /** The back control's id. */
    protected abstract int backControl();

    /** A rotation vector that this meter reads as the given roll in degrees. */
    protected abstract float[] rotationFor(double roll);

    @After
    public void noAds() {
        InterstitialAd.adAvailable = false;
    }

    protected T start() {
        controller = Robolectric.buildActivity(screen());
        sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The sensor is added before setup, so it is already registered while setup runs the
        // activity's lifecycle.
        shadowOf(sensorManager).addSensor(rotationSensor);
        meter = controller.setup().get();
        return meter;
    }

    protected void sendRoll(double roll) {
        // Each call builds one event stamped with the current time, carrying the subclass's vector
        // for that roll.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotationSensor)
                .setTimestamp(System.nanoTime())
                .setValues(rotationFor(roll))
                .build());
    }

    protected String shownAngle() {
        return ((TextView) meter.findViewById(R.id.tvResult)).getText().toString();
    }

    private int visibility(int id) {
        return meter.findViewById(id).getVisibility();
    }

    @Test
    public void lockFreezesTheAngleUntilReset() {
        start();
        sendRoll(20.5);
        meter.findViewById(R.id.buttonLock).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.tvLocked));
        assertEquals(View.INVISIBLE, visibility(R.id.tvUnLocked));

        // Neither new readings nor a pause and resume cycle may move a locked reading off 20.
        sendRoll(60.5);
        controller.pause().resume();
        sendRoll(70.5);
        assertEquals("20", shownAngle());

        meter.findViewById(R.id.buttonReset).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.tvLocked));
        assertEquals(View.VISIBLE, visibility(R.id.tvUnLocked));
        sendRoll(-10.5);
        assertEquals("-10", shownAngle());
    }

    @Test
    public void backControlAndBackKeyGoToIntroWithoutAd() {
        // Each start gives a fresh meter, since the first one is already finishing.
        start().findViewById(backControl()).performClick();
        IntroActivityTest.assertOpened(meter, IntroActivity.class);
        assertTrue(meter.isFinishing());

        start().onBackPressed();
        IntroActivityTest.assertOpened(meter, IntroActivity.class);
        assertTrue(meter.isFinishing());
    }

    @Test
    public void backControlAndBackKeyGoToIntroWhenTheAdCloses() {
        InterstitialAd.adAvailable = true;
        for (boolean key : new boolean[]{false, true}) {
            start();
            if (key) {
                meter.onBackPressed();
            } else {
                meter.findViewById(backControl()).performClick();
            }
            // With an ad loaded, leaving waits for the ad's close callback, which runs only when
            // the main looper is idled.
            assertNull(shadowOf(meter).getNextStartedActivity());

            shadowOf(Looper.getMainLooper()).idle();
            IntroActivityTest.assertOpened(meter, IntroActivity.class);
            assertTrue(meter.isFinishing());
        }
    }

    @Test
    public void offlineBackOnlyToasts() {
        start();
        ConnectivityManager connectivity = (ConnectivityManager) meter.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        meter.findViewById(backControl()).performClick();
        assertEquals(meter.getString(R.string.device_is_offline), ShadowToast.getTextOfLatestToast());
        // Cleared so the back key's check cannot pass on the back control's toast.
        ShadowToast.reset();
        meter.onBackPressed();
        assertEquals(meter.getString(R.string.device_is_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(meter).getNextStartedActivity());
        assertFalse(meter.isFinishing());
    }
}
