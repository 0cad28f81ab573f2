// Stand-in for the Facebook SDK 3 type of this name, for the build and tests here: a plain
// wrapper around an org.json JSONObject.
package com.facebook.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphObject
{
	public static class Factory
	{
		public static GraphObject create()
		{
			return new GraphObject(new JSONObject());
		}
	}

	protected final JSONObject json;

	public GraphObject(JSONObject json)
	{
		this.json = json;
	}

	public void setProperty(String propertyName, Object propertyValue)
	{
		try
		{
			json.put(propertyName, propertyValue);
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The properties as the JSON holds them: a nested object stays a JSONObject. */
	public Map<String, Object> asMap()
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();)
		{
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}

	public JSONObject getInnerJSONObject()
	{
		return json;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + json;
	}
}
