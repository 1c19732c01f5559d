// Stand-in for Google's mobile ads SDK: an interstitial request that carries nothing.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	/**
	 * This builder takes no options, unlike the SDK's, which adds targeting and test devices.
	 */
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
