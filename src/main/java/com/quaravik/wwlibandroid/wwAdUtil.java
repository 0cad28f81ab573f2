/*
 * Static facade for ads that forwards interstitial calls to a wwActivity and holds the two
 * targeting flags wwActivity reads when it builds each ad request. It also defines two sets of ad
 * event codes and declares two native methods that take an int code.
 */
package com.quaravik.wwlibandroid;

//Ad stuff
public class wwAdUtil
{
	/**
	 * Throws so the class cannot be instantiated, even through reflection.
	 */
	private wwAdUtil() 
	{
	    throw new AssertionError();
	}
	
	/**
	 * Both code sets use the same values, 0 to 6, so a bare number does not show which set it came
	 * from.
	 */
	public static final int wwDFP_REQUEST_AD = 0;
	public static final int wwDFP_REQUEST_OK = 1;
	public static final int wwDFP_REQUEST_FAIL = 2;
	public static final int wwDFP_COMPLETE_AD = 3;
	public static final int wwDFP_SKIPPED_AD = 4;
	public static final int wwDFP_DISPLAY_AD = 5;
	public static final int wwDFP_CLICK_AD = 6;
	
	public static final int wwGOOGLEIMA_REQUEST_AD = 0;
	public static final int wwGOOGLEIMA_REQUEST_OK = 1;
	public static final int wwGOOGLEIMA_REQUEST_FAIL = 2;
	public static final int wwGOOGLEIMA_COMPLETE_AD = 3;
	public static final int wwGOOGLEIMA_SKIPPED_AD = 4;
	public static final int wwGOOGLEIMA_DISPLAY_AD = 5;
	public static final int wwGOOGLEIMA_CLICK_AD = 6;
	
	/**
	 * Defaults: not a spender, and child-directed. The two setters below only move each flag away
	 * from its default, and nothing here sets them back.
	 */
	private static boolean mHandleAsSpender = false;
	private static boolean mHandleAsChildDirected = true;
	
	public static void Startup()
	{
	}

	public static void Shutdown( wwActivity activity )
	{
		wwUtil.Trace("wwUtil::wwAdUtil - Shutdown activity:" + activity);
    	// Nothing to do here.
	}	
	
	/**
	 * Only traces on the UI thread. clientAppID is not read.
	 */
	public static void StartClient(final wwActivity activity, String clientAppID  ) 
    {
    	activity.runOnUiThread(
	    	new Runnable()
    		{
    			public void run()
    			{
    				wwUtil.Trace("wwUtil::wwAdUtil - StartClient activity:" + String.valueOf(activity));
    			}
    		}
    	);
    }
	
	public static void CreateInterstitial(wwActivity activity, String interstitial1ID, String interstitial2ID, String interstitial3ID)
	{
		wwUtil.Trace("wwUtil::wwAdUtil - CreateInterstitial activity:" + activity );
		 
		activity.CreateInterstitial(interstitial1ID, interstitial2ID, interstitial3ID);
	}

	public static boolean IsInterstitialAdCached(wwActivity activity)
	{
		// HasCachedInterstitial runs twice here, once for the trace and once for the return value.
		// Each run blocks while it polls, and the two results can differ if the ad finishes
		// loading in between.
		wwUtil.Trace("wwUtil::IsInterstitialAdCached - returning " + activity.HasCachedInterstitial());
    	
    	return activity.HasCachedInterstitial();
	}  
	
	/**
	 * Does nothing. Loading and reloading happen in wwActivity's CreateInterstitial and its ad
	 * listener.
	 */
	public static void CacheInterstitialAd(wwActivity activity)
	{
	}  
	
    public static void ShowInterstitialAd(wwActivity activity) 
    {
    	activity.ShowInterstitial();
    }
    
    public static boolean IsShowingInterstitialAd(wwActivity activity)
    {
    	// Always false, since isShowingInterstitial returns false.
    	return (activity.isShowingInterstitial());
    }
    
    public static void HandleAsNotChildDirected()
    {
    	// Affects every ad request built after this call, including later reloads.
    	mHandleAsChildDirected = false;
    }
    
    public static boolean IsChildDirected()
    {
    	return mHandleAsChildDirected;
    }	
    
    public static void HandleAsSpender()
    {
    	mHandleAsSpender = true;
    }
    
    public static boolean IsSpender()
    {
    	return mHandleAsSpender;
    }
    
    // NATIVE FUNCTIONS
    
    public static native void JniRegisterwwDFPAdAnalytics(int code);
    public static native void JniRegisterwwIMAGoogleAdAnalytics(int code);
}
