// Stand-in for Google Play's in-app billing service interface (AIDL, API version 3), for the build
// and tests here: only the calls wwIAPGooglePlay makes, for a service in this process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService
	{
		public static IInAppBillingService asInterface(IBinder binder)
		{
			return (IInAppBillingService) binder;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
