/*
 * Connects to the Google Play billing service and answers the store requests that come through
 * wwIAP, sending each outcome to native code through wwInAppPurchaseUtil. Startup binds the
 * service, and the connection callback fills m_service later. A LoadStore or StartPurchase made
 * before then, or after Shutdown, fails inside its try block and reports failure. LoadStore
 * records which ids are consumable, and StartPurchase remembers the id being bought.
 * OnActivityResult then checks the signed result with verify, consumes consumables and reports
 * with that remembered id.
 */
package com.quaravik.wwlibandroid.iap;

import android.app.Activity;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.quaravik.wwlibandroid.wwInAppPurchaseUtil;
import com.quaravik.wwlibandroid.wwUtil;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Google Play in-app billing (API version 3, "inapp" products). A purchase counts only when its
 * data verifies against m_publicKey.
 */
public class wwIAPGooglePlay extends wwIAP
{
    /**
     * Set and cleared only by m_connection's callbacks and Shutdown; while it is null every call
     * on it throws, and that is reported as a failure.
     */
    IInAppBillingService m_service = null;
    /**
     * The context that was passed to bindService; it is non-null exactly while bound, and
     * OnActivityResult takes the package name for consumePurchase from it.
     */
    Context m_boundContext = null;
    /**
     * Id from the latest StartPurchase; OnActivityResult reports with it and checks consumability
     * with it, so a result always refers to the most recently started purchase.
     */
    String m_purchasingId = null;
    /**
     * Ids flagged consumable in the last LoadStore; the set is rebuilt each time and stays empty
     * until LoadStore has run.
     */
    HashSet<String> m_consumables = new HashSet<String>();

    ServiceConnection m_connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected( ComponentName name, IBinder binder)
        {
            // Runs later on the main thread, after the bind completes, not inside Startup.
            m_service = IInAppBillingService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected( ComponentName name)
        {
            m_service = null;
        }
    };

    @Override
    public void Startup(NativeActivity activity)
    {
        // The explicit package limits the bind to the Play Store's billing service instead of
        // leaving it an implicit service intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        m_boundContext = activity;
        // bindService only starts the connection, and its boolean result is only traced; m_service
        // stays null until onServiceConnected runs.
        wwUtil.Trace("wwIAPGooglePlay:Startup bound="+activity.bindService(intent, m_connection, Context.BIND_AUTO_CREATE));
    }

    @Override
    public void Shutdown()
    {
        // Makes repeated calls harmless: after the first call m_boundContext is null, so
        // unbindService is not called again.
        if (m_boundContext != null)
        {
            m_boundContext.unbindService(m_connection);
            m_boundContext = null;
        }
        m_service = null;
    }

    @Override
    public void OnDestroy( NativeActivity activity)
    {
        Shutdown();
    }

