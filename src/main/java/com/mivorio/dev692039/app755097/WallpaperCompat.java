/*
 * Helpers for the wallpaper flow. prefersChooser is fixed at true. hasCustomHandler asks the
 * package manager whether any activity answers ACTION_SET_WALLPAPER, and openCustomHandler starts
 * that action from the given activity.
 */
package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper when no app takes the set-as chooser.
 */
public final class WallpaperCompat {

    /**
     * The set-as chooser is offered on every version the app runs on.
     */
    public static boolean prefersChooser() {
        return true;
    }

    /**
     * Whether an activity takes the system's wallpaper picker.
     */
    public static boolean hasCustomHandler() {
        // The check uses the application's package manager, so it needs no activity but needs
        // MivorioApplication to have started.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Opens the wallpaper picker, where the photo just exported to Pictures can be picked.
     */
    public static void openCustomHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
