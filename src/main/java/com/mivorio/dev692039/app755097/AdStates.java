/*
 * Each constant says when the interstitial helper runs its handed action: before an ad is shown,
 * while it is shown, or after it closes or fails.
 */
package com.mivorio.dev692039.app755097;

/**
 * When an action handed to the interstitial helper runs.
 */
public final class AdStates {
    public static final int RUN_BEFORE_AD = 0;
    public static final int RUN_WITH_AD = 1;
    public static final int RUN_AFTER_CLOSE = 2;
    public static final int RUN_AFTER_CLOSE_OR_ERROR = 3;
}
