/*
 * Shows the device's roll angle from the rotation-vector sensor as a number and as a level image
 * that slides up and down, with buttons to freeze and resume the reading and a way back to
 * IntroActivity. The sensor listener built in onCreate is registered in onResume and resetButton
 * and unregistered in onPause and lockButton. checkLocked records which of those happened last, so
 * onResume does not restart a frozen reading. Going back needs a network connection: an
 * interstitial ad loaded in init is shown if it is ready and its close handler navigates,
 * otherwise navigation happens at once.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FaceAngleActivity extends AppCompatActivity {

    // Vars
    private TextView tvResult;
    private TextView tvAngleLocked;
    private TextView tvAngleUnlocked;

    private ImageView imageViewLevel;

    private SensorManager sManager;
    private Sensor sensor;

    private SensorEventListener sensorEventListener;

    /**
     * 0 while live readings are wanted, 1 after lockButton; onResume reads it to decide whether to
     * re-register the listener, so a lock survives leaving and returning to the screen.
     */
    private int checkLocked;

    /**
     * Loaded once in init; both back paths show it only when isLoaded returns true, and in that
     * case the onAdClosed listener set in onCreate does the navigation.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_angle);

        // Must run before the code below, which uses the sManager and mInterstitialAd assigned
        // here.
        init();

        hideSystemUI();

        // When the user closes the ad, the back navigation continues to IntroActivity and this
        // screen finishes, as in the no-ad branch.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(FaceAngleActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        });


        if (sManager != null) {
            // The rotation vector describes the whole device orientation; the listener turns each
            // reading into a rotation matrix and then into angles.
            sensor = sManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR); //TYPE_ROTATION_VECTOR
        }

        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {

                float[] mRotationMatrix = new float[16];

                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                float[] remappedR = new float[16];
                // Mapping X to minus X and Y to minus Y turns the device frame half a turn about
                // its Z axis before the angles are read.
                SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedR);

                float[] orientation = new float[3];
                // getOrientation writes azimuth, pitch and roll in radians to indexes 0, 1 and 2;
                // only the roll at index 2 is used below.
                SensorManager.getOrientation(remappedR, orientation);
                for (int i = 0; i < 3; i++) {
                    orientation[i] = (float) (Math.toDegrees(orientation[i]));
                }

                // The cast truncates toward zero, so a roll of -12.7 degrees shows as -12.
                tvResult.setText(String.valueOf((int)orientation[2]));

                // Move level image, clamped at +/-90 degrees
                    if (orientation[2] >= 90) {
                        // The linear rule below gives 90 × 3.4 = 306 at exactly 90 degrees, so the
                        // clamp continues it without a jump; a roll of 30 moves the image 102
                        // pixels down, -30 moves it 102 up, and 120 stays at 306.
                        imageViewLevel.setTranslationY(306);
                    }
                    else if(orientation[2] <= -90) {
                        imageViewLevel.setTranslationY(-306);
                    }
                    else
                    imageViewLevel.setTranslationY(orientation[2] * 3.4f);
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

        sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Function to check internet connection
    private static boolean deviceIsOnline(Context context) {
        // Returns false when there is no active network; a network that is still connecting counts
        // as online. Both back paths stay on this screen while this is false.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    // Hides system bar
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();

        // The immersive flags below exist only from KitKat on, so older devices keep their system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Stopping sensor updates is what freezes tvResult and the level image at their last values;
     * no reading is copied or stored.
     */
    private void lockAngle() {
        sManager.unregisterListener(sensorEventListener);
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
        sManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        tvAngleLocked.setVisibility(View.INVISIBLE);
        tvAngleUnlocked.setVisibility(View.VISIBLE);
        checkLocked = 0;
    }

    public void imgFaceGoBack(View view) {

        // Same flow as onBackPressed: offline, a toast appears and the screen stays; online,
        // either the ad is shown and onAdClosed navigates, or IntroActivity opens at once.
        if (deviceIsOnline(FaceAngleActivity.this)) {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {

                // If ads failed to load then go to IntroActivity
                Intent intent = new Intent(FaceAngleActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this, R.string.device_is_offline, Toast.LENGTH_SHORT).show();
        }
    }

    // Handling back button to go back to menu
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the back key never closes this screen by itself
        // and follows the same online check as imgFaceGoBack.
        if (deviceIsOnline(FaceAngleActivity.this)) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                // If ads failed to load then go to IntroActivity
                Intent intent = new Intent(FaceAngleActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
                }

        } else {
            Toast.makeText(this, R.string.device_is_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
