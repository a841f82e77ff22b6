/*
 * Shows the home list, whose titles come from one string array and whose target classes come from
 * a parallel array of class names at the same positions. A tap loads the class by name. An
 * Activity is started through ActivityLauncher, so an interstitial may come first, and
 * Market231752 is handed the tap instead. The remaining overrides answer the base activity's
 * questions: a toolbar titled with the app name, no up arrow, no parents and no detail styling.
 */
package com.mivorio.dev692039.app755097;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: one entry per class in activity_000_classes.
 */
public class Activity000 extends MivorioActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base sets the layout and installs the toolbar here, and
        // findViewById and the title need both.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
    }

    /**
     * The entry's class is looked up by name: an activity opens, Market231752 runs its link.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes activity_000_classes directly, so that array must list classes
            // in the same order as activity_000_titles. A name that fails to load is caught and
            // the tap does nothing.
            Class<?> cls = Class.forName(getResources().getStringArray(R.array.activity_000_classes)[position]);
            // Any Activity subclass is started by an explicit intent. A class that is neither an
            // Activity nor Market231752 is ignored.
            if (Activity.class.isAssignableFrom(cls)) {
                ActivityLauncher.start(this, new Intent(this, cls));
            } else if (cls == Market231752.class) {
                new Market231752().runIntent(this);
            }
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
