/*
 * Tests the home list, the toolbar and up behaviour from MivorioActivity, the interstitial
 * helper's timing rules and the audio receiver's pending flag. ScriptedInterstitial answers the
 * helper's questions with fixed values: every activity may show an ad, the state is set at
 * construction, and one flag serves as both ready and loaded. A shared counting action records how
 * many times the helper ran it.
 */
package com.mivorio.dev692039.app755097;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void entriesOpenTheGalleryAndTheStoreLink() {
        // Sets up a handler for market links before the screen starts, so tapping the store entry
        // records a started market intent.
        MarketTest.installViewer("market");
        Activity000 home = Robolectric.setupActivity(Activity000.class);
        ListView list = (ListView) home.findViewById(R.id.list);
        assertEquals("Photos", list.getAdapter().getItem(0));
        assertEquals("Rate this app", list.getAdapter().getItem(1));

        // Position 0 maps to Gallery131189 through the parallel class-name array. Position 1
        // reaches Market231752, whose link carries the app's own package id.
        shadowOf(list).performItemClick(0);
        assertEquals(Gallery131189.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        assertEquals("market://details?id=com.mivorio.dev692039.app755097",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensShowTheirToolbarAndUpReturns() {
        ActionBar homeBar = Robolectric.setupActivity(Activity000.class).getSupportActionBar();
        assertEquals("Photo Gallery", homeBar.getTitle());
        // The home screen reports no reachable parent, so the up flag is clear.
        assertEquals(0, homeBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // The app theme's name holds "Material", so the gallery shows the up arrow
        Gallery131189 gallery = Robolectric.setupActivity(Gallery131189.class);
        assertEquals("Photos", gallery.getSupportActionBar().getTitle());
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up calls finish instead of opening a parent class.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertTrue(gallery.isFinishing());
    }

    /**
     * An interstitial whose state and loaded ad the test sets.
     */
    static class ScriptedInterstitial extends InterstitialHelperBase {
        final int state;
        final boolean loaded;

        ScriptedInterstitial(int state, boolean loaded) {
            this.state = state;
            this.loaded = loaded;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean canShowFor(Activity source) {
            return true;
        }

        @Override
        protected boolean isReady() {
            return loaded;
        }

        @Override
        protected boolean isLoaded() {
            return loaded;
        }

        @Override
        protected void loadAd() {
        }
    }

    private int runs;

    /**
     * Counts runs so each check can assert that the action ran exactly once.
     */
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    @Test
    public void interstitialRunsTheActionOnceAtTheAdStatesPoint() {
        int[] states = {AdStates.RUN_BEFORE_AD, AdStates.RUN_WITH_AD, AdStates.RUN_AFTER_CLOSE, AdStates.RUN_AFTER_CLOSE_OR_ERROR};
        for (int state : states) {
            runs = 0;
            // Without a loaded ad, every state runs the action at once and showInterstitial
            // returns false.
            assertFalse(new ScriptedInterstitial(state, false).showInterstitial(action));
            assertEquals("no ad, state " + state, 1, runs);
        }
        for (int state : new int[]{AdStates.RUN_BEFORE_AD, AdStates.RUN_WITH_AD}) {
            runs = 0;
            ScriptedInterstitial helper = new ScriptedInterstitial(state, true);
            assertTrue(helper.showInterstitial(action));
            // For states that already ran the action, a later dismissal or error must not run it
            // again.
            helper.onAdDismissed();
            helper.onAdError();
            assertEquals("ad loaded, state " + state, 1, runs);
        }
        runs = 0;
        ScriptedInterstitial afterClose = new ScriptedInterstitial(AdStates.RUN_AFTER_CLOSE, true);
        afterClose.showInterstitial(action);
        // RUN_AFTER_CLOSE ignores errors and runs only on the first dismissal; a second dismissal
        // changes nothing.
        afterClose.onAdError();
        assertEquals(0, runs);
        afterClose.onAdDismissed();
        afterClose.onAdDismissed();
        assertEquals(1, runs);

        runs = 0;
        ScriptedInterstitial afterError = new ScriptedInterstitial(AdStates.RUN_AFTER_CLOSE_OR_ERROR, true);
        afterError.showInterstitial(action);
        assertEquals(0, runs);
        // RUN_AFTER_CLOSE_OR_ERROR waits through the show, runs on the first error or dismissal,
        // and does not run again.
        afterError.onAdError();
        afterError.onAdDismissed();
        assertEquals(1, runs);
    }

    @Test
    public void audioReceiverTakesThePausedItemOnlyWhilePending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.lastAudioItem = earlier;
        // With nothing pending, a Paused broadcast leaves the stored item untouched.
        InterstitialHelperBase.audioPending = false;
        // The state and the item share the extra "", so a Paused broadcast carries no item
        Intent paused = new Intent("").putExtra("", AudioPlayback.State.Paused.name());
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPending = true;
        // A Playing broadcast keeps the flag set. Only Paused clears it, and the item read from
        // that broadcast, absent here, then replaces the stored one.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.audioPending);
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
