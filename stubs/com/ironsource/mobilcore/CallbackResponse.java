/*
 * Stand-in for the MobileCore ad SDK's offer-wall callback (see MobileCore): the stand-in never
 * calls it.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE {}

	void onConfirmation(TYPE type);
}
