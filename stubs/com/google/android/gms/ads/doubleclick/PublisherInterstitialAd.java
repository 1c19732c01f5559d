// Stand-in for Google's mobile ads SDK: an interstitial with no content and no network. Like the
// real one it reports its load later on the main thread; show() only logs its ad unit.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	/**
	 * The context is ignored in this stub.
	 */
	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored and loading never fails here. The SDK's load can fail and then calls
	 * onAdFailedToLoad.
	 */
	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * This runs whether or not the ad is loaded, unlike the SDK's, which shows nothing until an ad
	 * has loaded.
	 */
	public void show() {
		Log.i("PublisherInterstitialAd", "show " + adUnitId);
	}
}
