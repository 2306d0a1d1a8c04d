// Stands in for Umeng's ad exchange SDK (com.umeng.newxp), an ad service: who hears the ads asked for.
package com.umeng.newxp.controller;

import com.umeng.newxp.Promoter;

import java.util.List;

public class XpListenersCenter {

	public interface ExchangeDataRequestListener {
		// status 1: the ads came
		void dataReceived(int status, List<Promoter> promoters);
	}
}
