// Stands in for Umeng's ad exchange SDK (com.umeng.newxp), an ad service that can't be had: a request
// for ads is answered at once with none (status 0), and impressions go nowhere.
package com.umeng.newxp.controller;

import android.content.Context;

import com.umeng.newxp.Promoter;

import java.util.ArrayList;

public class ExchangeDataService {

	public int layoutType;
	final String slotId;

	public ExchangeDataService() {
		this(null);
	}

	public ExchangeDataService(String slotId) {
		this.slotId = slotId;
	}

	public void requestDataAsyn(Context context, XpListenersCenter.ExchangeDataRequestListener listener) {
		listener.dataReceived(0, new ArrayList<Promoter>());
	}

	public void reportImpression(Promoter promoter) {
	}
}
