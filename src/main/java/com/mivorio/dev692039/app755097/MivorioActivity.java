/*
 * Subclasses answer a fixed set of abstract questions, and the base's onCreate acts on them in
 * order. It applies the detail style override to the theme, calls the platform onCreate and lets
 * the subclass set its layout. Then, if the subclass wants a toolbar, it installs the layout's
 * toolbar and shows the up arrow only when the parent is reachable. ThemeHelper matches a word
 * against the theme name that ThemeResolver resolves.
 */
package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets the layout, shows its toolbar as the action bar and returns to
 * the opening screen from the up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Says whether the name of the theme the activity runs with contains a word, ignoring case.
     */
    public static class ThemeHelper {
        public boolean hasTheme(Activity activity, String word) {
            // Example: for a theme entry named AppTheme.Material, hasTheme(activity, "MATERIAL")
            // is true, because both sides are lower-cased with a fixed locale.
            String name = activity.getResources().getResourceEntryName(ThemeResolver.resolveTheme(activity));
            return name.toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US));
        }
    }

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Subclasses override this to pick another detail style; it is read only when isDetailActivity
     * returns true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail style must be in the theme before any view is made
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // This requires the layout set just above to hold a Toolbar with the id toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the screen that opened this one
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
