/*
 * Holds a mutable global switch for the content banner, on by default.
 */
package com.mivorio.dev692039.app755097;

/**
 * The app's ad settings.
 */
public final class AdConfig {
    public static final class Content {
        public static boolean showBanner = true;
    }
}
