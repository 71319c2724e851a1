/*
 * Callback with no arguments that ProductSelectAdapter fires each time a page load finishes.
 */
package com.mz.merchant.publish.advertmgr.create;

public interface AdvertLoadListener {

	void onAction();
}
