/*
 * Holds a public key and a product list and reports purchase events back to native code through
 * wwInAppPurchaseUtil's Jni calls. LoadStore answers an inventory query straight from the stored
 * products, and callPurchaseDone posts a purchase result to the main thread; the lifecycle,
 * store-page and purchase hooks do nothing here.
 */
package com.quaravik.wwlibandroid.iap;

import android.app.NativeActivity;
import android.content.Intent;

import com.quaravik.wwlibandroid.wwInAppPurchaseUtil;
import com.quaravik.wwlibandroid.wwUtil;

public class wwIAP
{
    String m_publicKey;
    /**
     * Stays null until setProducts is called, which makes LoadStore report failure.
     */
    wwInAppPurchaseUtil.wwProductInfo[] m_products = null;
    public void setPublicKey( String publicKey)
    {
        m_publicKey= publicKey;
    }

    public void setProducts( wwInAppPurchaseUtil.wwProductInfo[] products )
    {
        m_products = products;
    }

    void callPurchaseDone( final boolean success, final String id)
    {
        wwUtil.Trace("wwIAP:PurchaseDone id="+id+",result="+success);
        // success and id are final so the anonymous Runnable can capture them for the deferred
        // native call.
        wwUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                wwInAppPurchaseUtil.JniPurchaseDone( success, id);
            }
        });
    }


    public void Startup(NativeActivity activity)
    {

    }

    public void Shutdown()
    {

    }

    public void OnPause( NativeActivity activity)
    {

    }

    public void OnResume( NativeActivity activity)
    {

    }

    public void OnDestroy( NativeActivity activity)
    {

    }

    public void ShowStorePage( NativeActivity activity)
    {

    }

    public void LoadStore( NativeActivity activity,wwInAppPurchaseUtil.wwProductIndex[] productIds)
    {
        // just callback with what we have
        wwInAppPurchaseUtil.JniQueryInventoryFinished(m_products!=null,m_products );
    }

    public void StartPurchase( NativeActivity activity, String productId)
    {

    }

    public void OnActivityResult( int requestCode, int resultCode, Intent data)
    {

    }



}
