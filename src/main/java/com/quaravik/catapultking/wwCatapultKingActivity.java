/*
 * Entry activity for the game. It builds on wwActivity and paints the window background yellow
 * before the base setup runs. In onCreate it turns on in-app purchases, Flurry, terms, Facebook
 * and Google Play services through the base class's Enable calls. Those calls set static flags
 * that wwActivity's lifecycle callbacks read, so they have to happen in onCreate, before onStart.
 * The other overrides trace each callback and then delegate to wwActivity unchanged.
 */
package com.quaravik.catapultking;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.quaravik.wwlibandroid.wwActivity;
import com.quaravik.wwlibandroid.wwUtil;

public class wwCatapultKingActivity extends wwActivity {
		
	/**
	 * Compile-time switches. onCreate tests the last five to pick which wwActivity features to
	 * enable, and a false switch just skips that Enable call.
	 */
	private static final boolean wwCATAPULTKING_TRACE_ENABLED = false;
	private static final boolean wwCATAPULTKING_GOOGLEPLAYSERVICES_ENABLED = true;
	private static final boolean wwCATAPULTKING_FACEBOOK_ENABLED = true;
	private static final boolean wwCATAPULTKING_GOOGLEPLAYIAP_ENABLED = true;
	private static final boolean wwCATAPULTKING_FLURRY_ENABLED = true;
	private static final boolean wwCATAPULTKING_TERMS_ENABLED = true;
	

	
	@Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		wwUtil.Trace("wwCatapultKingActivity( " + this + ")::onCreate - savedInstanceState:" + savedInstanceState + " getIntent():" + getIntent());
	 	
		// Set before super.onCreate, so the background is in place before the base class's setup
		// runs.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
        super.onCreate(savedInstanceState);
         
        // wwActivity.onCreate has already called finish() in this case: a launcher MAIN intent
        // while another activity sits below this one in the task. Returning here skips enabling
        // services for the instance being discarded.
        if (!isTaskRoot()) {
	        Intent intent = getIntent();
	        String intentAction = intent.getAction();
	        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
	        	return;
	        }
        }
		if (wwCATAPULTKING_GOOGLEPLAYIAP_ENABLED)
		{
			// Stores the licence key with the purchase helper and sets the flag that lets purchase
			// results reach wwInAppPurchaseUtil in onActivityResult.
			this.EnableGooglePlayIAP("YOUR_GOOGLE_PLAY_LICENSE_KEY");
		}
		if (wwCATAPULTKING_FLURRY_ENABLED)
		{
			this.EnableFlurry();
		}
		if (wwCATAPULTKING_TERMS_ENABLED)
		{
			this.EnableTerms();
		}
		if (wwCATAPULTKING_FACEBOOK_ENABLED)
		{
			// Passes the saved bundle on so the Facebook helper can restore the state that
			// wwActivity.onSaveInstanceState wrote into it.
			this.EnableFacebook(savedInstanceState);
		}
		if (wwCATAPULTKING_GOOGLEPLAYSERVICES_ENABLED)
		{
			this.EnableGooglePlayServices(1);
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		wwUtil.Trace("wwCatapultKingActivity::onStart getIntent(): " + getIntent());
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		wwUtil.Trace("wwCatapultKingActivity::onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		wwUtil.Trace("wwCatapultKingActivity::onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		wwUtil.Trace("wwCatapultKingActivity::onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		wwUtil.Trace("wwCatapultKingActivity::onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		wwUtil.Trace("wwCatapultKingActivity::onDestroy");
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		wwUtil.Trace("wwCatapultKingActivity::onNewIntent - newIntent:" + newIntent);

		super.onNewIntent(newIntent);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		wwUtil.Trace("wwCatapultKingActivity::onWindowFocusChanged - hasFocus:" + hasFocus);

		super.onWindowFocusChanged(hasFocus);
	}    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		wwUtil.Trace("wwCatapultKingActivity::onActivityResult - requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}	
}
