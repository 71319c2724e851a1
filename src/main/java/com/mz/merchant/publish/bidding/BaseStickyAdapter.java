/*
 * Base for adapters that meet StickyListHeadersAdapter without real headers; subclasses supply
 * BaseAdapter's row methods.
 */
package com.mz.merchant.publish.bidding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mz.platform.widget.stickylistheaders.StickyListHeadersAdapter;

public abstract class BaseStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	protected Context context;
	
	public BaseStickyAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns 0 for every position, so all rows share one header group.
	 */
	@Override
	public long getHeaderId(int position) {
		return 0;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Hands back a blank View when there is nothing to recycle.
		return convertView == null ? new View(context) : convertView;
	}
}
