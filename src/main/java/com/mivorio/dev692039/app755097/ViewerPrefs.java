/*
 * Captures the platform's short animation duration once, in a Serializable object. It can then
 * ride in a fragment's argument Bundle and be read there without a Context.
 */
package com.mivorio.dev692039.app755097;

import android.content.Context;

import java.io.Serializable;

/**
 * The photo viewer's display settings.
 */
public class ViewerPrefs implements Serializable {
    /**
     * How long a caption takes to fade in or out, in milliseconds.
     */
    final int captionFadeMillis;

    private ViewerPrefs(int captionFadeMillis) {
        this.captionFadeMillis = captionFadeMillis;
    }

    public static ViewerPrefs load(Context context) {
        return new ViewerPrefs(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }
}
