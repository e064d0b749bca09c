/*
 * Menu screen that plays a staged entrance animation and then opens either the angle meter or the
 * face angle screen, showing an interstitial ad first when one is loaded. introAnimation chains
 * three animations through listeners: the logo scales up, then the about text fades in, then both
 * buttons fade in together. Each button handler checks connectivity first. The ad's onAdClosed
 * picks the destination from checkButtonPressed, which only buttonFaceMeter sets. Every path that
 * navigates also finishes this activity.
 */
package net.obsalin.anglemeter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class IntroActivity extends AppCompatActivity {

    // Vars
    private Button buttonAngleMeter;
    private Button buttonFaceMeter;

    private TextView tvIntroAbout;
    private ImageView imgLogoIntro;

    private InterstitialAd mInterstitialAd;

    /**
     * false sends the post-ad navigation to MainActivity and true sends it to FaceAngleActivity;
     * it is read only in onAdClosed.
     */
    private boolean checkButtonPressed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        init();
        introAnimation();

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // The two checks are exclusive, so exactly one activity starts before finish.
                if (!checkButtonPressed) {
                    Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                if (checkButtonPressed) {
                    Intent intent = new Intent(IntroActivity.this, FaceAngleActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    // Function to initialize all the variables and functions.
    private void init() {

        //Link variables to layout
        imgLogoIntro = findViewById(R.id.imgLogoIntro);
        tvIntroAbout = findViewById(R.id.tvIntroAbout);

        buttonAngleMeter = findViewById(R.id.buttonAngleMeter);
        buttonFaceMeter = findViewById(R.id.buttonFaceMeter);

        // Loading starts at creation; if a button is tapped before it completes, isLoaded is false
        // and the button navigates without an ad.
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

    // Animation for TextView and Logo
    private void introAnimation() {
        imgLogoIntro.setVisibility(View.VISIBLE);
        // Scales from 0 to full size around the view's centre (0.5, 0.5 relative to itself) over
        // 1500 ms; fill-after keeps the full size once it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1500);

        imgLogoIntro.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                thread.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Making the text visible just before a 0-to-1 fade over 2500 ms lets it appear
                // gradually; the buttons follow only when this fade ends, about 4 s after the logo
                // starts.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tvIntroAbout.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(2500);
                        alphaAnimation.setFillAfter(true);

                        tvIntroAbout.startAnimation(alphaAnimation);

                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                buttonAngleMeter.setVisibility(View.VISIBLE);
                                buttonFaceMeter.setVisibility(View.VISIBLE);
                                // One animation object is shared by both buttons so they fade in
                                // together over 1500 ms, finishing about 5.5 s after the logo
                                // animation began.
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                                alphaAnimation.setDuration(1500);
                                alphaAnimation.setFillAfter(true);

                                buttonAngleMeter.startAnimation(alphaAnimation);
                                buttonFaceMeter.startAnimation(alphaAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    // Button to open Angle Meter activity.
    public void buttonAngleMeter(View view) {

        // While offline only a toast appears and the screen stays; when the ad has not loaded,
        // navigation goes ahead without it.
        if (deviceIsOnline(IntroActivity.this)) {

            if (mInterstitialAd.isLoaded()) {
                // Navigation here is deferred to onAdClosed, which also finishes IntroActivity, as
                // the no-ad branch does.
                mInterstitialAd.show();
            } else {

                // If ads failed to load then go to MainActivity
                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this, R.string.device_is_offline, Toast.LENGTH_SHORT).show();
        }
    }

    // Button to open Face Angle activity.
    public void buttonFaceMeter(View view) {

        if (deviceIsOnline(IntroActivity.this)) {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // Setting the flag makes onAdClosed, which runs when the user dismisses the ad,
                // open FaceAngleActivity instead of MainActivity.
                checkButtonPressed = true;
            } else {

                // If ads failed to load then go to FaceAngle activity
                Intent intent = new Intent(IntroActivity.this, FaceAngleActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this, R.string.device_is_offline, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the meter screens, back here keeps the default behaviour with no ad or
        // connectivity check.
        super.onBackPressed();
    }
}
