// Stand-in for Google's mobile ads SDK: told when an ad has loaded.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the SDK's listener has more callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
