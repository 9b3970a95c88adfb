// Stand-in for the OSET ad SDK's banner (com.kc.openset). No ad SDK is built in: show() places
// nothing in the container and reports that no ad is available.
package com.kc.openset;

import android.app.Activity;
import android.view.ViewGroup;

public class OSETBanner {
	private static final OSETBanner INSTANCE = new OSETBanner();

	public static OSETBanner getInstance() {
		return INSTANCE;
	}

	public void setWHScale(double scale) {
	}

	public void show(Activity activity, String posId, ViewGroup container, OSETListener listener) {
		if (listener != null) {
			listener.onError("-1", "no ad SDK in this build");
		}
	}

	public void destroy() {
	}
}
