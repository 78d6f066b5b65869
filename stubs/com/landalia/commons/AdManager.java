package com.landalia.commons;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the maker's ad service, which is not served anywhere: it shows no ads.
 */
public class AdManager {

	public static void showAds(Activity activity, boolean show, View anchor) {
	}
}
