// Stand-in for the Facebook SDK 3 class of this name, for the build and tests here: signing in
// with the login UI always succeeds, makes the user "me" in StubGraph and opens a session with
// the asked permissions; new permissions are always granted. Status callbacks are posted to the
// main looper.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback)
		{
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession = null;

	private final List<String> permissions;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.OPENED;

	private Session(List<String> permissions)
	{
		this.permissions = new ArrayList<String>(permissions);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
	{
		if (!allowLoginUI)
		{
			if (activeSession == null || !activeSession.isOpened())
			{
				return null;
			}
			activeSession.callbacks.add(callback);
			post(activeSession, activeSession.state, callback);
			return activeSession;
		}
		if (StubGraph.meId == null)
		{
			StubGraph.meId = StubGraph.newId();
			StubGraph.objects.put(StubGraph.meId, StubGraph.idObject(StubGraph.meId));
		}
		Session session = new Session(permissions);
		session.callbacks.add(callback);
		activeSession = session;
		session.setState(SessionState.OPENED);
		return session;
	}

	public List<String> getPermissions()
	{
		return permissions;
	}

	public boolean isOpened()
	{
		return state.isOpened();
	}

	public void requestNewReadPermissions(NewPermissionsRequest request)
	{
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		grant(request);
	}

	private void grant(NewPermissionsRequest request)
	{
		for (String permission : request.permissions)
		{
			if (!permissions.contains(permission))
			{
				permissions.add(permission);
			}
		}
		if (request.callback != null)
		{
			post(this, state, request.callback);
		}
	}

	public void closeAndClearTokenInformation()
	{
		if (state != SessionState.CLOSED)
		{
			setState(SessionState.CLOSED);
			if (activeSession == this)
			{
				activeSession = null;
			}
		}
	}

	/** Tells this session's callbacks and, while it is the active one, the UiLifecycleHelpers'; each callback once. */
	private void setState(SessionState newState)
	{
		state = newState;
		Set<StatusCallback> targets = new LinkedHashSet<StatusCallback>(callbacks);
		if (activeSession == this)
		{
			targets.addAll(UiLifecycleHelper.callbacks);
		}
		for (StatusCallback callback : targets)
		{
			post(this, newState, callback);
		}
	}

	private static void post(Session session, SessionState state, StatusCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> callback.call(session, state, null));
	}
}
