/*
 * Bridges the Facebook Android SDK to native code for a NativeActivity: it signs in and out,
 * requests permissions, runs Graph API reads, posts and deletes, shows the app-request dialog, and
 * passes every result to native methods declared at the end. SDK work is queued with
 * activity.runOnUiThread, and results go to the native side through wwUtil.runOnMainThread. Shared
 * static fields hold the one tracked session, an integer session-state code, the last permission
 * list requested, and a deeplink buffer. CreateUiLifecycleHelper must run before the OnActivity
 * forwarders, and StartFacebook marks the native side ready so that state changes reach it from
 * then on.
 */
package com.quaravik.wwlibandroid;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class wwFacebookUtil
{
	private static final int wwPUBLISHTYPE_MESSAGE				= 0;
	private static final int wwPUBLISHTYPE_ACTIONOBJECT			= 1;
	private static final int wwPUBLISHTYPE_ACHIEVEMENT			= 2;
	private static final int wwPUBLISHTYPE_SCORE				= 3;

	/**
	 * Public error codes for the native side; GraphGet instead reports 0 or 500 through
	 * FacebookRequestError2wwHttpError.
	 */
	public static final int wwERRORTYPE_NONE					= 0;
	public static final int wwERRORTYPE_CONNECT					= 1;
	public static final int wwERRORTYPE_TOKEN					= 2;
	public static final int wwERRORTYPE_UNKNOWN					= 3;
	
	/**
	 * The single session all requests use; it is set by SignIn or by the first session the status
	 * callback reports, and OnSessionStateChange ignores callbacks for any other session.
	 */
	static Session m_facebookSession							= null;
	/**
	 * Holds at most one deeplink that arrived before ProcessStoredDeeplink; a later link
	 * overwrites an earlier one, and an empty string means nothing is pending.
	 */
	static String m_storedDeeplink								= "";
	static boolean m_deeplinkReady								= false;
	static String m_appID										= "";

	private static final int wwFACEBOOK_OG_ERROR_CODE_ACHIEVEMENT_ALREADY_EARNED = 3501;

	/**
	 * SharedPreferences keys for the cached user profile, in the same order as the seven-element
	 * arrays built in StartFacebook and HandleUserInfoRequestComplete and sent to JniSetUserInfo.
	 */
	private static final String wwKEY_USERINFO_ID				= "wwFBUserInfo_id"; 
	private static final String wwKEY_USERINFO_NAME				= "wwFBUserInfo_name"; 
	private static final String wwKEY_USERINFO_FIRSTNAME		= "wwFBUserInfo_firstName";
	private static final String wwKEY_USERINFO_MIDDLENAME		= "wwFBUserInfo_middleName";
	private static final String wwKEY_USERINFO_LASTNAME			= "wwFBUserInfo_lastName";
	private static final String wwKEY_USERINFO_LINK				= "wwFBUserInfo_link";
	private static final String wwKEY_USERINFO_USERNAME			= "wwFBUserInfo_username";

	/**
	 * Set by StartFacebook; until then SessionStateChanged records states without notifying native
	 * code.
	 */
	static boolean m_jniReady									= false;

	/**
	 * Integer codes passed as-is to JniSessionStateChanged, so their values must match what the
	 * native side expects.
	 */
	private static final int wwSESSIONSTATE_CLOSED				= 0;
	private static final int wwSESSIONSTATE_OPEN				= 1;
	private static final int wwSESSIONSTATE_OPENING				= 2;
	private static final int wwSESSIONSTATE_CLOSING				= 3;

	/**
	 * Last state code recorded, which can run ahead of what native code has seen when m_jniReady
	 * is false.
	 */
	static int m_sessionState									= wwSESSIONSTATE_CLOSED;
	
	private static UiLifecycleHelper m_uiLifecycleHelper 		= null;

	/**
	 * Shared by the lifecycle helper and SignIn, so both paths end in OnSessionStateChange.
	 */
	private static final Session.StatusCallback m_sessionStatusCallback = new Session.StatusCallback() 
	{
		@Override
	    public void call(Session session, SessionState state, Exception exception) 
	    {
			OnSessionStateChange( session, state, exception);
	    }
	};

	/**
	 * The permissions asked for by the latest Request...Permissions call;
	 * HandlePermissionRequestComplete checks each one against the session and then clears the
	 * field to null.
	 */
	private static List<String> m_lastPermissionRequestPermissionList = null;

	private static final Session.StatusCallback m_permissionRequestCallback = new Session.StatusCallback() 
	{
		@Override
	    public void call(Session session, SessionState state, Exception exception) 
	    {
			HandlePermissionRequestComplete( session, state, exception);
	    }
	};
	
	/**
	 * Throws so the class is never instantiated, even by reflection; every member is static.
	 */
	private wwFacebookUtil()
	{
		throw new AssertionError();
	}

	//Internal management methods / Loop Event Handlers
	public static void CreateUiLifecycleHelper(NativeActivity activity)
	{
		// Must run before any OnActivity method below, since each of them calls into this helper
		// without a null check.
		m_uiLifecycleHelper = new UiLifecycleHelper(activity, m_sessionStatusCallback);
	}
	
	public static void OnActivityCreate(Bundle savedInstanceState)
	{
		m_uiLifecycleHelper.onCreate(savedInstanceState);
	}

	public static void OnActivityResume()
	{
		m_uiLifecycleHelper.onResume();
	}

	public static void OnActivityPause()
	{
		m_uiLifecycleHelper.onPause();
	}
	
	public static void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		m_uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	public static void OnActivitySaveInstanceState(Bundle outState)
	{
		m_uiLifecycleHelper.onSaveInstanceState(outState);
	}

	public static void OnActivityDestroy()
	{
		m_uiLifecycleHelper.onDestroy();
	}


	//User utility functions
	public static void StartFacebook(String appID, NativeActivity activity)
	{
		// Stored for other code; nothing in this class reads it.
		m_appID = appID;

		//Get cached user info
		final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// Index order id, name, first, middle, last, link, username matches the arrays built in
		// HandleUserInfoRequestComplete, so native code reads both the same way.
		final String[] userInfoArray = 
			{
				prefs.getString(wwKEY_USERINFO_ID, null), 
				prefs.getString(wwKEY_USERINFO_NAME, null), 
				prefs.getString(wwKEY_USERINFO_FIRSTNAME, null), 
				prefs.getString(wwKEY_USERINFO_MIDDLENAME, null), 
				prefs.getString(wwKEY_USERINFO_LASTNAME, null), 
				prefs.getString(wwKEY_USERINFO_LINK, null),
				prefs.getString(wwKEY_USERINFO_USERNAME , null),
			};

		// A missing id is taken to mean nothing was cached, so no user info is sent.
		if (userInfoArray[0] != null)
		{
			wwUtil.runOnMainThread(new Runnable()
			{
				@Override
	            public void run() 
				{
					JniSetUserInfo(userInfoArray);
	            }
			});
		}
		
		//Set jniReady
		m_jniReady = true;
		// Set before the replay below, so any state change from now on also notifies native code
		// directly.
		wwUtil.Trace("wwFacebookUtil::StartFacebook( m_sessionState == " + m_sessionState);
		//Send session state
		if (m_sessionState != wwSESSIONSTATE_CLOSED)
		{
			wwUtil.runOnMainThread(new Runnable()
			{
				@Override
	            public void run() 
				{
					JniSessionStateChanged(m_sessionState);
	            }
			});
		}
	}

	/**
	 * Reports OPENING at once; the final OPEN or CLOSED arrives later through
	 * OnSessionStateChange.
	 */
	public static void SignIn(final NativeActivity activity, final boolean allowLoginUI)
	{
		wwUtil.Trace("wwFacebookUtil::SignIn - activity: " + activity + " allowLoginUI: " + allowLoginUI);
		//Set us into "in progress" mode
		SessionStateChanged(wwSESSIONSTATE_OPENING);

		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				// Only these two read permissions are asked for at sign-in; anything more goes
				// through RequestAdditionalReadPermissions or RequestAdditionalPublishPermissions.
				List<String> permissions = Arrays.asList("public_profile", "user_friends");

				m_facebookSession = Session.openActiveSession(activity, allowLoginUI, permissions, m_sessionStatusCallback);
				// A null result means no session could be opened, which with allowLoginUI false
				// happens when there is no cached token, so the OPENING state set above is rolled
				// back to CLOSED.
				if (m_facebookSession == null)
				{
					wwFacebookUtil.SessionStateChanged(wwSESSIONSTATE_CLOSED);
				}
	        }
		});
	}

	public static void RequestAdditionalReadPermissions(final NativeActivity activity, String[] permissionStringArray)
	{
		wwUtil.Trace("wwFacebookUtil::RequestAdditionalReadPermissions(" + activity + ", " + permissionStringArray + ")");
		// Without a session or a list nothing is requested, and no completion is ever sent to
		// JniHandlePermissionRequestComplete.
		if (m_facebookSession == null)
		{
			return;
		}
		if (permissionStringArray == null)
		{
			return;
		}
		
		// Stored in a field because the SDK callback has no other link to the request; a second
		// call before the first completes replaces the list, and the first completion then checks
		// and clears the second list.
		m_lastPermissionRequestPermissionList = Arrays.asList(permissionStringArray);
		wwUtil.Trace("wwFacebookUtil::RequestAdditionalReadPermissions m_lastPermissionRequestPermissionList = " + m_lastPermissionRequestPermissionList);
		for (String permission : m_lastPermissionRequestPermissionList)
		{
			wwUtil.Trace(permission);
		}
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest(activity, m_lastPermissionRequestPermissionList);
				permissionsRequest.setCallback(m_permissionRequestCallback);
				m_facebookSession.requestNewReadPermissions(permissionsRequest);
	        }
		});
	}
	/**
	 * Same flow as RequestAdditionalReadPermissions, but asks the session for publish permissions;
	 * both share m_permissionRequestCallback and the stored list.
	 */
	public static void RequestAdditionalPublishPermissions(final NativeActivity activity, String[] permissionStringArray)
	{
		wwUtil.Trace("wwFacebookUtil::RequestAdditionalPublishPermissions(" + activity + ", " + permissionStringArray + ")");
		if (m_facebookSession == null)
		{
			return;
		}
		if (permissionStringArray == null)
		{
			return;
		}
		
		m_lastPermissionRequestPermissionList = Arrays.asList(permissionStringArray);
		wwUtil.Trace("wwFacebookUtil::RequestAdditionalPublishPermissions m_lastPermissionRequestPermissionList = " + m_lastPermissionRequestPermissionList);
		for (String permission : m_lastPermissionRequestPermissionList)
		{
			wwUtil.Trace(permission);
		}
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest(activity, m_lastPermissionRequestPermissionList);
				permissionsRequest.setCallback(m_permissionRequestCallback);
				
				m_facebookSession.requestNewPublishPermissions(permissionsRequest);
	        }
		});
	}
	
	/**
	 * Returns false when there is no session; otherwise does an exact, case-sensitive scan of the
	 * session's granted list and keeps scanning after a match.
	 */
	public static boolean PermissionGranted(String permission)
	{
		boolean granted = false;
		
		
		if (m_facebookSession != null)
		{
			List<String> permissionList = m_facebookSession.getPermissions();

			for (String grantedPermission : permissionList)
			{
				if (grantedPermission.equals(permission))
				{
					granted = true;
				}
			}
		}
		
		return granted;
	}

	/**
	 * Clears the cached profile before closing, so the next StartFacebook finds no id and sends no
	 * user info.
	 */
	public static void SignOut(NativeActivity activity)
	{
		//Clear stored user info
		final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(wwKEY_USERINFO_ID);
		editor.remove(wwKEY_USERINFO_NAME);
		editor.remove(wwKEY_USERINFO_FIRSTNAME);
		editor.remove(wwKEY_USERINFO_MIDDLENAME);
		editor.remove(wwKEY_USERINFO_LASTNAME);
		editor.remove(wwKEY_USERINFO_LINK);
		editor.remove(wwKEY_USERINFO_USERNAME);
		// commit writes synchronously, so the keys are gone by the time the session is closed
		// below.
		editor.commit();

		//Update authentication status
		SessionStateChanged(wwSESSIONSTATE_CLOSING);
		
		if (m_facebookSession != null)
		{
			m_facebookSession.closeAndClearTokenInformation();
		}
	}

	/**
	 * Stricter than IsEnabled: needs both this class's state code to be OPEN and the SDK session
	 * to report itself opened.
	 */
	public static boolean IsSessionValid()
	{
		return ((m_sessionState == wwSESSIONSTATE_OPEN) && (m_facebookSession != null) && m_facebookSession.isOpened());
	}

	//Internal callbacks
	private static void SessionStateChanged(int state)
	{
		// Recorded even when native code is not ready, so StartFacebook can replay it later.
		m_sessionState = state;
		wwUtil.Trace("wwFacebookUtil::SessionStateChanged(" + state + "), m_jniReady == " + m_jniReady);
		
		//Notify JNI, if needed
		if (m_jniReady == false)
		{
			return;
		}
		
		// The runnable reads m_sessionState when it runs rather than the argument, so if two
		// changes happen back to back, native code may get the later value twice.
		wwUtil.runOnMainThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				JniSessionStateChanged(m_sessionState);
	        }
		});
	}
	
	private static void OnSessionStateChange(Session session, SessionState state, Exception exception)
	{
		wwUtil.Trace("wwFacebookUtil::OnSessionStateChange(" + session + ", " + state + ", " + exception + ")");

		//Set session if unset
		if (m_facebookSession == null)
		{
			m_facebookSession = session;
		}

		//We only respond to our session
		if (m_facebookSession != session)
		{
			return;
		}
		
		//Set appropriate session state
	    if (state.isOpened()) 
	    {
	    	SessionStateChanged(wwSESSIONSTATE_OPEN);
	    } 
	    else if (state.isClosed()) 
	    {
	    	SessionStateChanged(wwSESSIONSTATE_CLOSED);
	    }
	}
	
	private static void HandlePermissionRequestComplete( Session session, SessionState state, Exception exception )
	{
		wwUtil.Trace("wwFacebookUtil::HandlePermissionRequestComplete");

		// Succeeds only if every requested permission is now granted; for example asking for two
		// and getting one gives false.
		boolean successful = true;
		for (String requestedPermission : m_lastPermissionRequestPermissionList)
		{
			if (PermissionGranted(requestedPermission) == false)
			{
				wwUtil.Trace("wwFacebookUtil::HandlePermissionRequestComplete failed because permission: " + requestedPermission + " was not granted.");
				successful = false;
			}
		}

		m_lastPermissionRequestPermissionList = null;

		// Copied into a final local because the anonymous Runnable can only capture final values.
		final boolean finalSuccessful = successful;
		wwUtil.runOnMainThread(new Runnable()
		{
			@Override
			public void run() 
			{
				JniHandlePermissionRequestComplete(finalSuccessful);
			}
		});
	}

	//Request functions
	public static void RequestUserInfo(NativeActivity activity)
	{
		wwUtil.Trace("wwFacebookUtil::RequestUserInfo");

		// With no session no request is made, and native code gets no callback.
		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				// The /me request runs on a background thread, and its callback updates native
				// code and the cached preferences.
				Request request = Request.newMeRequest(m_facebookSession, new Request.GraphUserCallback()
				{
			        @Override
			        public void onCompleted(GraphUser user, Response response)
			        {
				        HandleUserInfoRequestComplete(user, response);
			        }
				});
				request.executeAsync();
	        }
		});
	}

	public static void RequestRequestNotificationInfo(NativeActivity activity, final String requestId)
	{
		wwUtil.Trace("wwFacebookUtil::RequestRequestNotificationInfo: " + requestId);

		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				// requestId is used directly as the Graph path, so the response is that request
				// object's fields, which HandleRequestNotificationComplete flattens.
				Request requestNotificationInfoRequest = Request.newGraphPathRequest(m_facebookSession, requestId, new Request.Callback()
				{
			        @Override
			        public void onCompleted(Response response)
			        {
			        	wwUtil.Trace("wwFacebookUtil::RequestRequestNotificationInfo onCompleted response: " + response);
				        HandleRequestNotificationComplete(response);
			        }
				});
				requestNotificationInfoRequest.executeAsync();
	        }
		});
	}


	/**
	 * params is a flat key, value, key, value array POSTed to the Graph path in action;
	 * publishType is not read here.
	 */
	public static void PublishMessage(NativeActivity activity, final String action, final String[] params, int publishType)
	{
		wwUtil.Trace("wwFacebookUtil::PublishMessage action(" + action + ") params(" + params + ")");

		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				// With the offset at zero, pair i uses index i*2 as the key and i*2+1 as the
				// value.
				final int key_offset = 0;

				//Build Parameters BUndle
				Bundle paramBundle = new Bundle();
				// Integer division drops an unpaired trailing element: a length of 5 gives 2
				// pairs, from indexes 0 and 1 and indexes 2 and 3, and index 4 is ignored.
				int keyValuePairCount = params.length / 2;
				for (int i = 0; i < keyValuePairCount; i++)
				{
					wwUtil.Trace("wwFacebookUtil::PublishMessage params[" + (i) + "] " + params[(i * 2)] + "=" + params[(i * 2) + 1]);
					paramBundle.putString(params[(i * 2) + key_offset], params[(i * 2) + 1 + key_offset]);
				}

				Request msgRequest = new Request(m_facebookSession, action, paramBundle, HttpMethod.POST, new Request.Callback()
				{
			        public void onCompleted(Response response)
			        {
			        	// Success means only that the response carried no error; the response body
			        	// is not looked at.
			        	final boolean success = (response.getError() == null);
			    		wwUtil.runOnMainThread(new Runnable() 
			    		{
			    			public void run() 
			    			{
			    				JniHandlePublishMessageComplete(success);
			    			}
			    		});
			        }
				});
				Request.executeBatchAsync(msgRequest);
	        }
		});
	}
	
	/**
	 * sessionIndex is not used in the request; it is passed back so native code can match the
	 * result to its caller.
	 */
	public static void GraphGet(NativeActivity activity, final int sessionIndex, final String action, final String[] params)
	{
		wwUtil.Trace("wwFacebookUtil::GraphGet action(" + action + ") params(" + params + ")");

		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				//Build Parameters BUndle
				Bundle paramBundle = new Bundle();
				// Unlike the publish methods, a null params array is accepted and sends no query
				// parameters.
				if (params != null)
				{
					int keyValuePairCount = params.length / 2;
					for (int i = 0; i < keyValuePairCount; i++)
					{
						paramBundle.putString(params[(i * 2)], params[(i * 2) + 1]);
					}
				}

				Request msgRequest = new Request(m_facebookSession, action, paramBundle, HttpMethod.GET, new Request.Callback()
				{
			        public void onCompleted(Response response)
			        {
			        	// A response without a graph object, as on errors, forwards a null JSON
			        	// string along with the error.
			        	GraphObject graphObject = response.getGraphObject();
			        	if (graphObject != null)
			        	{
			        		JSONObject json = graphObject.getInnerJSONObject();
			        		HandleGraphGetComplete(sessionIndex, json.toString(), response.getError());
			        	}
			        	else
			        	{
			        		HandleGraphGetComplete(sessionIndex, null, response.getError());
			        	}
			        }
				});
				Request.executeBatchAsync(msgRequest);
	        }
		});
	}
	
	/**
	 * Collapses the SDK error into a single code: 0 when there is no error and 500 for any error,
	 * whatever its type.
	 */
	private static int FacebookRequestError2wwHttpError( FacebookRequestError e )
	{
		if ( e == null )
			return 0;
		wwUtil.Trace("GraphGet return error:"+e.toString());
		return 500;
	}

	/**
	 * Public so other code can report Graph results the same way; it escapes the JSON and then
	 * sends it with an error code to native code.
	 */
	public static void HandleGraphGetComplete(final int sessionIndex, String jsonString, FacebookRequestError error)
	{
		StringBuilder out = null;
		if(jsonString != null){
		    out = new StringBuilder();
		    int length = jsonString.length();
		    for (int i = 0; i < length; i++)
		    {
		        char c = jsonString.charAt(i);
		        if (c < 255) {
		            out.append(c);
		        } else {
		            out.append(String.format("\\u%04x", (int)c));
		        }
		    }
		    wwUtil.Trace(out.toString());
		}
		final String outString = out == null ? null : out.toString();
		final int errorInt = FacebookRequestError2wwHttpError(error);
		
		wwUtil.runOnMainThread(new Runnable() 
		{
			public void run() 
			{
				JniHandleGraphGetComplete(sessionIndex, outString, errorInt);
			}
		});			
	}
	
	/**
	 * Builds a graph object from the flat key/value params and POSTs it to action; the result is
	 * only traced, and native code gets no completion call.
	 */
	public static void PublishActionObject(NativeActivity activity, final String action, final String[] params, int publishType)
	{
		wwUtil.Trace("wwFacebookUtil::PublishMessage action(" + action + ") params(" + params + ")");

		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				GraphObject actionData = GraphObject.Factory.create();
				
				int keyValuePairCount = params.length / 2;
				for (int i = 0; i < keyValuePairCount; i++)
				{
					wwUtil.Trace("wwFacebookUtil::PublishActionObject params[" + (i) + "] " + params[(i * 2)] + "=" + params[(i * 2) + 1]);
					actionData.setProperty(params[(i * 2)], params[(i * 2) + 1]);
				}
				
				Request publishRequest = Request.newPostRequest(m_facebookSession, action, actionData, new Request.Callback()
				{
			        @Override
			        public void onCompleted(Response response)
			        {
			        	wwUtil.Trace("wwFacebookUtil::PublishActionObject onCompleted response: " + response);
			        }
				});
				publishRequest.executeAsync();
	        }
		});
	}

	/**
	 * Opens the SDK's apprequests web dialog; the result comes back through
	 * HandleRequestMessageComplete.
	 */
	public static void SendRequestMessage(final NativeActivity activity, final String[] params)
	{
		wwUtil.Trace("wwFacebookUtil::PublishMessage params(" + params + ")");

		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}
		
		// Also requires the state code OPEN and an opened SDK session, since the dialog is built
		// from this session.
		if (IsSessionValid() == false)
		{
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				final int key_offset = 0;

				//Build Parameters BUndle
				Bundle paramBundle = new Bundle();
				int keyValuePairCount = params.length / 2;
				for (int i = 0; i < keyValuePairCount; i++)
				{
					wwUtil.Trace("wwFacebookUtil::SendRequestMessage params[" + (i) + "] " + params[(i * 2)] + "=" + params[(i * 2) + 1]);
					paramBundle.putString(params[(i * 2) + key_offset], params[(i * 2) + 1 + key_offset]);
				}

				WebDialog dialog = (new WebDialog.Builder( activity, m_facebookSession, "apprequests", paramBundle ).setOnCompleteListener(new WebDialog.OnCompleteListener() 
				{
					@Override
					public void onComplete(Bundle values, FacebookException error)
					{
						HandleRequestMessageComplete(values, error);
					}
				}).build());
				
				// Full-screen flag set on the dialog's own window before show, so it matches the
				// full-screen native activity behind it.
				Window dialog_window = dialog.getWindow();
				dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			    dialog.show();
	        }
		});
	}

	/**
	 * Deletes the request object whose Graph id joins the two ids with an underscore, for example
	 * requestId 111 and user 222 give path 111_222; the result is only traced.
	 */
	public static void DeleteRequestNotificationFromServer( NativeActivity activity, final String currentUserId, final String requestId)
	{
		wwUtil.Trace("wwFacebookUtil::DeleteRequestNotificationFromServer requestId(" + requestId + ")");

		if (m_facebookSession == null)
		{
			//We're not even logged in, don't do anything
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
	        public void run() 
			{
				Request deleteFBRequestRequest = new Request(m_facebookSession, requestId + "_" + currentUserId, new Bundle(), HttpMethod.DELETE, new Request.Callback()
				{
			        public void onCompleted(Response response)
			        {
			        	wwUtil.Trace("wwFacebookUtil::DeleteRequestNotificationFromServer onCompleted response(" + response + ")");
			        }
				});
				Request.executeBatchAsync(deleteFBRequestRequest);
	        }
		});
	}

	//Response handler functions
	public static void HandleRequestMessageComplete(Bundle values, FacebookException error)
	{
		wwUtil.Trace("wwFacebookUtil::HandleRequestMessageComplete values(" + values + ") FacebookException(" + error + ")");

		// Success is only the absence of an error; the values bundle can still be null.
		boolean successful = true;
		if (error != null)
		{
			successful = false;
		}

		String[] requestUserIds = null;
		if (values != null)
		{
			List<String> requestUserIdList = new ArrayList<String>();
			Set<String> keys = values.keySet();
			// Recipient ids are string values under the key "to" or keys such as "to[0]", "to[1]";
			// the pattern also accepts "to[]". They come in the bundle's key order, not sorted by
			// index.
			for (String key : keys)
			{
				Object o = values.get(key);
				wwUtil.Trace("wwFacebookUtil::HandleRequestMessageComplete o = " + o);
				if (o instanceof String)
				{
					wwUtil.Trace("wwFacebookUtil::HandleRequestMessageComplete key(" + key + ") checking match to regex");
					// matches needs the whole key to match, so a key like "token" is not taken.
					if (key.matches("to") || key.matches("to\\[[0-9]*\\]"))
					{
						wwUtil.Trace("wwFacebookUtil::HandleRequestMessageComplete MATCHES!");
						requestUserIdList.add((String) o);
					}
				}
			}

			wwUtil.Trace("wwFacebookUtil::HandleRequestMessageComplete found " + requestUserIdList.size() + " matches");
	        // When values is null the array stays null, and native code gets null rather than an
	        // empty array.
	        requestUserIds = requestUserIdList.toArray(new String[requestUserIdList.size()]);
		}
		
		final boolean finalSuccessful = successful;
		final String[] finalRequestUserIdArray = requestUserIds;
		wwUtil.runOnMainThread(new Runnable()
		{
			@Override
			public void run() 
			{
				JniHandleRequestMessageComplete(finalSuccessful, finalRequestUserIdArray);
			}
		});
	}

	public static void HandleUserInfoRequestComplete(GraphUser user, Response response)
	{
		wwUtil.Trace("wwFacebookUtil::HandleUserInfoRequestComplete user(" + user + ") response(" + response + ")");

		if (user != null)
		{
			try
			{
				// Any of these getters can return null for a missing field, and putString then
				// stores null under that key.
				final String[] userInfoArray = 
					{ 
						user.getId(), 
						user.getName(),
						user.getFirstName(),
						user.getMiddleName(),
						user.getLastName(),
						user.getLink(),
						user.getUsername()
					};				
				wwUtil.runOnMainThread(new Runnable()
				{
					@Override
		            public void run() 
					{
						JniSetUserInfo(userInfoArray);
			        }
				});
				
				// Cached so that StartFacebook can send the profile on the next launch before any
				// network request.
				final SharedPreferences prefs = wwUtil.GetNativeActivity().getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(wwKEY_USERINFO_ID, userInfoArray[0]);
				editor.putString(wwKEY_USERINFO_NAME, userInfoArray[1]);
				editor.putString(wwKEY_USERINFO_FIRSTNAME, userInfoArray[2]);
				editor.putString(wwKEY_USERINFO_MIDDLENAME, userInfoArray[3]);
				editor.putString(wwKEY_USERINFO_LASTNAME, userInfoArray[4]);
				editor.putString(wwKEY_USERINFO_LINK, userInfoArray[5]);
				editor.putString(wwKEY_USERINFO_USERNAME, userInfoArray[6]);
				editor.commit();
			}
			catch (Exception e)
			{
				
			}
		}

		if (response.getError() != null)
		{
		}
	}
	
	public static void HandleRequestNotificationComplete(Response response)
	{
		wwUtil.Trace("wwFacebookUtil::HandleRequestNotificationComplete response(" + response + ")");

		// On success the response fields are flattened into one string array of key, value, key,
		// value.
		if ((response != null) && (response.getError() == null))
		{
			try
			{
				Map<String, Object> requestNotificationMap = response.getGraphObject().asMap();

				List<String> requestNotificationStringList = new ArrayList<String>();
				for (Map.Entry<String, Object> entry : requestNotificationMap.entrySet())
				{
					requestNotificationStringList.add(entry.getKey());
					
					Object object = entry.getValue();
					// For "to", "from" and "application" only the nested object's id is kept, for
					// example from {"id":"9","name":"x"} gives the entry pair "from","9"; any
					// other nested object is sent as its JSON text.
					if (object instanceof JSONObject)
					{
						JSONObject jsonObject = (JSONObject) object;
						if (entry.getKey().equals("to"))
						{
							// getString throws if the object has no id, and the catch below then
							// drops the whole result, so native code gets nothing.
							requestNotificationStringList.add(jsonObject.getString("id"));
						}
						else if (entry.getKey().equals("from"))
						{
							requestNotificationStringList.add(jsonObject.getString("id"));
						}
						else if (entry.getKey().equals("application"))
						{
							requestNotificationStringList.add(jsonObject.getString("id"));
						}
						else
						{
							requestNotificationStringList.add(object.toString());
						}
					}
					else
					{
						requestNotificationStringList.add(object.toString());
					}
				}

				// Entries follow the map's iteration order, so native code must pair the items by
				// position and not rely on the order of the keys.
				final String[] requestNotificationInfo = requestNotificationStringList.toArray(new String[requestNotificationStringList.size()]);
				wwUtil.runOnMainThread(new Runnable()
				{
					@Override
		            public void run() 
					{
						JniHandleRequestNotificationComplete(requestNotificationInfo);
			        }
				});
			}
			catch (Exception e)
			{
				
			}
		}

		if (response.getError() != null)
		{
			
		}
	}

	//Functional utility methods
	public static Session GetFacebookSession()
	{
		return m_facebookSession;
	}

	/**
	 * Delivers the deeplink at once when ready; otherwise it keeps it in m_storedDeeplink.
	 */
	public static void ReceiveDeeplink(final String deeplink)
	{
		wwUtil.Trace("wwFacebookUtil::ReceiveDeeplink - deeplink: " + deeplink);
		if (m_deeplinkReady)
		{
			//We're not waiting for more JNI, so just send it along
			wwUtil.runOnMainThread(new Runnable()
			{
				@Override
	            public void run() 
				{
					JniHandleDeeplink(deeplink);
		        }
			});
		}
		else
		{
			//We must be waiting on JNI stuff to finish up... save this link off
			m_storedDeeplink = deeplink;
		}
	}

	/**
	 * Marks the native side ready for deeplinks and flushes the one buffered link, if any; after
	 * this, ReceiveDeeplink never buffers again.
	 */
	public static void ProcessStoredDeeplink()
	{
		m_deeplinkReady = true;

		if ((m_storedDeeplink != null) && (m_storedDeeplink.length() > 0))
		{
			//Send along the link saved while waiting on JNI
			final String deeplink1 = m_storedDeeplink;
			wwUtil.runOnMainThread(new Runnable()
			{
				@Override
	            public void run() 
				{
					JniHandleDeeplink(deeplink1);
		        }
			});
			// Reset to empty so the same link is not delivered twice.
			m_storedDeeplink = "";
		}
	}

	public static void OpenFacebookAtPage(NativeActivity activity, String pageID, String pageName)
	{
		boolean openFacebookSuccess = false;
		
		try
		{
			// getPackageInfo throws when the Facebook app is not installed, which jumps to the
			// catch and so to the browser fallback below.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageID));
			activity.startActivity(facebookIntent);
			openFacebookSuccess = true;
		}
		catch (Exception e)
		{
			
		}
		
		if (openFacebookSuccess == false)
		{
			try
			{
				// Opens the page by name in whatever handles the web address; if that also fails,
				// the exception is dropped and nothing happens.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://www.facebook.com/" + pageName));
				activity.startActivity(browserIntent);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * True as soon as any session object exists, even one that is still opening or already closed;
	 * use IsSessionValid for an open session.
	 */
	public static boolean IsEnabled()
	{
		return (m_facebookSession != null);
	}
	
	//Notification methods
	private static native void JniSessionStateChanged(int sessionState);

	private static native void JniHandleDeeplink(String deeplink);
	
	private static native void JniSetUserInfo(String[] userInfo);

	private static native void JniHandlePublishMessageComplete(boolean successful);

	private static native void JniHandlePermissionRequestComplete(boolean successful);

	private static native void JniHandleRequestMessageComplete(boolean successful, String[] requestUserIds);

	private static native void JniHandleFriendSelectorComplete();

	private static native void JniAddSelectedFriendUserInfo(String[] userInfo);

	private static native void JniHandleRequestNotificationComplete(String[] requestNotificationInfo);

	private static native void JniHandleGraphGetComplete(int sessionIndex, String jsonString, int errorType);
}
