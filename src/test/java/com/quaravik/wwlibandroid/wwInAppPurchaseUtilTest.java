/*
 * Runs wwInAppPurchaseUtil against InAppBillingStandIn, which is bound in place of the Play
 * billing service before Startup. The tests check the catalogue and ownership reported by
 * LoadStore, the failure when no service is connected, and that cancelled or unverifiable
 * purchases report failure. They also check that the base wwIAP returns whatever products it was
 * given.
 */
package com.quaravik.wwlibandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStandIn;
import com.quaravik.catapultking.Game;
import com.quaravik.catapultking.wwCatapultKingActivity;
import com.quaravik.engine.Engine;
import com.quaravik.wwlibandroid.iap.wwIAP;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil.wwProductIndex;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil.wwProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class wwInAppPurchaseUtilTest
{
	/**
	 * A fresh launch for each test; connect sets it before every test.
	 */
	private wwCatapultKingActivity activity;

	/** Launches the game and connects Google Play billing to a stand-in that sells "coins" and "king", "king" owned. */
	@Before
	public void connect() throws Exception
	{
		activity = Game.launch();
		InAppBillingStandIn store = new InAppBillingStandIn(activity);
		store.addProduct("coins", "$0.99", "USD", "Coins", "A bag of coins");
		store.addProduct("king", "$4.99", "USD", "King", "Play as the king");
		store.addPurchase("king", "token");
		// Must match the intent that Startup binds, or Robolectric would not hand back this
		// binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
		wwInAppPurchaseUtil.Startup(activity);
		// Runs frames so that the posted onServiceConnected sets the service before any test calls
		// it.
		Game.frames();
	}

	/**
	 * Builds product indices that carry only an id.
	 */
	private static wwProductIndex[] ids(String... ids)
	{
		wwProductIndex[] indices = new wwProductIndex[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			indices[i] = new wwProductIndex();
			indices[i].id = ids[i];
		}
		return indices;
	}

	@Test
	public void loadStoreReportsCatalogueAndOwnership()
	{
		wwInAppPurchaseUtil.LoadStore(activity, ids("coins", "king"));
		Game.frames();
		Object[] done = Engine.last("JniQueryInventoryFinished");
		assertEquals(true, done[0]);
		wwProductInfo[] products = (wwProductInfo[]) done[1];
		assertEquals(2, products.length);
		// Products keep the order of the request, and "king" is owned because of addPurchase.
		assertArrayEquals(new Object[] { "coins", "$0.99", "Coins", false }, new Object[] { products[0].id, products[0].price, products[0].title, products[0].hasPurchased });
		assertArrayEquals(new Object[] { "king", "$4.99", "King", true }, new Object[] { products[1].id, products[1].price, products[1].title, products[1].hasPurchased });
	}

	@Test
	public void loadStoreWithoutServiceFails()
	{
		// After Shutdown no service is connected, so the query fails and reports (false, null).
		wwInAppPurchaseUtil.Shutdown();
		wwInAppPurchaseUtil.LoadStore(activity, ids("coins"));
		Game.frames();
		assertArrayEquals(new Object[] { false, null }, Engine.last("JniQueryInventoryFinished"));
	}

	@Test
	public void cancelledAndUnverifiedPurchasesFail()
	{
		wwInAppPurchaseUtil.StartPurchase(activity, "king");
		// Cancelling with no data reports failure for the id that was being bought.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Game.frames();
		assertArrayEquals(new Object[] { false, "king" }, Engine.last("JniPurchaseDone"));
		wwInAppPurchaseUtil.StartPurchase(activity, "coins");
		// The data looks complete, but verify does not accept this signature, so the purchase
		// still fails.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"t\"}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		Game.frames();
		assertArrayEquals(new Object[] { false, "coins" }, Engine.last("JniPurchaseDone"));
	}

	@Test
	public void baseIAPReportsStoredProducts()
	{
		wwIAP iap = new wwIAP();
		wwProductInfo[] products = { new wwProductInfo("coins", "USD", "$0.99", "Coins", "A bag of coins") };
		iap.setProducts(products);
		// Asks for "king", yet gets the stored "coins" array itself; the ids do not filter it.
		iap.LoadStore(activity, ids("king"));
		// Read without running frames, so the base class's report is already recorded when
		// LoadStore returns.
		Object[] done = Engine.last("JniQueryInventoryFinished");
		assertEquals(true, done[0]);
		assertSame(products, done[1]);
	}
}
