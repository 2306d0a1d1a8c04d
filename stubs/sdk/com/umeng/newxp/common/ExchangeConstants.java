// Stands in for Umeng's ad exchange SDK (com.umeng.newxp), an ad service: its settings.
package com.umeng.newxp.common;

public class ExchangeConstants {
	public static boolean full_screen = true;
}
