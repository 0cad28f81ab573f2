// Stand-in for the Facebook SDK 3 class of this name, for the build and tests here: from its
// creation until onDestroy its callback hears the active session's state changes; the
// lifecycle methods otherwise have nothing to do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper
{
	static final List<Session.StatusCallback> callbacks = new ArrayList<Session.StatusCallback>();

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.callback = callback;
		if (callback != null)
		{
			callbacks.add(callback);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onDestroy()
	{
		callbacks.remove(callback);
	}
}
