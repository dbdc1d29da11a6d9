package com.torvira.control.obj;

/**
 * Stand-in for the ad networks' ids (the ad SDKs and their ids are not available): all empty.
 */
public class Platform {
	/**
	 * Every id in this class is an empty string.
	 */
	public static final String ADMOGO_ID = "";
	public static final String GOOGLE_ADMOB_ID = "";
	public static final String SAGE_ID = "";
	public static final String ADPOWER_ID = "";
	public static final String TELE_ID = "";
	public static final String GUOHE_ID = "";
	public static final String DIANJIN_ID = "";
}
