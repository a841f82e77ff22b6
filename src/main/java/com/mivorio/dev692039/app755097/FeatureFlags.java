/*
 * Holds package-writable build switches, read through static getters, and builds store links from
 * them. getAppId cuts the id out of a details?id= link, and getStoreUri prefixes that id with the
 * alternate store's link prefix. openLink tries an app link, then a web link, and shows a toast
 * when neither resolves.
 */
package com.mivorio.dev692039.app755097;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The build's switches, with the Play-store defaults, and the store links that depend on them.
 */
public final class FeatureFlags {
    static boolean wallpaperDisabled = false;
    static boolean amazonStore = false;
    static boolean alternateStore = false;

    public static boolean isWallpaperDisabled() {
        return wallpaperDisabled;
    }

    public static boolean isAmazonStore() {
        return amazonStore;
    }

    public static boolean isAlternateStore() {
        return alternateStore;
    }

    /**
     * Returns the id in a details?id= link, or "" when there is none.
     */
    public static String getAppId(String href) {
        final String key = "details?id=";
        int start = href.indexOf(key);
        if (start < 0) {
            return "";
        }
        String appId = href.substring(start + key.length());
        int end = appId.indexOf('&');
        return end < 0 ? appId : appId.substring(0, end);
    }

    /**
     * Returns the app's page in the alternate store, or "" when the link has no app id.
     */
    public static String getStoreUri(Context context, String href) {
        String appId = getAppId(href);
        return appId.length() > 0 ? context.getString(R.string.alternate_store_link_prefix) + appId : "";
    }

    /**
     * Views appUri, else webUri when no activity takes appUri, else shows a toast.
     */
    public static void openLink(Context context, String appUri, String webUri) {
        // The app URI is tried first. Each intent needs FLAG_ACTIVITY_NEW_TASK because the context
        // may not be an activity.
        for (String uri : new String[]{appUri, webUri}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    }
}
