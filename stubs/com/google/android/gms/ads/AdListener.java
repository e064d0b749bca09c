// Stand-in for the ad service's AdListener: there is no ad network here. Only the member the app
// calls is kept.
package com.google.android.gms.ads;

public abstract class AdListener {

    // Called once the user has closed a shown ad.
    public void onAdClosed() {
    }
}