    @Override
    public void ShowStorePage( NativeActivity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Both queries use API version 3 and type "inapp". Products stay null, which means failure,
     * unless each query returns RESPONSE_CODE 0 and nothing throws.
     */
    @Override
    public void LoadStore( NativeActivity activity,wwInAppPurchaseUtil.wwProductIndex[] productIds)
    {
        ArrayList<String> ids = new ArrayList<String>();
        // Cleared first so that ids left out of this catalogue stop counting as consumable.
        m_consumables.clear();
        for (wwInAppPurchaseUtil.wwProductIndex product : productIds)
        {
            ids.add(product.id);
            if (product.isConsumable)
            {
                m_consumables.add(product.id);
            }
        }

        wwInAppPurchaseUtil.wwProductInfo[] products = null;
        try
        {
            String packageName = activity.getPackageName();
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", ids);
            Bundle details = m_service.getSkuDetails(3, packageName, "inapp", query);
            Bundle purchases = m_service.getPurchases(3, packageName, "inapp", null);
            if (details.getInt("RESPONSE_CODE") == 0 && purchases.getInt("RESPONSE_CODE") == 0)
            {
                ArrayList<String> owned = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<wwInAppPurchaseUtil.wwProductInfo> found = new ArrayList<wwInAppPurchaseUtil.wwProductInfo>();
                // Only ids present in DETAILS_LIST become products, in the order of that list.
                for (String json : details.getStringArrayList("DETAILS_LIST"))
                {
                    JSONObject o = new JSONObject(json);
                    wwInAppPurchaseUtil.wwProductInfo info = new wwInAppPurchaseUtil.wwProductInfo(o.getString("productId"),
                        o.getString("price_currency_code"), o.getString("price"), o.getString("title"), o.getString("description"));
                    // Ownership comes from the getPurchases list: with "king" owned and "coins"
                    // not, king gets true and coins gets false.
                    info.hasPurchased = owned.contains(info.id);
                    found.add(info);
                }
                products = found.toArray(new wwInAppPurchaseUtil.wwProductInfo[found.size()]);
            }
        }
        catch (Exception e)
        {
            // no service connected, or it failed: the query can't be made
            wwUtil.Trace("wwIAPGooglePlay:LoadStore failed "+e);
        }

        // Copied into a final local so the Runnable can capture it; the native callback is posted
        // in every case, including when products is null.
        final wwInAppPurchaseUtil.wwProductInfo[] finalProducts = products;
        wwUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                wwInAppPurchaseUtil.JniQueryInventoryFinished( finalProducts != null, finalProducts);
            }
        });
    }

    @Override
    public void StartPurchase( NativeActivity activity, String productId)
    {
        // Stored before the call so that both the failure path below and OnActivityResult report
        // this id.
        m_purchasingId = productId;
        try
        {
            // The empty string is the developer payload argument.
            Bundle buy = m_service.getBuyIntent(3, activity.getPackageName(), productId, "inapp", "");
            if (buy.getInt("RESPONSE_CODE") == 0)
            {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT", PendingIntent.class);
                // The outcome arrives later through OnActivityResult, so the method returns here
                // and skips the failure report below.
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), wwInAppPurchaseUtil.REQUEST_PURCHASE, new Intent(), 0, 0, 0);
                return;
            }
        }
        catch (Exception e)
        {
            wwUtil.Trace("wwIAPGooglePlay:StartPurchase failed "+e);
        }
        // Reached on a non-zero RESPONSE_CODE or on any exception, for example when no service is
        // connected yet, so native code always hears back.
        callPurchaseDone(false, productId);
    }

    @Override
    public void OnActivityResult( int requestCode, int resultCode, Intent data)
    {
        boolean success = false;
        try
        {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // Needs all three: the flow ended with RESULT_OK, Play reported response 0, and the
            // purchase JSON verifies against its signature. If any check fails, success stays
            // false.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", -1) == 0
                && verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")))
            {
                // Consumables are consumed at once, using the token from the signed JSON, so they
                // can be bought again. Other products stay owned, and LoadStore reports them as
                // hasPurchased.
                if (m_consumables.contains(m_purchasingId))
                {
                    String token = new JSONObject(purchaseData).getString("purchaseToken");
                    m_service.consumePurchase(3, m_boundContext.getPackageName(), token);
                }
                // Set only after consumption, so a consumePurchase that throws turns the purchase
                // into a failure.
                success = true;
            }
        }
        catch (Exception e)
        {
            // cancelled (no data), or the data or the key can't be read
            wwUtil.Trace("wwIAPGooglePlay:OnActivityResult failed "+e);
        }
        // Reports once per result, success or not, with the id from StartPurchase.
        callPurchaseDone(success, m_purchasingId);
    }

    /**
     * m_publicKey is Google Play's base64 X.509 RSA key; the signature is base64 SHA1withRSA.
     */
    boolean verify( String signedData, String signature) throws Exception
    {
        Signature sig = Signature.getInstance("SHA1withRSA");
        // The key is rebuilt from m_publicKey on every call; bad base64 or bad key data throws,
        // and OnActivityResult treats that as failure.
        sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(m_publicKey, Base64.DEFAULT))));
        // The signature covers the exact UTF-8 bytes of the JSON string, so the string is verified
        // as received, before any parsing.
        sig.update(signedData.getBytes("UTF-8"));
        return sig.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
