// Not an SDK class: the small in-memory graph (static, process-wide) behind the stand-ins for
// the Facebook SDK 3, for the build and tests here. Objects are keyed by graph path; the
// signed-in user is stored under meId, which the path "me" resolves to.
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubGraph
{
	public static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	public static String meId = null;
	private static long nextId = 100001;

	/** Ids are decimal strings from one counter: "100001", "100002", ... */
	public static String newId()
	{
		return String.valueOf(nextId++);
	}

	/** {"id": id} */
	public static JSONObject idObject(String id)
	{
		try
		{
			return new JSONObject().put("id", id);
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	static String resolve(String path)
	{
		return "me".equals(path) ? meId : path;
	}
}
