/*
 * Passes the result of a Twitter login to native code, queuing each JNI call onto the main thread
 * through wwUtil.runOnMainThread.
 */
package com.quaravik.wwlibandroid;

public class wwTwitterUtil
{
	private wwTwitterUtil()
	{
		// Throwing here also blocks instantiation through reflection.
		throw new AssertionError();
	}

	public static void CompleteLogin(final String verifier)
	{
		wwUtil.Trace("wwTwitterUtil::CompleteLogin - verifier: " + verifier);
		wwUtil.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				JniCompleteLogin(verifier);
			}
		});
	}

	public static void LoginFailed()
	{
		wwUtil.Trace("wwTwitterUtil::LoginFailed");
		wwUtil.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				JniLoginFailed();
			}
		});
	}

	private static native void JniCompleteLogin(String verifier);

	private static native void JniLoginFailed();
}
