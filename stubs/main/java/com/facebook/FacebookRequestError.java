// Stand-in for the Facebook SDK 3 class of this name, for the build and tests here:
// the error of a failed graph request, an error code and a message.
package com.facebook;

public class FacebookRequestError
{
	private final int errorCode;
	private final String errorMessage;

	public FacebookRequestError(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError: errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
	}
}
