/*
 * Holds one app's upgrade details and two result records, one for the version query and one for
 * the upgrade itself, each with resultcode starting at -1 until set.
 */
package com.zentezo.appautoupgrade.params;

/**升级参数及结果*/
public class UpgradeParam {
	public String appId = "";
	public String appName = "";
	public String versionName = "";
	public String downloadUrl = "";
	public String description = "";
	public int versionCode = 0;
	public String packageName = "";

	/**
	 * Non-static inner classes, so each result record is created with and tied to its enclosing
	 * UpgradeParam.
	 */
	public AppUpgradeResult upgradeResult = new AppUpgradeResult();
	public QueryResult queryResult = new QueryResult();

	public class QueryResult
	{	
		public String resultcode = "-1";
		public String resultmsg = "";
		/**
		 * Kept as text here, unlike the int versionCode of the outer class and of
		 * AppUpgradeResult.
		 */
		public String versionCode = "";
		public String versionName = "";
		public String errorStr = "";
		public String description = "";
		public String statusText = "";
		public String installStatus = "";
		public String downloadError = "";
		public String installError = "";
	}

	public class AppUpgradeResult
	{
		public String resultcode = "-1";
		public String resultmsg = "";
		public int versionCode = 0;
		public String versionName = "";
		public String description = "";
		public int size = 0;
		public String errorStr = "";
		public String downloadError = "";
	}

}
