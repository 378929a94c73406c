package it.fi.appstyx.nametheworld.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the game's screens: a FragmentActivity, so that each can hold the
 * NavigationBarFragment.
 */
public class BaseActivity extends FragmentActivity {
}
