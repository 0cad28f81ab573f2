/*
 * Drives Google Play Games sign-in, achievements and leaderboards through one shared GameHelper
 * made by Startup. Lifecycle calls (OnStart, OnStop, OnActivityResult) are forwarded to that
 * helper, and each other method does nothing while it is null. Achievement and leaderboard calls
 * run only when the helper reports a signed-in player. The helper reports sign-in results through
 * wwGameHelperListener, which calls back into the static OnSignInFailed and OnSignInSucceeded to
 * record that an attempt finished.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class wwGooglePlayServicesUtil {
	
	public static final int	REQUEST_ACHIEVEMENTS	    = 1;		// For achievements view return handling
	public static final int REQUEST_LEADERBOARDS		= 2;		// For leaderboards view return handling
	
	private static wwGameHelperListener m_helperListener = null;
	private static GameHelper m_gameHelper = null;
	private static boolean m_firstSignIn = true;
	/**
	 * Turns true after the first sign-in result, success or failure, and never goes back to false.
	 */
	private static boolean m_signInAttempted = false;
	public static boolean SignInAttempted() { return m_signInAttempted; }
	
	private wwGooglePlayServicesUtil()
    {
    	throw new AssertionError();
    }
	
	/**
	 * Must run before the others; until then m_gameHelper is null and every other method returns
	 * early. Calling it again replaces the helper and its listener.
	 */
	public static void Startup(NativeActivity activity, int requestedClientFlags)
	{
		m_helperListener = new wwGameHelperListener();
		m_gameHelper = new GameHelper(activity, requestedClientFlags);
		if(m_gameHelper!=null)
		{
			if(wwActivity.TraceEnabled())
			{
				// Debug logging is switched on only when tracing is on; otherwise the helper keeps
				// its default.
				m_gameHelper.enableDebugLog(wwActivity.TraceEnabled());
			}
	        // Registers m_helperListener, so sign-in results reach OnSignInFailed and
	        // OnSignInSucceeded.
	        m_gameHelper.setup(m_helperListener);
		}
		
		return;
	}
	
	public static void OnStart(NativeActivity activity)
	{
		if(m_gameHelper!=null)
		{
			m_gameHelper.onStart(activity);
		}
		
		return;
	}
	
	public static void OnStop()
	{
		if(m_gameHelper!=null)
		{
			m_gameHelper.onStop();
		}
		
		return;
	}
	
	/**
	 * Must receive the activity results from the host activity so the helper can finish sign-in
	 * flows that open a separate screen.
	 */
	public static void OnActivityResult(int request, int response, Intent data)
	{
		if(m_gameHelper!=null)
		{
			m_gameHelper.onActivityResult(request, response, data);
		}
		
		return;
	}

	public static boolean IsSignedIn()
	{
		boolean signedIn = false;
		if(m_gameHelper!=null)
		{
			signedIn = m_gameHelper.isSignedIn();
		}
		return signedIn;
	}
	
	/**
	 * True once Startup has created a helper, whether or not anyone is signed in.
	 */
	public static boolean IsEnabled()
	{
		boolean enabled = false;
		if(m_gameHelper!=null)
		{
			enabled = true;
		}
		return enabled;
	}
	
	public static void SignIn(final NativeActivity activity)
	{
		if(m_gameHelper!=null)
		{
			// The try covers only posting the runnable; an exception thrown later on the UI thread
			// is not caught here.
			try
	    	{
				activity.runOnUiThread(new Runnable()
	            {
	            	public void run()
	            	{
	            		m_gameHelper.beginUserInitiatedSignIn();
	            	}
	            });
	    	}
			catch (Exception e)
	    	{
				wwUtil.Trace("wwGooglePlayServicesUtil::SignIn: catching exception: "+e);
	    	}
		}
		return;
	}

	public static void SignOut()
	{
		if(m_gameHelper!=null)
		{
			wwUtil.Trace("wwGooglePlayServicesUtil::SignOut:");
			m_gameHelper.signOut();
		}
		
		return;
	}
	
	public static void UnlockAchievement(String achievementKey)
	{
		if (IsSignedIn() && m_gameHelper!=null) {
            Games.Achievements.unlock(m_gameHelper.getApiClient(), achievementKey);
        }
		
		return;
	}
	
	public static void ReportLeaderboardScore(String leaderboardKey, int score)
	{
		if (IsSignedIn() && m_gameHelper!=null) {
			wwUtil.Trace("wwGooglePlayServicesUtil::ReportLeaderboardScore: Games.Leaderboards.submitScore("+leaderboardKey+", "+score+")");
			Games.Leaderboards.submitScore(m_gameHelper.getApiClient(), leaderboardKey, score);
        }
		
		return;
	}
	
	public static void ShowAchievementUi(NativeActivity activity)
	{
		if (activity!=null && IsSignedIn() && m_gameHelper!=null) {
            // The result comes back to the activity with REQUEST_ACHIEVEMENTS as the request code.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(m_gameHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
        }
		
		return;
	}
	
	public static void ShowLeaderboardUi(NativeActivity activity, String leaderboardKey)
	{
		if (activity!=null && IsSignedIn() && m_gameHelper!=null) {
            // The result comes back to the activity with REQUEST_LEADERBOARDS as the request code.
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(m_gameHelper.getApiClient(), leaderboardKey), REQUEST_LEADERBOARDS);
        }
		
		return;
	}
	
	public static void ShowAlert(String title, String message)
	{
		if(m_gameHelper!=null)
		{
			m_gameHelper.makeSimpleDialog(title, message).show();
		}
		
		return;
	}
	
	public static void ShowAlert(String message)
	{
		if(m_gameHelper!=null)
		{
			m_gameHelper.makeSimpleDialog(message).show();
		}
		
		return;
	}
	
	/**
	 * Reached through wwGameHelperListener once the helper reports a failed sign-in.
	 */
	public static void OnSignInFailed()
    {
		wwUtil.Trace("wwGooglePlayServicesUtil::OnSignInFailed - sign in error: "+m_gameHelper.getSignInError());
		if (m_firstSignIn)
		{
			m_firstSignIn = false;
		}
		
		m_signInAttempted = true;
    }
	
	public static void OnSignInSucceeded()
    {
		wwUtil.Trace("wwGooglePlayServicesUtil::OnSignInSucceeded");
		
		m_signInAttempted = true;
    }
	
	/**
	 * Given to GameHelper.setup in Startup; it only forwards each result to the static handlers
	 * above.
	 */
	public static class wwGameHelperListener implements GameHelper.GameHelperListener
	{

		@Override
		public void onSignInFailed()
		{
			wwUtil.Trace("wwGameHelperListener::onSignInFailed");
			
			wwGooglePlayServicesUtil.OnSignInFailed();

			return;
		}

		@Override
		public void onSignInSucceeded()
		{
			wwUtil.Trace("wwGameHelperListener::onSignInSucceeded");
			
			wwGooglePlayServicesUtil.OnSignInSucceeded();
			
			return;
		}
		
	}

}
