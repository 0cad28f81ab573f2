// Stand-in for Google Play services' InterstitialAd, for the build and tests here (the SDK and its ad
// servers can't be had): loadAd loads at once (the listener hears onAdLoaded on the main looper) unless
// there is no ad unit id (onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST)); show() of a loaded ad opens it
// and, with no one to look at it, closes it, after which it is no longer loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener = new AdListener() {};
	private boolean loaded;
	public AdRequest lastRequest;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String id)
	{
		adUnitId = id;
	}

	public void setAdListener(AdListener adListener)
	{
		listener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		lastRequest = request;
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				if (adUnitId == null || adUnitId.isEmpty())
				{
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (!loaded)
		{
			return;
		}
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
