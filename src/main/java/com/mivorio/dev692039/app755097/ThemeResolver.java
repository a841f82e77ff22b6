/*
 * Asks the package manager for the running activity's manifest entry. If the component cannot be
 * found, it falls back to the theme id in the application's ApplicationInfo.
 */
package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver {

    /**
     * Returns the theme resource id in effect for the activity: its own theme, else the
     * application's.
     */
    public static int resolveTheme(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
