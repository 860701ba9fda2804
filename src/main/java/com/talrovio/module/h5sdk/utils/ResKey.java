/*
 * Resource names kept as plain strings in nested id and layout classes that mirror R.id and
 * R.layout. Each value must match the resource name in the XML exactly, because a string gets no
 * compile-time check.
 */
package com.talrovio.module.h5sdk.utils;

public class ResKey {
	
	public static class id {
		public static final String H5SDK_WEBAC_CLOSEBT = "h5sdk_webAc_closeBt";
		public static final String H5SDK_WEBAC_LL = "h5sdk_web_ll_view";
		public static final String H5SDK_WEBAC_RL = "h5sdk_webAc_rLay";
		public static final String H5SDK_WEBAC_LLAY_CONTROL = "h5sdk_webAc_lLay_control";
		public static final String H5SDK_WEBAC_BACKBT = "h5sdk_webAc_backBt";
		public static final String H5SDK_WEBAC_FORWARDBT = "h5sdk_webAc_forwardBt";
		public static final String H5SDK_WEBAC_REFRESHBT = "h5sdk_webAc_refreshBt";
		public static final String H5SDK_WEBVIEW = "h5sdk_webAc_wv";
		public static final String H5SDK_ERROR_REFRESH = "h5sdk_error_refresh";
		public static final String H5SDK_ERROR_PAGE = "h5sdk_error_page";
		public static final String JC_VIDEO = "jc_video";
		public static final String WEBVIEW_PROGRESS_BAR = "webview_progress_bar";
		public static final String H5_TOP_VIEW = "h5sdk_web_top_view";

	}
	
	/**
	 * Layout names, given as the layout file name without its extension.
	 */
	public static class layout {
		public static final String H5SDK_PLAYER_ACTIVITY = "h5sdk_player_activity";
		public static final String H5SDK_WEBVIEW_ACTIVITY = "h5sdk_webview_activity";
	}
}
