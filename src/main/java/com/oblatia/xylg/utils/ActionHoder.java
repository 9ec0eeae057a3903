/*
 * Enumerates navigation actions, with one static field holding the action currently in effect.
 */
package com.oblatia.xylg.utils;

public class ActionHoder {
	public static enum Action {
		TEJIA_TO_USERCENTER, FENLEI_TO_USERCENTER, HOME_TO_USERCENTER, USERCENTER_TO_USERCENTER, ON_LOGIN_SUCCESS, GOODS_TO_SHOP,ZHIFU_TO_HOME, TO_TEJIA
	}

	/**
	 * Shared across the whole process and null until some code assigns it.
	 */
	public static Action CURRENT_ACTION;
}
