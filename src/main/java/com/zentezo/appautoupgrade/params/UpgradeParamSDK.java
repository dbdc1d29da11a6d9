/*
 * Holds the version and app id given to the SDK along with query and upgrade result records, whose
 * result codes start at -3 and -4 until set.
 */
package com.zentezo.appautoupgrade.params;

/**SDK使用的升级参数及结果*/
public class UpgradeParamSDK {
	public String version = "";//版本号
	public String appid = "";

	public QueryResultSDK QResultSDK = new QueryResultSDK();
	public AppUpgradeResultSDK UResultSDK = new AppUpgradeResultSDK();

	/**
	 * Non-static inner class, created together with each UpgradeParamSDK instance.
	 */
	public class QueryResultSDK
	{	
		public String resultcode = "-3";
		public String resultmsg = "";
		public int   versioncode = 0;
		public String versionname = "";
		public String errorStr = "";
	}
	
	public class AppUpgradeResultSDK
	{
		public String url_resultcode = "-4";
		public String url_resultmsg = "";
		public String errorStr = "";
		public String downloadError = "";
		public String installError = "";
	}
}
