/*
 * Shows the device's roll angle from the rotation-vector sensor as a number and by rotating a
 * level image. It also turns the result panel in quarter turns so the number stays readable as the
 * device turns. The listener built in onCreate is registered in onResume and resetButton and
 * unregistered in onPause and lockButton, while checkLocked keeps a locked reading frozen across
 * pause and resume. Each sensor event writes the angle text first, and rotateTvResult then reads
 * that text back, so the two steps must stay in that order. Leaving for IntroActivity needs a
 * connection and goes through an interstitial ad when one is loaded.
 */
package net.obsalin.anglemeter;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    // Vars
    private TextView tvResult;
    private TextView tvAngleLocked;
    private TextView tvAngleUnlocked;

    private ImageView imageViewLevel;

    /**
     * Holds the result text; rotateTvResult turns it as a whole.
     */
    private LinearLayout resultLayout;

    private SensorManager sManager;
    private Sensor sensor;

    private SensorEventListener sensorEventListener;

    /**
     * 0 means live readings and 1 means locked by lockButton; only onResume reads it.
     */
    private int checkLocked;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();

        hideSystemUI();

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        });

        if (sManager != null) {
            sensor = sManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR); //TYPE_ROTATION_VECTOR
        }

        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {

                float[] mRotationMatrix = new float[16];

                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                float[] remappedR = new float[16];
                // Device Z is used as the X axis and device X as the Y axis before the angles are
                // read, so the roll at index 2 is measured in this remapped frame rather than the
                // raw one.
                SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_X, remappedR);

                float[] orientation = new float[3];
                SensorManager.getOrientation(remappedR, orientation);
                for (int i = 0; i < 3; i++) {
                    orientation[i] = (float) (Math.toDegrees(orientation[i]));
                }

                // This truncated integer text is what rotateTvResult parses, so the panel turns by
                // the whole-degree value while the image below uses the exact float.
                tvResult.setText(String.valueOf((int)orientation[2]));
                // setRotation takes degrees clockwise, so the image follows the roll directly with
                // no scaling or clamping.
                imageViewLevel.setRotation(orientation[2]);
                rotateTvResult();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    // Function to initialize all the variables and functions.
    private void init() {

        //Link variables to layout
        tvResult = findViewById(R.id.tvResult);
        tvAngleLocked = findViewById(R.id.tvLocked);
        tvAngleUnlocked = findViewById(R.id.tvUnLocked);
        imageViewLevel = findViewById(R.id.imageLevel);
        resultLayout = findViewById(R.id.resultLayout);

        sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Function to check internet connection
    private static boolean deviceIsOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    // Hides system bar
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    private void lockAngle() {
        sManager.unregisterListener(sensorEventListener);
    }

    // Function to rotate LinearLayout depending on its TextView.
    // Making elements visible even if device is upside down.
    private void rotateTvResult() {

        // rotateTvResult is called only from onSensorChanged, right after the integer text is
        // written, so the parse sees that value.
        int angle = Integer.parseInt(tvResult.getText().toString());

        // Picks the nearest quarter turn: for example, 100 gives 90, -60 gives -90 and -150 gives
        // 180. The bounds are strict, so at exactly ±45, ±135 or ±180 no branch runs and the panel
        // keeps its previous rotation.
        if (angle > -45 && angle < 45) {
            resultLayout.setRotation(0);
        } else if (angle > 45 && angle < 135) {
            resultLayout.setRotation(90);
        } else if (angle < -45 && angle > -135) {
            resultLayout.setRotation(-90);
        } else if (angle > 135 && angle < 180) {
            resultLayout.setRotation(180);
        } else if (angle < -135 && angle > -180) {
            resultLayout.setRotation(180);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();

        // onPause unregisters every time, so this is the only place a resumed screen restarts
        // updates, and it skips that while locked.
        if (checkLocked == 0) {
            sManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lockAngle();
    }

    // Locks current angle on the screen. Requires a Sensor Manager.
    public void lockButton(View view) {

        lockAngle();
        tvAngleLocked.setVisibility(View.VISIBLE);
        tvAngleUnlocked.setVisibility(View.INVISIBLE);
        checkLocked = 1;
    }

    // Unlocks current angle on the screen. Requires a Sensor Manager.
    public void resetButton(View view) {
        // Registers with the fastest delay, as onResume does, so an unlocked reading updates as
        // often as the sensor allows.
        sManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        tvAngleLocked.setVisibility(View.INVISIBLE);
        tvAngleUnlocked.setVisibility(View.VISIBLE);
        checkLocked = 0;
    }


    // Returns to IntroActivity via the GUI button, showing an interstitial ad first if one is loaded.
    public void imgGoBack(View view) {

        // Offline, a toast appears and the screen stays; online, either the ad's onAdClosed or the
        // no-ad branch opens IntroActivity and finishes this screen.
        if (deviceIsOnline(MainActivity.this)) {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {

                // If ads failed to load then go to IntroActivity
                Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        }
        else {
                Toast.makeText(this, R.string.device_is_offline, Toast.LENGTH_SHORT).show();
        }
    }

    // Handling back button to go back to menu
    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the back key follows the same online check and
        // ad path as imgGoBack instead of closing the screen.
        if (deviceIsOnline(MainActivity.this)) {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {

                // If ads failed to load then go to IntroActivity
                Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }

        } else {
            Toast.makeText(this, R.string.device_is_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
