/*
 * Wraps Flurry analytics behind static calls: StartSession stores the session key and starts
 * Flurry on the UI thread, RestoreSession restarts it with the stored key, EndSession closes it,
 * and RegisterAnalyticsData logs events. m_sessionID and m_sessionOpen are shared across these
 * calls, so StartSession must run before RestoreSession can do anything.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class wwFlurryUtil {
    
    /**
     * Set only by StartSession; an empty value makes RestoreSession do nothing.
     */
    static String m_sessionID = "";
    static boolean m_sessionOpen = false;
    
    private wwFlurryUtil()
    {
    	throw new AssertionError();
    }
    
	public static void StartSession(final NativeActivity activity, String sessionID)
	{
		wwUtil.Trace("wwFlurryUtil::StartSession - activity: "+activity+" sessionID: "+sessionID);
		
		m_sessionID = sessionID;
		
		// m_sessionOpen turns true only once this runnable runs, so IsSessionActive can still
		// return false right after StartSession returns.
		activity.runOnUiThread(new Runnable()
        {
			public void run()
			{
				FlurryAgent.setCaptureUncaughtExceptions(true);
				FlurryAgent.init(activity, m_sessionID);
				FlurryAgent.onStartSession(activity);
				
				m_sessionOpen = true;
		    }
        });
		
		return;
	}
	
	public static void RestoreSession(final NativeActivity activity)
	{
		wwUtil.Trace("wwFlurryUtil::RestoreSession - activity: "+activity+" m_sessionID: "+m_sessionID);
		
		activity.runOnUiThread(new Runnable()
        {
			public void run()
			{	
				if(IsSessionIDValid())
				{
					FlurryAgent.onStartSession(activity, m_sessionID);
					m_sessionOpen = true;
				}
			}
        });
		
		return;
	}
	
	public static void EndSession(final NativeActivity activity)
	{
		wwUtil.Trace("wwFlurryUtil::EndSession - activity: "+activity);
		
		activity.runOnUiThread(new Runnable()
        {
			public void run()
			{	
				// This check skips onEndSession when no session was opened, and a second
				// EndSession call does nothing.
				if(m_sessionOpen)
				{
					FlurryAgent.onEndSession(activity);
					m_sessionOpen = false;
				}
			}
        });

		return;
	}
	
	public static boolean IsSessionActive()
	{
		return m_sessionOpen;
	}
	
	public static boolean IsSessionIDValid()
	{
		return !(m_sessionID.compareTo("") == 0);
	}
	
	public static void RegisterAnalyticsData(String eventName, String[] params)
	{
		wwUtil.Trace("wwFlurryUtil::RegisterAnalyticsData - eventName: "+eventName+" params: "+params);
		
		Map<String,String> paramMap = new HashMap<String,String>();
		// get the hashmap parameters
		int keyValuePairCount = params.length / 2;
		// params alternate key and value, so a trailing odd element is dropped: a length of 5
		// gives 2 pairs. A repeated key keeps its last value.
		for(int idx=0;idx<keyValuePairCount;++idx)
		{
			paramMap.put(params[idx*2], params[idx*2+1]);
		}
		
		FlurryAgent.logEvent(eventName, paramMap);
		
		return;
	}
    
}
