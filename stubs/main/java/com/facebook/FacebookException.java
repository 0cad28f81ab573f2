// Stand-in for the Facebook SDK 3 class of this name, for the build and tests here:
// a plain unchecked exception carrying a message.
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
