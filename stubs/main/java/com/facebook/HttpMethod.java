// Stand-in for the Facebook SDK 3 enum of this name, for the build and tests here:
// the HTTP method of a graph request.
package com.facebook;

public enum HttpMethod
{
	GET, POST, DELETE
}
