// Stand-in for Flurry's FlurryAgent, for the build and tests here (the served Flurry lacks
// init(Context, String) and onStartSession(Context, String), and Flurry's servers can't be reached):
// sessions open and end, and an event is kept only while a session is open.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent
{
	private static String apiKey;
	private static boolean sessionActive;
	/** Events logged in a session, each as its name and its parameters, e.g. "Win {level=3}". */
	public static final List<String> loggedEvents = new ArrayList<String>();

	private FlurryAgent()
	{
	}

	public static void setCaptureUncaughtExceptions(boolean capture)
	{
	}

	public static void init(Context context, String key)
	{
		apiKey = key;
	}

	public static void onStartSession(Context context)
	{
		sessionActive = apiKey != null;
	}

	public static void onStartSession(Context context, String key)
	{
		apiKey = key;
		onStartSession(context);
	}

	public static void onEndSession(Context context)
	{
		sessionActive = false;
	}

	public static boolean isSessionActive()
	{
		return sessionActive;
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		if (sessionActive)
		{
			loggedEvents.add(eventId + " " + new TreeMap<String, String>(parameters));
		}
	}
}
