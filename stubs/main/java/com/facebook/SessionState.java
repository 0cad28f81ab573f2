// Stand-in for the Facebook SDK 3 enum of this name, for the build and tests here:
// the states a stand-in Session reports to its callbacks.
package com.facebook;

public enum SessionState
{
	OPENED, CLOSED;

	public boolean isOpened()
	{
		return this == OPENED;
	}

	public boolean isClosed()
	{
		return this == CLOSED;
	}
}
