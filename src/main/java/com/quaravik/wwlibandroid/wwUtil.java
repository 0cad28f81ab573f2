/*
 * Shared helpers for the native activity: device and network queries, URL opening and decoding,
 * trace logging, and a job queue. runOnMainThread lets any thread add a Runnable, and
 * dispatchPendingRunnables drains up to five of them on whichever thread calls it. The native
 * activity itself is fetched from native code through JniGetNativeActivity.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class wwUtil
{
    private wwUtil()
    {
    	throw new AssertionError();
    }

    public static NativeActivity GetNativeActivity()
    {
    	return JniGetNativeActivity();
    }

	public static wwExpansionActivity GetExpansionActivity()
	{
		// Throws ClassCastException if the native activity is not a wwExpansionActivity.
		return (wwExpansionActivity) JniGetNativeActivity();
	}
    
    /**
     * Also counts a connection that is still being set up, unlike HasNetworkConnectivity.
     */
    public static boolean HasNetworkConnectivityOrConecting(NativeActivity activity)
    {
    	boolean hasConnectivity = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
        	NetworkInfo netInfo = cm.getActiveNetworkInfo();
        	if (netInfo != null && netInfo.isConnectedOrConnecting())
        	{
        		hasConnectivity = true;
        	}
        }
        return hasConnectivity;
    }
    
    /**
     * True only when the active network is fully connected.
     */
    public static boolean HasNetworkConnectivity(NativeActivity activity)
    {
    	boolean hasConnectivity = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
            {
            	hasConnectivity = true;
            }
        }
        return hasConnectivity;
    }
    
    /**
     * Decodes percent escapes as UTF-8, so "a%20b" becomes "a b" and "+" becomes a space.
     * Malformed input such as "%zz" returns an empty string.
     */
    public static String ConvertToUnicodeStringUsingPercentEscapes(String stringToConvert)
    {
        String resultString = "";
        
        try
        {
            resultString = URLDecoder.decode(stringToConvert, "UTF-8");
        }
        catch(Exception e)
        {

        }
        
        return resultString;
    }
    
    public static void OpenURL(NativeActivity activity, String url)
    {
    	// open the URL outside the activity history
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
    	activity.startActivity(intent);
    }

	public static String GetLanguageCode()
	{
		String languageCode = Locale.getDefault().getLanguage();
		return languageCode;
	}
	
	/**
	 * true moves the whole task to the background, whatever activity is on top.
	 */
	public static void SuspendNativeActivity(NativeActivity activity)
	{
		activity.moveTaskToBack(true);
	}
	
	public static String GetDeviceType()
	{
		return android.os.Build.DEVICE;
	}
	
	public static String GetDeviceModel()
	{
		return android.os.Build.MODEL;
	}
	
	public static String GetDeviceProduct()
	{
		return android.os.Build.PRODUCT;
	}
	
	@SuppressWarnings("deprecation")
	public static String GetDeviceSdk()
	{
		// The version as a string, kept for old callers; GetDeviceSdkId gives the same as an int.
		return android.os.Build.VERSION.SDK;
	}
	
	public static int GetDeviceSdkId()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	
    public static int GetTotalDeviceMemory()
    {
    	String meminfoPath = "/proc/meminfo";
    	int totalMemory = 0;
        try
        {
        	FileReader fileReader = new FileReader(meminfoPath);
        	BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
        	// The first /proc/meminfo line is "MemTotal: <n> kB", so the second token times 1024
        	// gives bytes, counted as a long. For example, 1500000 kB gives 1536000000. A size that
        	// doesn't fit an int returns Integer.MAX_VALUE; a read failure returns 0.
        	totalMemory = (int)Math.min(Long.parseLong(bufferedReader.readLine().split("\\s+")[1]) * 1024, Integer.MAX_VALUE);
            bufferedReader.close();
        }
        catch(IOException e)
        {

        } 
        return totalMemory; 
    }

    /**
     * Nothing is logged while tracing is off, so messages are still built but thrown away.
     */
    public static void Trace(String debugText)
    {
    	if (wwActivity.TraceEnabled())
        {
    		Log.d("wwTRACE", debugText);
        }
    }
    
    public static void TraceError(String debugText)
    {
    	if (wwActivity.TraceEnabled())
        {
    		Log.e("wwTRACE", debugText);
        }
    }
    
    /**
     * Caps the work per dispatch so one call cannot run an unbounded backlog.
     */
    private static final int RUNNABLES_PER_FRAME = 5;
    
    /**
     * A concurrent queue, so any thread can add jobs while the dispatching thread drains them in
     * FIFO order.
     */
    private static ConcurrentLinkedQueue<Runnable> jobs = new ConcurrentLinkedQueue<Runnable>();
    
    /**
     * Runs jobs on the calling thread. For example, with 7 queued, one call runs 5 and the next
     * runs the last 2; it returns early once the queue is empty.
     */
    public static void dispatchPendingRunnables()
    {
    	for (int i = RUNNABLES_PER_FRAME;i>0;i--)
    	{
    		Runnable job = jobs.poll();
    		if (job == null)
    		{
    			 return;
    		}
    		else
    		{
    			job.run();
    		}
    	}
    }
    
    public static void runOnMainThread(Runnable r)
    {
    	jobs.add(r);
    }
    
    public static boolean IsPhoneCallStateIdle(NativeActivity activity)
    {
    	TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
    	// True only when no call is ringing or in progress.
    	return (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
    }

	/**
	 * Implemented in native code; it supplies the activity for GetNativeActivity and
	 * GetExpansionActivity.
	 */
	private static native NativeActivity JniGetNativeActivity();
}
