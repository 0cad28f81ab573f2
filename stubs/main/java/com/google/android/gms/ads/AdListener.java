// Stand-in for Google Play services' AdListener, for the build and tests here (the SDK is not served):
// the callbacks an InterstitialAd gives its listener; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdLeftApplication() {}
	public void onAdLoaded() {}
	public void onAdOpened() {}
}
