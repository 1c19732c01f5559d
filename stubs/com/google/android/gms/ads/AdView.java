// Stand-in for Google's mobile ads SDK (not served here, and an ad service is not rebuilt): a
// banner that the layout inflates and that requests and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup that hosts the banner.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing in this stub; the SDK's loadAd fetches a banner and notifies its listener.
	 */
	public void loadAd(AdRequest request) {
	}
}
