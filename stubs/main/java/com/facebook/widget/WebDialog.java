// Stand-in for the Facebook SDK 3 class of this name, for the build and tests here: an
// "apprequests" dialog whose show() sends the request at once, as a user would. Each id in the
// comma-separated "to" parameter gets an object at "<requestId>_<toId>" in StubGraph; the
// listener then gets "request" and "to[i]", or, with no "to", a FacebookException (cancelled).
// The dialog dismisses itself after completing.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.StubGraph;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder
	{
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters)
		{
			this.context = context;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, parameters, listener);
		}
	}

	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Context context, Bundle parameters, OnCompleteListener listener)
	{
		super(context);
		this.parameters = parameters;
		this.listener = listener;
	}

	@Override
	public void show()
	{
		super.show();
		String to = (parameters == null) ? null : parameters.getString("to");
		Bundle values = null;
		FacebookException error = null;
		if (to == null || to.isEmpty())
		{
			error = new FacebookException("User canceled the request");
		}
		else
		{
			String requestId = StubGraph.newId();
			values = new Bundle();
			values.putString("request", requestId);
			String[] toIds = to.split(",");
			for (int i = 0; i < toIds.length; i++)
			{
				String toId = toIds[i].trim();
				String key = requestId + "_" + toId;
				try
				{
					JSONObject request = StubGraph.idObject(key);
					request.put("message", parameters.getString("message"));
					request.put("data", parameters.getString("data"));
					request.put("from", StubGraph.idObject(StubGraph.meId));
					request.put("to", StubGraph.idObject(toId));
					StubGraph.objects.put(key, request);
				}
				catch (JSONException e)
				{
					throw new RuntimeException(e);
				}
				values.putString("to[" + i + "]", toId);
			}
		}
		if (listener != null)
		{
			listener.onComplete(values, error);
		}
		dismiss();
	}
}
