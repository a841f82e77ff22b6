package com.mivorio.dev692039.app755097;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: no ad is ever loaded, so every action runs at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected int getAdState() {
        return AdStates.RUN_AFTER_CLOSE_OR_ERROR;
    }

    @Override
    protected boolean canShowFor(Activity source) {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
