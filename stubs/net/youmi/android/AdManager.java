// Stand-in for the youmi ad SDK, which is not rebuilt here: it keeps the one call MainActivity
// makes and shows no ads.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret, int requestInterval,
			boolean isTestMode) {
	}
}
