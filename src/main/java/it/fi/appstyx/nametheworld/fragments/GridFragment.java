/*
 * Fragment holding only three package-visible int fields, with no behaviour.
 */
package it.fi.appstyx.nametheworld.fragments;

import android.support.v4.app.Fragment;

public class GridFragment extends Fragment {
	
	int id;
	int first_id = 0;
	int image_count = -1;
}
