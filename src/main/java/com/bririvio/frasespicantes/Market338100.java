/*
 * Opens the store listing named by the Market338100_sublink string resource, choosing the Amazon,
 * BlackBerry or Google Play form of the link by device, and logs a Market analytics event with the
 * URI used.
 */
package com.bririvio.frasespicantes;

import android.content.Context;
import android.widget.Toast;

public class Market338100 {
	public void runIntent(Context context) {
		String market = context.getApplicationContext().getResources().getString(R.string.Market338100_sublink);
		if (IntentUtils.isAmazonDevice()) {
			String asin = IntentUtils.getAmazonAsin(market);
			if (asin.length() > 0) {
				String amazon_uri = "amzn://apps/" + asin;
				IntentUtils.openUri(context, amazon_uri, "http://www.amazon.com/gp/mas/dl/" + asin);
				Analytics.trackEvent("Market", amazon_uri, null);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (IntentUtils.isBlackBerry()) {
			String blackberry_uri = IntentUtils.getBlackBerryUri(context, market);
			// Unlike the Amazon branch, a null or empty URI here does nothing and shows no
			// message.
			if (blackberry_uri != null && !blackberry_uri.equals("")) {
				IntentUtils.openUri(context, blackberry_uri, blackberry_uri);
				Analytics.trackEvent("Market", blackberry_uri, null);
			}
		} else {
			// default is just google play
			String market_uri = "market://" + market;
			String market_url = "http://play.google.com/store/";
			if (market.startsWith("details?") || market.startsWith("developer?"))
				market_url += "apps/";
			else if (market.startsWith("dev?"))
				market_url = "https://play.google.com/store/apps/";
			market_url += market;
			IntentUtils.openUri(context, market_uri, market_url);
			Analytics.trackEvent("Market", market_uri, null);
		}
	}
}
