// Stand-in for Google Play services' AdRequest, for the build and tests here (the SDK is not served):
// keeps the network extras and the child-directed tag it was built with.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest
{
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public final AdMobExtras networkExtras;
	public final boolean childDirected;

	private AdRequest(Builder builder)
	{
		networkExtras = builder.networkExtras;
		childDirected = builder.childDirected;
	}

	public static final class Builder
	{
		private AdMobExtras networkExtras;
		private boolean childDirected;

		public Builder addNetworkExtras(AdMobExtras extras)
		{
			networkExtras = extras;
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean tag)
		{
			childDirected = tag;
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(this);
		}
	}
}
