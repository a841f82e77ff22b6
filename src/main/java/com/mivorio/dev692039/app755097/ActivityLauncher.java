/*
 * Sends every screen change through one shared interstitial helper. The start is wrapped in a
 * Runnable, so the helper decides whether it runs before, with or after an ad.
 */
package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities through the app's interstitial helper, which picks the moment.
 */
public final class ActivityLauncher {
    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    public static void start(final Activity source, final Intent intent) {
        interstitialHelper.showInterstitial(new Runnable() {
            @Override
            public void run() {
                source.startActivity(intent);
            }
        });
    }
}
