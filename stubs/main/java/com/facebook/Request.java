// Stand-in for the Facebook SDK 3 class of this name, for the build and tests here: runs graph
// requests against the in-memory StubGraph and posts each callback to the main looper.
// POST merges into the object at the path (made with a new "id" if absent) and answers {"id"};
// GET answers a copy of the object; DELETE removes it and answers {"success":true}. A path with
// nothing stored (or empty, or "me" before any sign-in) answers error code 100.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private GraphObject graphObject;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, response -> {
			GraphObject object = response.getGraphObject();
			callback.onCompleted(object == null ? null : new GraphUser(object.getInnerJSONObject()), response);
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback)
	{
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback)
	{
		Request request = new Request(session, graphPath, null, HttpMethod.POST, callback);
		request.graphObject = graphObject;
		return request;
	}

	public static void executeBatchAsync(Request... requests)
	{
		for (Request request : requests)
		{
			request.executeAsync();
		}
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			Response response = execute();
			if (callback != null)
			{
				callback.onCompleted(response);
			}
		});
	}

	@SuppressWarnings("deprecation") // Bundle.get
	private Response execute()
	{
		String key = StubGraph.resolve(graphPath);
		if (key == null || key.isEmpty())
		{
			return error();
		}
		JSONObject stored = StubGraph.objects.get(key);
		try
		{
			if (httpMethod == HttpMethod.POST)
			{
				if (stored == null)
				{
					stored = StubGraph.idObject(StubGraph.newId());
					StubGraph.objects.put(key, stored);
				}
				if (parameters != null)
				{
					for (String name : parameters.keySet())
					{
						stored.put(name, parameters.get(name));
					}
				}
				if (graphObject != null)
				{
					for (Map.Entry<String, Object> entry : graphObject.asMap().entrySet())
					{
						stored.put(entry.getKey(), entry.getValue());
					}
				}
				return new Response(new GraphObject(StubGraph.idObject(stored.optString("id", key))), null);
			}
			if (stored == null)
			{
				return error();
			}
			if (httpMethod == HttpMethod.DELETE)
			{
				StubGraph.objects.remove(key);
				return new Response(new GraphObject(new JSONObject().put("success", true)), null);
			}
			return new Response(new GraphObject(new JSONObject(stored.toString())), null);
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	private Response error()
	{
		return new Response(null, new FacebookRequestError(100, "Unsupported " + httpMethod + " request: '" + graphPath + "' does not exist"));
	}
}
