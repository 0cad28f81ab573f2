/*
 * Receives the OAuth callback of the Twitter login. When it is started with a URI whose scheme is
 * catapultking, it hands the oauth_verifier query value to wwTwitterUtil.CompleteLogin; any other
 * start reports wwTwitterUtil.LoginFailed. It finishes at once in both cases.
 */
package com.quaravik.catapultking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quaravik.wwlibandroid.wwTwitterUtil;

public class wwResolveTwitterLoginActivity extends Activity {

  /**
   * Must match the scheme of the callback URI, or onStart treats the return as a failed login.
   */
  public static final String wwOAUTH_CALLBACK_SCHEME = "catapultking";
  public static final String wwOAUTH_REQUEST_URL =  "http://api.twitter.com/oauth/request_token";
  public static final String wwOAUTH_ACCESS_URL = "http://api.twitter.com/oauth/access_token";
  public static final String wwOAUTH_AUTHORIZE_URL =  "http://api.twitter.com/oauth/authorize";
  private static final String     wwKEY_USEROAUTHTOKEN = "wwTWUserAccessToken";
  private static final String 	wwKEY_USEROAUTHSECRET = "wwTWUserAccessSecret";  
  private static final String 	wwKEY_CONSUMEROAUTHKEY = "wwTWConsumerAccessToken";
  private static final String 	wwKEY_CONSUMEROAUTHSECRET = "wwTWConsumerAccessSecret";
  
  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
  }
  
  @Override
  protected void onStart() {
	  super.onStart();
	    
  	Intent intent = getIntent();
  	Uri uri = intent.getData();

  	if(uri != null && uri.getScheme().equals(wwOAUTH_CALLBACK_SCHEME)) {
  		// getQueryParameter returns null when the parameter is absent, and that null is passed on
  		// to CompleteLogin unchanged.
  		String verifier = uri.getQueryParameter("oauth_verifier");
  		wwTwitterUtil.CompleteLogin(verifier);
  	} else {
  	      
  		wwTwitterUtil.LoginFailed();
  	} 	

  	finish();
  	
  }  

}
