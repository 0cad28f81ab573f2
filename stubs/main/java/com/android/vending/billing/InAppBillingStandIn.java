// Stand-in for Google Play's in-app billing service (API version 3), for the build and tests here.
// Its catalogue and the user's purchases start empty; only a test's own addProduct/addPurchase
// calls fill them. The purchase screen its buy intents open answers nothing by itself: it answers
// unpaid unless a test's own call answers it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStandIn extends IInAppBillingService.Stub
{
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private final Context m_context;
	private final Map<String, String> m_products = new LinkedHashMap<>();     // productId -> details JSON
	private final Map<String, String> m_purchases = new LinkedHashMap<>();    // purchaseToken -> productId

	public InAppBillingStandIn(Context context)
	{
		m_context = context;
	}

	public void addProduct(String productId, String price, String currencyCode, String title, String description) throws JSONException
	{
		m_products.put(productId, new JSONObject().put("productId", productId).put("price", price)
			.put("price_currency_code", currencyCode).put("title", title).put("description", description).toString());
	}

	public void addPurchase(String productId, String purchaseToken)
	{
		m_purchases.put(purchaseToken, productId);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<>();
		for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (m_products.containsKey(id))
				details.add(m_products.get(id));
		}
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!m_products.containsKey(sku))
			return response(4);    // item unavailable
		Intent screen = new Intent(ACTION_PURCHASE).putExtra("productId", sku);
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> ids = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
		for (Map.Entry<String, String> p : m_purchases.entrySet())
		{
			ids.add(p.getValue());
			data.add("{\"productId\":\"" + p.getValue() + "\",\"purchaseToken\":\"" + p.getKey() + "\"}");
			signatures.add("");
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return (m_purchases.remove(purchaseToken) != null) ? 0 : 8;    // 8: item not owned
	}

	private static Bundle response(int code)
	{
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}
}
