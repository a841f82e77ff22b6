package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader: it shows or hides the banner area and loads no ad.
 */
public final class AdBannerLoader {

    public static void loadBanner(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout, true);
    }

    public static void loadBanner(Activity activity, LinearLayout layout, boolean show) {
        if (layout != null) {
            layout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void refresh() {
    }
}
