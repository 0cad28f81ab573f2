// Stand-in for the game's native engine, for the runs and tests here (the engine is native code that
// is not part of this repository). As Robolectric shadows it lets NativeActivity start with no native
// library, keeps that activity as the engine's (wwUtil.JniGetNativeActivity answers it), runs the
// engine's frame loop (wwUtil.dispatchPendingRunnables about 60 times a second on the main looper while
// the activity lives), and receives every Jni* callback that the Java side calls: each is recorded in
// order with its arguments and printed as one line. It asks for nothing by itself.
package com.quaravik.engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quaravik.wwlibandroid.wwFacebookUtil;
import com.quaravik.wwlibandroid.wwImageUtil.wwRawImageData;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil.wwProductInfo;
import com.quaravik.wwlibandroid.wwPictureUtil;
import com.quaravik.wwlibandroid.wwTwitterUtil;
import com.quaravik.wwlibandroid.wwUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public final class Engine
{
	/** One callback the engine received: its name and its arguments. */
	public record Call(String name, Object... args)
	{
		@Override
		public String toString()
		{
			return name + describe(args);
		}
	}

	public static final List<Call> received = new ArrayList<Call>();
	static NativeActivity activity;

	private Engine()
	{
	}

	static void receive(String name, Object... args)
	{
		Call call = new Call(name, args);
		received.add(call);
		System.out.println("engine <- " + call);
	}

	/** The arguments of the last call of that name, or null. */
	public static Object[] last(String name)
	{
		for (int i = received.size() - 1; i >= 0; i--)
		{
			if (received.get(i).name().equals(name))
			{
				return received.get(i).args();
			}
		}
		return null;
	}

	static String describe(Object value)
	{
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
		{
			return String.valueOf(value);
		}
		if (value instanceof byte[] bytes)
		{
			return "byte[" + bytes.length + "]";
		}
		if (value instanceof Object[] values)
		{
			List<String> items = new ArrayList<String>();
			for (Object item : values)
			{
				items.add(describe(item));
			}
			return items.toString();
		}
		List<String> fields = new ArrayList<String>();
		for (Field field : value.getClass().getFields())
		{
			try
			{
				fields.add(field.getName() + "=" + describe(field.get(value)));
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
		return "{" + String.join(", ", fields) + "}";
	}

	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		void onCreate(Bundle savedInstanceState);
	}

	@Implements(NativeActivity.class)
	public static class ShadowNativeActivity extends ShadowActivity
	{
		@RealObject
		NativeActivity realActivity;

		@Implementation
		protected void onCreate(Bundle savedInstanceState)
		{
			// Calls Activity.onCreate directly and skips NativeActivity's own onCreate, which on
			// Android loads the app's native library and starts its native side; here no library
			// is loaded, and frames come only from the main-looper posts below.
			reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
			activity = realActivity;
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				public void run()
				{
					if (!realActivity.isDestroyed())
					{
						wwUtil.dispatchPendingRunnables();
						handler.postDelayed(this, 16);
					}
				}
			});
		}
	}

	@Implements(wwUtil.class)
	public static class ShadowwwUtil
	{
		@Implementation
		protected static NativeActivity JniGetNativeActivity()
		{
			return activity;
		}
	}

	@Implements(wwFacebookUtil.class)
	public static class ShadowwwFacebookUtil
	{
		@Implementation
		protected static void JniSessionStateChanged(int sessionState)
		{
			receive("JniSessionStateChanged", sessionState);
		}

		@Implementation
		protected static void JniHandleDeeplink(String deeplink)
		{
			receive("JniHandleDeeplink", deeplink);
		}

		@Implementation
		protected static void JniSetUserInfo(String[] userInfo)
		{
			receive("JniSetUserInfo", (Object) userInfo);
		}

		@Implementation
		protected static void JniHandlePublishMessageComplete(boolean successful)
		{
			receive("JniHandlePublishMessageComplete", successful);
		}

		@Implementation
		protected static void JniHandlePermissionRequestComplete(boolean successful)
		{
			receive("JniHandlePermissionRequestComplete", successful);
		}

		@Implementation
		protected static void JniHandleRequestMessageComplete(boolean successful, String[] requestUserIds)
		{
			receive("JniHandleRequestMessageComplete", successful, requestUserIds);
		}

		@Implementation
		protected static void JniHandleRequestNotificationComplete(String[] requestNotificationInfo)
		{
			receive("JniHandleRequestNotificationComplete", (Object) requestNotificationInfo);
		}

		@Implementation
		protected static void JniHandleGraphGetComplete(int sessionIndex, String jsonString, int errorType)
		{
			receive("JniHandleGraphGetComplete", sessionIndex, jsonString, errorType);
		}
	}

	@Implements(wwInAppPurchaseUtil.class)
	public static class ShadowwwInAppPurchaseUtil
	{
		@Implementation
		protected static void JniPurchaseDone(boolean success, String productId)
		{
			receive("JniPurchaseDone", success, productId);
		}

		@Implementation
		protected static void JniQueryInventoryFinished(boolean success, wwProductInfo[] products)
		{
			receive("JniQueryInventoryFinished", success, products);
		}
	}

	@Implements(wwPictureUtil.class)
	public static class ShadowwwPictureUtil
	{
		@Implementation
		protected static void JniPicturePicked(wwRawImageData imageData)
		{
			receive("JniPicturePicked", imageData);
		}
	}

	@Implements(wwTwitterUtil.class)
	public static class ShadowwwTwitterUtil
	{
		@Implementation
		protected static void JniCompleteLogin(String verifier)
		{
			receive("JniCompleteLogin", verifier);
		}

		@Implementation
		protected static void JniLoginFailed()
		{
			receive("JniLoginFailed");
		}
	}
}
