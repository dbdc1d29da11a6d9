/*
 * Holds a list of search-engine entries and picks one by its rType code. Each SearchEngineInfo
 * stores a name, rule strings and a base URL exactly as given. isDefault and getSearchEngineInfo
 * are the only members that compute anything.
 */
package com.torvira.api.bean;

import java.util.List;

/**
 * 用户搜索规则（用于综合搜索的引擎）
 */
public class SearchEngine extends BaseModel {
	private static final long serialVersionUID = 1L;
	private List<SearchEngineInfo> searchEngineInfoList;
	
	public static class SearchEngineInfo extends BaseModel {
		private static final long serialVersionUID = 1L;
		/** 是否是默认源，1 默认 2 不是*/
		private int isDefault;
		/** 网站名称*/
		private String name;
		/** 引擎规则*/
		private String rule;
		/** 搜索音规则*/
		private String resRule;
		/** 抓取网页规则*/
		private String downRule;
		/** 抓取网页BaseUrl*/
		private String baseUrl;
		/** 类型*/
		private int rType;
		/**
		 * True only when the stored value is 1. The field comment's 2, an unset 0 or any other
		 * number all read as false.
		 */
		public boolean isDefault() {
			return isDefault == 1;
		}
		public void setIsDefault(int isDefault) {
			this.isDefault = isDefault;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getRule() {
			return rule;
		}
		public void setRule(String rule) {
			this.rule = rule;
		}
		public String getResRule() {
			return resRule;
		}
		public void setResRule(String resRule) {
			this.resRule = resRule;
		}
		public String getDownRule() {
			return downRule;
		}
		public void setDownRule(String downRule) {
			this.downRule = downRule;
		}
		public String getBaseUrl() {
			return baseUrl;
		}
		public void setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
		}
		public int getrType() {
			return rType;
		}
		public void setrType(int rType) {
			this.rType = rType;
		}
		
		
	}
	
	/**
	 * Walks the list in order and returns the first entry whose rType equals type, so when codes
	 * repeat only the earliest match is found. For example, with types [3, 1, 1] and type 1, it
	 * returns the second entry. A null list, an empty list or no match all give null, which
	 * callers must check for.
	 */
	public SearchEngineInfo getSearchEngineInfo(int type) {
		if (null != searchEngineInfoList && searchEngineInfoList.size()>0) {
			for (SearchEngineInfo info : searchEngineInfoList) {
				if (info.getrType() == type) {
					return info;
				}
			}
		}
		return null;
	}

	public List<SearchEngineInfo> getSearchEngineInfoList() {
		return searchEngineInfoList;
	}

	public void setSearchEngineInfoList(
			List<SearchEngineInfo> searchEngineInfoList) {
		this.searchEngineInfoList = searchEngineInfoList;
	}
	
	
}
