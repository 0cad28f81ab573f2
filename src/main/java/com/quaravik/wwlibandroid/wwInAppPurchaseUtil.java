/*
 * Routes in-app purchase calls to one implementation picked when first needed: the Google Play one
 * when wwActivity allows it, or else the base wwIAP. Startup, LoadStore, StartPurchase,
 * ShowStorePage and OnDestroy are posted to the UI thread, while the other calls run on the
 * caller's thread. Results go back to native code through the two Jni methods, which are
 * implemented outside Java.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Intent;

import com.quaravik.wwlibandroid.iap.wwIAP;
import com.quaravik.wwlibandroid.iap.wwIAPGooglePlay;

public class wwInAppPurchaseUtil {
	
	/**
	 * Request code that the activity passes back into OnActivityResult for a purchase.
	 */
	public static final int REQUEST_PURCHASE = 1234590;		// For purchasing
	
	private static wwIAP m_IAPImp = null;
	/**
	 * The first call fixes the choice for the rest of the process; later calls return the same
	 * object even if the setting changes.
	 */
	private static wwIAP getIAPImp()
    {
        if (m_IAPImp == null)
        {
        	if (wwActivity.GooglePlayIAPEnabled())
    		{
    			wwUtil.Trace("wwIAP: use Google Play");
    			m_IAPImp = new wwIAPGooglePlay();
    		}
    		else
    		{
    			wwUtil.Trace("wwIAP: No IAP");
    			m_IAPImp = new wwIAP();
    		}
        }
        return m_IAPImp;
    }
	
	public static void setPublicKey(String publicKey)
	{
		getIAPImp().setPublicKey(publicKey);
	}
	
	/**
	 * Identifies a product for LoadStore, with whether it can be bought more than once.
	 */
	public static class wwProductIndex
	{
	    public String id;
	    public boolean isConsumable;
	};
	
	/**
	 * Store listing data returned to native code. price and currency are kept as strings.
	 */
	public static class wwProductInfo
	{
	    public String id;
		public String currency; 
	    public String price; 
	    public String title; 
	    public String description;
	    public boolean hasPurchased;
	    
	    /**
	     * Leaves every field null and hasPurchased false.
	     */
	    public wwProductInfo() { }
	    
	    public wwProductInfo(String prodID, String prodCurrency, String prodPrice, String prodTitle, String prodDescription)
	    {
	        id = prodID;
	        currency = prodCurrency;
	        price = prodPrice;
	        title = prodTitle;
	        description = prodDescription;
	        hasPurchased = false;
	    }
	};
	
	/**
	 * Implemented in native code and called by the implementation to report a finished purchase or
	 * inventory query.
	 */
	public static native void JniPurchaseDone(boolean success, String productId);
	public static native void JniQueryInventoryFinished(boolean success, wwProductInfo[] products);
	
	/**
	 * Posted to the UI thread, so the implementation may not be started yet when this returns.
	 */
	public static void Startup(final NativeActivity activity)
	{
		activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		getIAPImp().Startup(activity);
        	}
        });
		
		return;
	}
	
	public static void Shutdown()
	{
		// Runs on the caller's thread, unlike Startup and OnDestroy.
		getIAPImp().Shutdown();
		
		return;
	}
	
	public static void OnPause(final NativeActivity activity)
	{
		getIAPImp().OnPause(activity);
		
		return;
	}
	
	public static void OnResume(final NativeActivity activity)
	{
		getIAPImp().OnResume(activity);
		
		return;
	}
	
	public static void OnDestroy(final NativeActivity activity)
	{
		activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		getIAPImp().OnDestroy(activity);
        	}
        });
		
		return;
	}
	
	public static void ShowStorePage(final NativeActivity activity)
	{
		activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		getIAPImp().ShowStorePage(activity);
        	}
        });
		
		return;
	}
	
	/**
	 * productIds is captured by the runnable and read later on the UI thread.
	 */
	public static void LoadStore(final NativeActivity activity, final wwProductIndex[] productIds)
	{
		activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		getIAPImp().LoadStore(activity, productIds);
        	}
        });
		
		return;
	}
	
	public static void setProducts(wwProductInfo[] products)
	{
		getIAPImp().setProducts(products);
	}
	
	public static void StartPurchase(final NativeActivity activity, final String productId)
	{
		activity.runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		getIAPImp().StartPurchase(activity, productId);
        	}
        });
		
		return;
	}
	
	/**
	 * Called directly on the caller's thread, so the implementation sees the result in the same
	 * call.
	 */
	public static void OnActivityResult(final int request, final int response, final Intent data)
	{
		getIAPImp().OnActivityResult(request, response, data);
		
		return;
	}

}
