/*
 * Base for interstitial ad helpers. It runs a caller's pending action at a point chosen by the
 * subclass's ad state: before the ad, alongside it, after it closes, or after a close or an error.
 * showInterstitial stores the action, and the subclass later calls onAdDismissed or onAdError,
 * which run it if the state asks for that. Each of these paths also refreshes the banner loader.
 * Static fields hold audio state shared across instances and updated by the nested receiver.
 */
package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public abstract class InterstitialHelperBase {
    static AudioItem lastAudioItem;
    static boolean audioPending = false;
    static AudioServiceReceiver audioReceiver;
    static Context context;
    
    boolean enabled = true;

    protected abstract int getAdState();
    
    protected abstract boolean canShowFor(Activity source);

    /**
     * The action runs at once when the state is RUN_BEFORE_AD, or when no ad is loaded, or when
     * the state is RUN_WITH_AD. The method does not display anything itself; it only returns
     * isLoaded().
     */
    public final boolean showInterstitial(Runnable pendingAction) {
    	this.pendingAction = pendingAction;
        // Check for the ad state before displaying ad
        if ( getAdState() == AdStates.RUN_BEFORE_AD ) {
        	runPendingAction();
            AdBannerLoader.refresh();
        }
        // Also check if the ad is in place before trying to show it
        boolean loaded = isLoaded();
        if ( !loaded || getAdState() == AdStates.RUN_WITH_AD ) {
        	runPendingAction();
            AdBannerLoader.refresh();
        }
        return loaded;
    }
    
    private Runnable pendingAction;
    /**
     * The action is cleared after it runs, so a later trigger for the same show does nothing.
     */
    private void runPendingAction() {
    	if ( pendingAction != null ) {
    		pendingAction.run();
    		pendingAction = null;
    	}
    }

    protected abstract boolean isReady();

    protected abstract boolean isLoaded();

    protected abstract void loadAd();

    protected void onAdClosed()
    {

    }

    protected final void onAdDismissed(){
        if ( getAdState() == AdStates.RUN_AFTER_CLOSE
                || getAdState() == AdStates.RUN_AFTER_CLOSE_OR_ERROR )
        {
        	runPendingAction();          
        }

        AdBannerLoader.refresh();
    }

    protected final void onAdError() {
        if ( getAdState() == AdStates.RUN_AFTER_CLOSE_OR_ERROR ) {
        	runPendingAction();        
        }

        AdBannerLoader.refresh();
    }

    /**
     * On a Paused state while audioPending is set, it stores the intent's parcelable extra as
     * lastAudioItem and clears the flag. Other states are ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context,
                Intent intent) {
            if ( intent != null ) {
                String action = intent.getAction();
                if ( "".equals(action) ) {
                    String stateVal = intent.getStringExtra("");
                    AudioPlayback.State state = AudioPlayback.State.valueOf(stateVal);
                    switch ( state ) {
                        case Paused:
                            if ( audioPending ) {
                                Parcelable item = intent.getParcelableExtra("");
                                lastAudioItem = (AudioItem) item;
                                audioPending = false;
                            }
                            break;
                        default:
                            break;
                    }
            	}
            }
        }
    }
}
