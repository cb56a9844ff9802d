// Stand-in for the ad service's AdRequest (Google Mobile Ads): a plain request that no ad
// server ever answers here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
