/*
 * Holds the entries of the like list for a live scene. Each static PartInfo carries ids, pictures,
 * a name, a summary, a share count and a Synopsis, which is a non-static inner class of PartInfo.
 */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 人现场   点赞的列表
 */
public class Part extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	private List<PartInfo> partInfoList;

	public List<PartInfo> getPartInfoList() {
		return partInfoList;
	}

	public void setPartInfoList(List<PartInfo> partInfoList) {
		this.partInfoList = partInfoList;
	}
	
	/**
	 * 点赞列表信息
	 */
	public static class PartInfo extends BaseModel{
		private static final long serialVersionUID = 1L;
		private String pid;
		/**
		 * Its accessors are named getpType and setpType, with a lower-case p after get and set.
		 */
		private int pType;
		private String headPicPath;
		/**点赞的人名字*/
		private String name;
		/**点赞的人网址*/
		private String picpath;
		/**点赞的人介绍信息*/
		private String summary;
		
		private int shareNum;
		
		/**
		 * Null until setSynopsis is called.
		 */
		private Synopsis synopsis;
		
		public String getHeadPicPath() {
			return headPicPath;
		}
		public String getName() {
			return name;
		}
		public String getPicpath() {
			return picpath;
		}
		public String getPid() {
			return pid;
		}
		
		public int getShareNum() {
			return shareNum;
		}
		
		public String getSummary() {
			return summary;
		}
		public Synopsis getSynopsis() {
			return synopsis;
		}
		
		public int getpType() {
			return pType;
		}
		
		public void setHeadPicPath(String headPicPath) {
			this.headPicPath = headPicPath;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPicpath(String picpath) {
			this.picpath = picpath;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		
		public void setShareNum(int shareNum) {
			this.shareNum = shareNum;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public void setSynopsis(Synopsis synopsis) {
			this.synopsis = synopsis;
		}
		
		public void setpType(int pType) {
			this.pType = pType;
		}
		/**
		 * Because it is non-static, a Synopsis instance holds a reference to its enclosing
		 * PartInfo and is created as partInfo.new Synopsis().
		 */
		public class Synopsis implements Serializable{
			private static final long serialVersionUID = 1L;
			
			private String sInfo;
			
			/**
			 * All three fields are strings, the two type fields included, so they compare by
			 * equals rather than by numeric value.
			 */
			private String sType;
			
			private String sUrlType;
			
			public String getSInfo() {
				return sInfo;
			}

			public String getSUrlType() {
				return sUrlType;
			}

			
			public String getsType() {
				return sType;
			}

			public void setSInfo(String sInfo) {
				this.sInfo = sInfo;
			}

			public void setSType(String sType) {
				this.sType = sType;
			}

			public void setSUrlType(String sUrlType) {
				this.sUrlType = sUrlType;
			}

			
		}
		
		
		
	}
}
