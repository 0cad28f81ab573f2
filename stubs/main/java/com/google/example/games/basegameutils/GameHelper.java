// Stand-in for Google's sample helper com.google.example.games.basegameutils.GameHelper,
// for the build and tests here. No real Play services: a user-initiated sign-in always succeeds.
// "Signed in before" is kept as boolean "signed_in" in the activity's SharedPreferences "GameHelper",
// so it lasts across launches: onStart reconnects such a user (onSignInSucceeded), otherwise it
// reports onSignInFailed with getSignInError() "not signed in before". signOut signs out and forgets;
// onStop only disconnects. onActivityResult does nothing. One GoogleApiClient per helper.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper
{
	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private static final String PREFS = "GameHelper";
	private static final String KEY_SIGNED_IN = "signed_in";

	private Activity activity;
	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean signedIn;
	private String signInError;

	public GameHelper(Activity activity, int clientFlags)
	{
		this.activity = activity;
	}

	public void setup(GameHelperListener listener)
	{
		this.listener = listener;
	}

	public void enableDebugLog(boolean enabled)
	{
	}

	public void onStart(Activity activity)
	{
		this.activity = activity;
		if (prefs().getBoolean(KEY_SIGNED_IN, false))
		{
			signInSucceeded();
		}
		else
		{
			signedIn = false;
			signInError = "not signed in before";
			if (listener != null)
			{
				listener.onSignInFailed();
			}
		}
	}

	public void onStop()
	{
		signedIn = false;
	}

	public void onActivityResult(int request, int response, Intent data)
	{
	}

	public boolean isSignedIn()
	{
		return signedIn;
	}

	public void beginUserInitiatedSignIn()
	{
		prefs().edit().putBoolean(KEY_SIGNED_IN, true).apply();
		signInSucceeded();
	}

	public void signOut()
	{
		signedIn = false;
		prefs().edit().remove(KEY_SIGNED_IN).apply();
	}

	public GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	/** Null when the last attempt succeeded or none was made. */
	public String getSignInError()
	{
		return signInError;
	}

	public Dialog makeSimpleDialog(String title, String message)
	{
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	public Dialog makeSimpleDialog(String message)
	{
		return makeSimpleDialog(null, message);
	}

	private void signInSucceeded()
	{
		signedIn = true;
		signInError = null;
		if (listener != null)
		{
			listener.onSignInSucceeded();
		}
	}

	private SharedPreferences prefs()
	{
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
