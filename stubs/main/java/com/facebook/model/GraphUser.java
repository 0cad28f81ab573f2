// Stand-in for the Facebook SDK 3 type of this name, for the build and tests here: a graph
// object whose user fields are read from the JSON (null when absent).
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject json)
	{
		super(json);
	}

	private String get(String name)
	{
		return json.isNull(name) ? null : json.optString(name);
	}

	public String getId()
	{
		return get("id");
	}

	public String getName()
	{
		return get("name");
	}

	public String getFirstName()
	{
		return get("first_name");
	}

	public String getMiddleName()
	{
		return get("middle_name");
	}

	public String getLastName()
	{
		return get("last_name");
	}

	public String getLink()
	{
		return get("link");
	}

	public String getUsername()
	{
		return get("username");
	}
}
