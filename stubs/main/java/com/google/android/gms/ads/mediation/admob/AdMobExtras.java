// Stand-in for Google Play services' AdMobExtras, for the build and tests here (the SDK is not served):
// the extra parameters an ad request carries to the network.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras
{
	private final Bundle extras;

	public AdMobExtras(Bundle bundle)
	{
		extras = bundle;
	}

	public Bundle getExtras()
	{
		return extras;
	}
}
