/*
 * Opens the app-store entry named by the Market231752_sublink string, choosing the store through
 * FeatureFlags checks. An app URI and a web address are both handed to FeatureFlags.openLink.
 */
package com.mivorio.dev692039.app755097;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market231752 {

	public void runIntent(Context context) {
		Resources res = context.getApplicationContext().getResources();
        String href = res.getString(R.string.Market231752_sublink);
        
        if ( FeatureFlags.isAmazonStore() ) {
        	// The app id is derived from the link. An empty id means no link can be built, so the
        	// user gets a toast instead.
        	String appId = FeatureFlags.getAppId(href);
        	if ( appId.length() > 0 ) {
		        final String marketDownloadAmazon = "amzn://apps/" + appId;
		        final String internetDownloadAmazon = "http://www.amazon.com/gp/mas/dl/" + appId;
		        
		        FeatureFlags.openLink(context, marketDownloadAmazon, internetDownloadAmazon);
            } else {
            	Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if ( FeatureFlags.isAlternateStore() ) {
        	// The alternate store's URI serves as both the app address and the web address. A null
        	// or empty URI opens nothing.
        	String storeUri = FeatureFlags.getStoreUri(context, href);
        	if ( storeUri != null && !storeUri.equals("") ) {
        		FeatureFlags.openLink(context, storeUri, storeUri);
        	}
        } else {
	        final String defaultPrefix = "market://";
	        String internetAddress;
	        final String baseMarketUri = defaultPrefix + href;
	        if ( href.startsWith("details?")
	        		|| href.startsWith("developer?") ) {
	        	internetAddress = "http://play.google.com/store/apps/" + href;
	        } else if ( href.startsWith("dev?") ) {
	        	internetAddress = "https://play.google.com/store/apps/" + href;
	        } else {
	        	internetAddress ="http://play.google.com/store/" + href;
	        }
	        FeatureFlags.openLink(context, baseMarketUri, internetAddress);
        }
	}

}
