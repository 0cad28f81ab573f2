/*
 * Base NativeActivity that connects the game to its service helpers. A subclass's onCreate calls
 * Enable methods that set static feature flags, and each lifecycle callback then forwards to the
 * Facebook, Flurry, Google Play services, purchase and picture helpers according to those flags.
 * The activity also owns a single AdMob interstitial. CreateInterstitial builds and loads it on
 * the UI thread, and its listener reloads it after a close or a failed load. ShowInterstitial
 * shows it if it is loaded, and HasCachedInterstitial lets a non-UI caller block until the UI
 * thread reports whether it is loaded.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Timer;
import java.util.TimerTask;

public class wwActivity extends NativeActivity
{
    /**
     * Static, so the flags outlive any one activity instance. The only code here that writes them
     * is the Enable methods, which only set them to true. wwINTERSTITIALS_ENABLED starts true and
     * has no setter.
     */
    private static boolean wwGOOGLEPLAYIAP_ENABLED = false;	
    private static boolean wwIAP_CHINAUNICOM_ENABLED = false;
    private static boolean wwIAP_CHINATELECOM_ENABLED = false;
    private static boolean wwIAP_CHINAMOBILE_ENABLED = false;
	private static boolean wwTRACE_ENABLED = false;
	private static boolean wwFLURRY_ENABLED = false;
	private static boolean wwTERMS_ENABLED = false;
	private static boolean wwGOOGLEPLAYSERVICES_ENABLED = false;
	private static boolean wwFACEBOOK_ENABLED = false;
    private static boolean wwINTERSTITIALS_ENABLED = true;
    private static boolean wwSUPERSONIC_ENABLED = false;
	
	/**
	 * Set to this in CreateInterstitial so the UI-thread runnable can pass it to the
	 * InterstitialAd constructor.
	 */
	wwActivity g_activity;
	/**
	 * Written by the UI thread and read by the thread waiting in HasCachedInterstitial. volatile
	 * makes the UI thread's write visible to the waiting thread.
	 */
	volatile boolean g_retVal;	

     /**
      * Stays null until CreateInterstitial's runnable runs on the UI thread, and each new call
      * replaces it. ShowInterstitial and HasCachedInterstitial check for null before using it.
      */
     public InterstitialAd interstitial = null;
	 
	 public wwActivity()
	 {
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		wwUtil.Trace("wwActivity( " + this + ")::onCreate - savedInstanceState:" + savedInstanceState + " getIntent():" + getIntent());
	 	
		super.onCreate(savedInstanceState);
		
        // Load the AsyncTask class up front
        try 
		{
        	// Class.forName also runs the class's static initializer on the thread executing
        	// onCreate. A missing class is only printed, and startup continues.
        	Class.forName("android.os.AsyncTask");
        }
		catch (ClassNotFoundException e)
		{
        	e.printStackTrace();
        }
        
        // When this activity is not the task root and came from a launcher MAIN intent, another
        // activity already sits below it in the task. This duplicate finishes at once and skips
        // the remaining setup.
        if (!isTaskRoot()) {
	        Intent intent = getIntent();
	        String intentAction = intent.getAction();
	        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	        	finish();
	        	return;
	        }
        }
	}
	 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Lets the Facebook helper write its state into the same bundle that the subclass later
		// passes to EnableFacebook when the activity is re-created.
		if (FacebookEnabled())
		{
			wwFacebookUtil.OnActivitySaveInstanceState(outState);
		}
		
		super.onSaveInstanceState(outState);
	};
	
	protected void EnableTerms()
	{
		wwTERMS_ENABLED = true;
	}

	/**
	 * Hands the key to the purchase helper. The flag then allows REQUEST_PURCHASE results in
	 * onActivityResult to reach wwInAppPurchaseUtil.
	 */
	protected void EnableGooglePlayIAP(final String base64Key)
	{
		wwGOOGLEPLAYIAP_ENABLED = true;
		wwInAppPurchaseUtil.setPublicKey(base64Key);
	}

	protected void EnableIAPChinaUnicom()
	{
		wwIAP_CHINAUNICOM_ENABLED = true;
	}
	
	protected void EnableIAPChinaTelecom()
	{
		wwIAP_CHINATELECOM_ENABLED = true;
	}
	
	protected void EnableIAPChinaMobile()
	{
		wwIAP_CHINAMOBILE_ENABLED = true;
	}

	protected void EnableTrace()
	{
		wwTRACE_ENABLED = true;
	}	
	protected void EnableFlurry()
	{
		wwFLURRY_ENABLED = true;
	}	
	
	/**
	 * The helper is created and bound to this activity before it receives the create event, so
	 * this has to be called from onCreate with that call's bundle.
	 */
	protected void EnableFacebook(Bundle savedInstanceState)
	{
		wwFACEBOOK_ENABLED = true;
		wwFacebookUtil.CreateUiLifecycleHelper(this);
		wwFacebookUtil.OnActivityCreate(savedInstanceState);
	}	
	
	/**
	 * requestedClientFlags is passed to wwGooglePlayServicesUtil.Startup unchanged.
	 */
	protected void EnableGooglePlayServices(int requestedClientFlags) {
		wwGOOGLEPLAYSERVICES_ENABLED = true;
		wwGooglePlayServicesUtil.Startup(this, requestedClientFlags);
	}  

	/**
	 * These static getters let helper classes query the feature flags without an activity
	 * reference.
	 */
	public static boolean InterstitialsEnabled()
	{
		return wwINTERSTITIALS_ENABLED;
	}
	
	public static boolean GooglePlayIAPEnabled()
	{
		return wwGOOGLEPLAYIAP_ENABLED;
	}

	public static boolean IAPChinaUnicomEnabled()
	{
		return wwIAP_CHINAUNICOM_ENABLED;
	}
	public static boolean IAPChinaTelecomEnabled()
	{
		return wwIAP_CHINATELECOM_ENABLED;
	}	
	public static boolean IAPChinaMobileEnabled()
	{
		return wwIAP_CHINAMOBILE_ENABLED;
	}
	
	public static boolean TraceEnabled()
	{
		return wwTRACE_ENABLED;
	}
	
	public static boolean FlurryEnabled()
	{
		return wwFLURRY_ENABLED;
	}

	public static boolean TermsEnabled()
	{
		return wwTERMS_ENABLED;
	}
	
	public static boolean FacebookEnabled()
	{
		return wwFACEBOOK_ENABLED;	
	}
	
	public static boolean GooglePlayServicesEnabled()
	{
		return wwGOOGLEPLAYSERVICES_ENABLED;	
	}
	 
	@Override
	protected void onStart()
	{
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onStart getIntent(): " + getIntent());
			if (getIntent().getExtras() != null)
			{
				wwUtil.Trace("wwActivity::onStart getIntent().getExtras(): " + getIntent().getExtras());
			}
		}
		
		// The launching intent's data string is handed over as a deep link only when it is neither
		// null nor empty.
		if (FacebookEnabled()) {
			String s = getIntent().getDataString();
			wwUtil.Trace("wwActivity::onStart getIntent().getDataString(): " + s);
			if (s != null && !s.isEmpty()) {
				wwFacebookUtil.ReceiveDeeplink(s);
			}
		}

		super.onStart();
		// Google Play services is started after super.onStart, unlike the Facebook deep link,
		// which is handled before it.
		if (GooglePlayServicesEnabled()) 
		{
			wwGooglePlayServicesUtil.OnStart(this);
		}
		
		// Clear out whatever was in the intent...
		getIntent().setData(null);
	}
	 
	@Override
	protected void onRestart()
    {
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onRestart");
		}

		super.onRestart();
		
		// Pairs with EndSession in onStop. onRestart runs only after onStop, so a session is
		// restored only after one was ended. The first start does not pass through here.
		if (FlurryEnabled())
		{
			wwFlurryUtil.RestoreSession(this);   
		}
    }
    
	@Override
	protected void onResume()
    {
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onResume");
		}

		super.onResume();
		
		if (FacebookEnabled()) {
			wwFacebookUtil.OnActivityResume();
		}
		
		// The purchase helper's resume, pause and destroy hooks run whether or not the Google Play
		// purchase flag is set.
		wwInAppPurchaseUtil.OnResume(this);
    }    
	
	@Override
	protected void onPause()
	{
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onPause");
		}

		super.onPause();
		
		if (FacebookEnabled()) {
			wwFacebookUtil.OnActivityPause();
		}
		
		wwInAppPurchaseUtil.OnPause(this);
    }
	 
	@Override
	protected void onStop()
    {
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onStop");
		}

		super.onStop();
		
		if (FlurryEnabled())
		{
			wwFlurryUtil.EndSession(this);
		}
		if (GooglePlayServicesEnabled()) {
			wwGooglePlayServicesUtil.OnStop();
		}
    }
	 
	@Override
	protected void onDestroy()
    {
		wwUtil.Trace("wwActivity::onDestroy");
		
		// Helpers are torn down before super.onDestroy, the reverse of the other callbacks, which
		// call super first.
		if (FacebookEnabled()) {
			wwFacebookUtil.OnActivityDestroy();
		}
		
		wwInAppPurchaseUtil.OnDestroy(this);
		
        super.onDestroy();
    }

	@Override
	public void onNewIntent(Intent newIntent) {
		
		if (TraceEnabled())
		{ 
			wwUtil.Trace("wwActivity::onNewIntent - newIntent:" + newIntent);
		}
		
		// Both this activity's flag and the helper's own IsEnabled must be true for the new
		// intent's data to be read as a deep link. Otherwise the intent goes straight to super.
		if (FacebookEnabled() && wwFacebookUtil.IsEnabled()) {
			String s = newIntent.getDataString();
			if (s != null && !s.isEmpty()) {
				wwFacebookUtil.ReceiveDeeplink(s);
			}
			super.onNewIntent(newIntent);

			// Clear out whatever was in the intent...
			newIntent.setData(null);
		} else {
			super.onNewIntent(newIntent);
		}
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onWindowFocusChanged - hasFocus:" + hasFocus);
		}

		super.onWindowFocusChanged(hasFocus);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		if (TraceEnabled())
		{
			wwUtil.Trace("wwActivity::onActivityResult - requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
		}
		
		// A result is not consumed by any one helper. The same request can reach the Facebook,
		// Play services, purchase and picture helpers in turn. The picture helper gets every
		// result.
		if (FacebookEnabled()) {
			wwFacebookUtil.OnActivityResult(requestCode, resultCode, data);
		}
		if (GooglePlayServicesEnabled()) {
			wwGooglePlayServicesUtil.OnActivityResult(requestCode, resultCode, data);
		}
	
		if (GooglePlayIAPEnabled())
		{
			// Only purchase requests are forwarded to the purchase helper, and only while Google
			// Play purchases are enabled.
			if (requestCode == wwInAppPurchaseUtil.REQUEST_PURCHASE) 
			{
				wwInAppPurchaseUtil.OnActivityResult(requestCode, resultCode, data);
			}
		}

		wwPictureUtil.onActivityResult(requestCode, resultCode, data, this);
	}	

	/**
	 * Only interstitialZoneID3 is used as the ad unit; the first two IDs are only traced. A null
	 * third ID means no ad is created. The setup runs on the UI thread, and each call builds a new
	 * InterstitialAd in place of the last one.
	 */
	public void CreateInterstitial(String interstitialZoneID, String interstitialZoneID2, String interstitialZoneID3)
	{
		if (InterstitialsEnabled())
        {
            wwUtil.Trace("wwActivity::CreateInterstitial " + interstitialZoneID + " " + interstitialZoneID2 + " " + interstitialZoneID3);

            g_activity = this;
            if( interstitialZoneID3 == null)
            {
                wwUtil.Trace( "wwCatapultKingActivity interstitialZoneID3 == null" );
            }

            if (interstitialZoneID3 != null)
            {
            	Runnable r = new Runnable()
            	{
            		public void run()
            		{
						interstitial = new InterstitialAd(g_activity);
						interstitial.setAdUnitId(interstitialZoneID3);

			            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			            
			            Bundle bundle = new Bundle();
			            // Targeting values are read when the request is built. A later
			            // HandleAsSpender or HandleAsNotChildDirected call therefore affects only
			            // requests built afterwards, such as the reloads in loadAdMobAd.
			            bundle.putString("spender", wwAdUtil.IsSpender() ? "1" : "0");
			            bundle.putString("lang", wwUtil.GetLanguageCode());
			    	    
			            adRequestBuilder.addNetworkExtras(new AdMobExtras(bundle));
			            adRequestBuilder.tagForChildDirectedTreatment(wwAdUtil.IsChildDirected());

			            interstitial.setAdListener(new AdListener()
			            {
			            	// Schedules one load msFromNow milliseconds ahead on a fresh Timer.
			            	// When the timer fires, it posts the load to the UI thread with a
			            	// newly built request carrying the current spender, language and
			            	// child-directed values.
			            	public void loadAdMobAd( long msFromNow )
			            	{
								wwUtil.Trace( "interstitial.loadAd in " + msFromNow + " millisFromNow\n");

								final Timer timer = new Timer();
								timer.schedule(new TimerTask()
								{
									@Override
									public void run()
									{
										// This timer runs only this task, so its thread ends once the task has run.
										timer.cancel();
										// TimerTask runs on a background thread, so load the ad on the UI thread
										Runnable runThis = new Runnable()
										{
											public void run()
											{
												wwUtil.Trace("interstitial.loadAd");    
												
												Bundle bundle = new Bundle();
									            bundle.putString("spender", wwAdUtil.IsSpender() ? "1" : "0");
									            bundle.putString("lang", wwUtil.GetLanguageCode());
									            AdRequest adRequested =
								        			new AdRequest.Builder()
								                		.tagForChildDirectedTreatment(wwAdUtil.IsChildDirected())
								                		.addNetworkExtras(new AdMobExtras(bundle))
								            		.build(); 
										    	
										    	interstitial.loadAd(adRequested);
											}
										};

										wwActivity.this.runOnUiThread(runThis);
									}
								}, msFromNow );
			            	}
			            	
			                @Override
			                public void onAdClosed()
			                {
			                	wwUtil.Trace("onAdClosed\n");
			                	
			                	// Starts loading the next ad 5000 ms after one is closed. For
			                	// example, a close at time T starts a load at T plus 5 s, so a
			                	// later ShowInterstitial has an ad to show once that load
			                	// succeeds.
			                	loadAdMobAd( 5000 );
			                }
			                
			                @Override
			                public void onAdLoaded() {
			                	wwUtil.Trace("onAdLoaded\n");
			                }

			                @Override
			                public void onAdFailedToLoad(int errorCode) {
			                	
			                	// Only the four listed codes are traced; any other code falls
			                	// through silently.
			                	switch (errorCode)
			                	{
				                	case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				                		wwUtil.Trace("ERROR_CODE_INTERNAL_ERROR");
				                		break;    		
				                	case AdRequest.ERROR_CODE_INVALID_REQUEST:
				                		wwUtil.Trace("ERROR_CODE_INVALID_REQUEST");
				                		break;    		
				                	case AdRequest.ERROR_CODE_NETWORK_ERROR:
				                		wwUtil.Trace("ERROR_CODE_NETWORK_ERROR");
				                		break;    		
				                	case AdRequest.ERROR_CODE_NO_FILL:
				                		wwUtil.Trace("ERROR_CODE_NO_FILL");
				                		break;                   		
			                	}
			                	
			        			// Every failure schedules another attempt 20000 ms later, whatever
			        			// the code. A failure that keeps repeating therefore retries every
			        			// 20 s until a load succeeds.
			        			loadAdMobAd( 20000 );
			                }

			                @Override
			                public void onAdOpened() {
			                }

			                @Override
			                public void onAdLeftApplication() {
			                }
			            });
			            
			            AdRequest adRequest = adRequestBuilder.build();
					    
						interstitial.loadAd(adRequest);
						wwUtil.Trace("interstitial.loadAd");	
            		}
            	};

            	this.runOnUiThread(r);
            }
        }
	}

	/**
	 * Returns at once without waiting for the UI thread. The ad is shown only if it is loaded when
	 * the runnable runs; otherwise nothing happens and no load is requested.
	 */
	public void ShowInterstitial()
	{
		if (InterstitialsEnabled())
        {
			if (TraceEnabled())
			{
				wwUtil.Trace("wwActivity::ShowInterstitial");
			}        	

			Runnable r = new Runnable() 
			{
				public void run() 
				{
					boolean hasCached = false;
					if (interstitial != null) 
					{
						if (interstitial.isLoaded()) 
						{
							hasCached = true;
						}
					}
			    	
					if (hasCached == true)
					{
						interstitial.show();
					}
					
				}
			};
	
			this.runOnUiThread(r);
        }   
		
	}
	
	/**
	 * Blocks the caller, polling every 100 ms until the UI-thread runnable clears
	 * g_functionRunning, then returns the loaded state it recorded. It returns false when
	 * interstitials are off, when no ad was created, or when another query is already waiting.
	 */
	public boolean HasCachedInterstitial()
	{
        boolean retVal = false;
        
		if (InterstitialsEnabled())
        {
			if (TraceEnabled())
			{ 
				wwUtil.Trace("wwActivity::HasCachedInterstitial");
			}
			
	        if (interstitial != null) 
		    {
				if (g_functionRunning == false)
				{
					// g_retVal is reset before the query starts, so a result left over from an
					// earlier call cannot leak into this one.
					g_retVal = false;
					g_functionRunning = true;
		    	
					Runnable r = new Runnable() 
					{
						public void run() 
						{
							if (interstitial != null) 
							{
								if (interstitial.isLoaded())
								{
									g_retVal = true;
								}
							}
							
							g_functionRunning = false;
						}
					};
	
					this.runOnUiThread(r);
					// wait for the UI thread to report the result
					while (g_functionRunning == true)
					{
						try 
						{
							Thread.sleep(100);
						}
						catch(Exception e)
						{
						}
					}
					retVal = g_retVal;
				}      	
			}
        }
		
        return retVal;
	}	
	
	/**
	 * Returns false in every case.
	 */
	public boolean isShowingInterstitial()
	{
		boolean retVal = false;
		
		return retVal;
	}
	
	/**
	 * True from the moment HasCachedInterstitial posts its query until the UI thread has written
	 * g_retVal. A second caller seeing true returns false straight away.
	 */
	volatile boolean g_functionRunning = false;	
};
