/*
 * Bridges the bottom navigation bar to MainActivity by passing each selected menu item to its
 * static onNavItemSelected and returning that result.
 */
package com.ralsalin.app;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

public final class NavItemListener implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;

    public NavItemListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        return MainActivity.onNavItemSelected(this.activity, item);
    }
}
