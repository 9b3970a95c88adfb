// Stand-in for the OSET ad SDK's banner callback (com.kc.openset).
package com.kc.openset;

public interface OSETListener {
	void onError(String code, String msg);

	void onShow();

	void onClose();

	void onClick();
}
