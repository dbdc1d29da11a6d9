/*
 * Describes a list of rings. The outer Ring only wraps a list of RingInfo entries, and each
 * RingInfo adds many int, string and flag fields to whatever it inherits from Track. Nested
 * constant holders give names to int and string codes, Synopsis carries a type and some text, and
 * TrackNameComparator sorts entries by track. The only members that compute anything are
 * isYYSCoprinfo, isSearch and isDiy, which turn stored ints into booleans. Every other member is a
 * plain getter or setter that stores what it is given without checks.
 */
package com.torvira.api.bean;

import com.torvira.comm.bean.Track;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * 铃声信息
 */
public class Ring extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setRingInfoList is called. The getter hands back the same list object it was
	 * given, so changes made through that reference show up here.
	 */
	private List<RingInfo> ringInfoList;
	
	/**
	 * Static nested, so a RingInfo can be built without any Ring instance. Besides the fields
	 * below, it carries whatever Track defines, including the getTrack value that
	 * TrackNameComparator sorts on, which this class does not declare.
	 */
	public static class RingInfo extends Track {
		private static final long serialVersionUID = 1L;
		private int id;    // ID
		private int columnType;
		private String sourceId;
		private int sourceType;
		private int spType;
		private int ringKind;
		private int diyState;
		private int isCrbt;    //彩铃否
		private int isRinging;
		private int isSmsRing;
		private int isSearch;
		private int ringSource;
		private int isDiy;
		private int setnum;
		private int workStatus;
		private String caller;
		private String callerName;
		private long duration;
		private long updatetime;
		private int playtime = 0;
		/**
		 * isHot and isNew are real booleans, unlike isCrbt, isRinging, isSmsRing, isSearch and
		 * isDiy, which are ints. Of those ints, only isSearch and isDiy get a boolean view, which
		 * is true when the value is exactly 1.
		 */
		private boolean isHot;
		private boolean isNew;
		private int copType;
		private int copPrice;
		private String copPromote;
		private String workId;
		private String activityId;
		private String actName;
		private int actstatus;
		private String phone;
		/**
		 * 用户免转换的flag，4位表示 分别为数字铃音；mp3铃音；彩铃匹配(非必选);彩铃替换
		 */
		private String cflag="1111";
		private String songer;
		/**
		 * Synopsis is a non-static inner class, so an instance must be created from a RingInfo, as
		 * in ringInfo.new Synopsis(). The field stays null until set, and toString prints it in
		 * Object's default class-and-hash form because Synopsis has no toString of its own.
		 */
		private Synopsis synopsis;
		/**
		 * 本地录制或者创建彩铃彩铃File Path
		 */
		private String diySourcePath = "";
		
		/**
		 * 实体对照
		 */
		public class Diystate {
			/** 下线 */
			public static final int OFF_LINE = 0;
			/** 待审 */
			public static final int AUDITING = 1;
			/** 上线 */
			public static final int ON_LINE = 2;
			/** 未提交 */
			public static final int WAIT_SUBMIT = 3;
			/** 审核失败 */
			public static final int AUDIT_FAIL = 4;
		}

		/**
		 * Like the other constant holders here, this is a non-static inner class. Its fields are
		 * compile-time constants, so code reads them as RingInfo.ColumnType.ONLINE with no
		 * instance. Nothing in this class checks columnType against them.
		 */
		public class ColumnType {
			/** 线上 */
			public static final int ONLINE = 0;
			/** 本地下载*/
			public static final int LOC_DOWNLOAD = 1;
			/** 本地录制*/
			public static final int LOC_RECODING = 2;
			/** 彩铃盒*/
			public static final int CRBT_BOX = 3;
			/** 草稿箱*/
			public static final int LOC_DRAFT = 4;
			/** 彩铃替换*/
			public static final int CRBT_REPLACE = 5;
			/** 活动类*/
			public static final int ACTIVITY = 6;
		}
		
		/**
		 * 实体对照
		 */
		public class RingType {
			/** 未知{能进入时 必须有铃声}*/
			public static final int NONE = 1;
			/** 互联网{能进入时 必须有铃声}*/
			public static final int NSKY = 5;
			/** 用户包月铃音{能进入时 必须有铃声}*/
			public static final int RINGBACK_MUSIC = 4;
			/** 网站*/
			public static final int WEB = 6;
		}
		
		/**
		 * 实体对照
		 */
		public class RingKind {
			/** 无铃音*/
			public static final int NONE = 1;
			/** 来电*/
			public static final int CALL = 2;
			/** 短信*/
			public static final int MSG = 3;
			/** 彩铃*/
			public static final int CRBT = 4;
		}
		
		/**
		 * Only two codes, 1 and 2, with no 0, so an int left at its default of 0 matches neither.
		 */
		public class SetCrbtMode {
			/** 修改*/
			public static final int UPDATE = 1;
			/** 新订*/
			public static final int ADD = 2;
		}
		
		/**
		 * 实体对照
		 */
		public class WorksOrder {
			/** 热门*/
			public static final int HOT = 0;
			/** 最新*/
			public static final int TIME = 1;
		}
		
		/**
		 * 实体对照
		 */
		public class RingSource {
			/** 未知*/
			public static final int NONE = 1;
			/** 在线*/
			public static final int ONLINE = 2;
			/** 彩铃库*/
			public static final int CRBT_LIBRARY = 3;
			/** 我的铃声库*/
			public static final int USER_RING_LIBRARY = 4;
			/** 下载过的*/
			public static final int DOWNLOAD = 5;
			/** 本地*/
			public static final int LOCAL = 6;
			/** 线路彩铃运维展示*/
			public static final int UPLOAD_LINES_SHOW = 7;
			/** 本地diy滤镜*/
			public static final int LOCAL_DIY = 8;
			/** 彩铃替换*/
			public static final int CRBT_REPLACE = 9;
			/** 活动类diy背景*/
			public static final int DIY_BG = 10;
			/** 活动*/
			public static final int ACTIVITY = 11;
			/** 个人DIY*/
			public static final int DIY = 12;
		}
		
		/**
		 * These codes start at 0 while RingKind starts at 1, so the same name maps to different
		 * numbers. CALL is 1 here but 2 in RingKind, and MSG is 2 here but 3 there, so the two
		 * sets cannot be used in place of each other.
		 */
		public class GetRingType {
			/** 普通*/
			public static final int COMMON = 0;
			/** 来电*/
			public static final int CALL = 1;
			/** 短信*/
			public static final int MSG = 2;
			/** 彩铃*/
			public static final int RINGBACK_MUSIC = 3;
		}
		
		/**
		 * These codes are strings, not ints, so they must be compared with equals. Using == on a
		 * string built at run time, such as one read from input, can give false even when the text
		 * is "1".
		 */
		public class GetCrbtType {
			/** 彩铃搜索*/
			public static final String SEARCH = "1";
			/** 彩铃修改搜索*/
			public static final String SEARCH_UPDATE = "2";
		}
		
		/**
		 * 实体对照
		 */
		public class Purview {
			/** 免费*/
			public static final int FREE = 0;
			/** 收费*/
			public static final int CHARGE = 1;
		}
		
		/**
		 * 介绍信息实体
		 */
		public class Synopsis implements Serializable {
			/**
			 * Serializing a Synopsis also writes its enclosing RingInfo, because a non-static
			 * inner class holds a reference to its outer instance.
			 */
			private static final long serialVersionUID = 1L;
			private int sType;
			private String sUrlType;
			/** 具体信息*/
			private String sInfo;
			/**
			 * Spelled getsType, with a lower-case s, while the setter below is setSType. Code that
			 * calls these by name must use both spellings exactly as written.
			 */
			public int getsType() {
				return sType;
			}
			public void setSType(int sType) {
				this.sType = sType;
			}
			public String getSUrlType() {
				return sUrlType;
			}
			public void setSUrlType(String sUrlType) {
				this.sUrlType = sUrlType;
			}
			public String getSInfo() {
				return sInfo;
			}
			public void setSInfo(String sInfo) {
				this.sInfo = sInfo;
			}
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getColumnType() {
			return columnType;
		}

		public void setColumnType(int columnType) {
			this.columnType = columnType;
		}

		public int getSourceType() {
			return sourceType;
		}

		public void setSourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		public int getSpType() {
			return spType;
		}

		public void setSpType(int spType) {
			this.spType = spType;
		}

		public int getRingSource() {
			return ringSource;
		}

		public void setRingSource(int ringSource) {
			this.ringSource = ringSource;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public String getSourceId() {
			return sourceId;
		}

		public void setSourceId(String sourceId) {
			this.sourceId = sourceId;
		}

		public String getCaller() {
			return caller;
		}

		public void setCaller(String caller) {
			this.caller = caller;
		}

		public String getCallerName() {
			return callerName;
		}

		public void setCallerName(String callerName) {
			this.callerName = callerName;
		}

		public int getRingKind() {
			return ringKind;
		}

		public void setRingKind(int ringKind) {
			this.ringKind = ringKind;
		}

		public int getIsCrbt() {
			return isCrbt;
		}

		public void setIsCrbt(int isCrbt) {
			this.isCrbt = isCrbt;
		}

		public int getIsRinging() {
			return isRinging;
		}

		public void setIsRinging(int isRinging) {
			this.isRinging = isRinging;
		}

		public int getIsSmsRing() {
			return isSmsRing;
		}

		public void setIsSmsRing(int isSmsRing) {
			this.isSmsRing = isSmsRing;
		}

		public int getPlaytime() {
			return playtime;
		}

		public void setPlaytime(int playtime) {
			this.playtime = playtime;
		}

		public int getCopPrice() {
			return copPrice;
		}

		public void setCopPrice(int copPrice) {
			this.copPrice = copPrice;
		}

		public int getCopType() {
			return copType;
		}

		public void setCopType(int copType) {
			this.copType = copType;
		}

		public String getCopPromote() {
			return copPromote;
		}

		public void setCopPromote(String copPromote) {
			this.copPromote = copPromote;
		}

		public String getSonger() {
			return songer;
		}

		public void setSonger(String songer) {
			this.songer = songer;
		}

		public Synopsis getSynopsis() {
			return synopsis;
		}

		public void setSynopsis(Synopsis synopsis) {
			this.synopsis = synopsis;
		}

		public String getWorkId() {
			return workId;
		}

		public void setWorkId(String workId) {
			this.workId = workId;
		}

		public String getActName() {
			return actName;
		}

		public void setActName(String actName) {
			this.actName = actName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getSetnum() {
			return setnum;
		}

		public void setSetnum(int setnum) {
			this.setnum = setnum;
		}

		public String getActivityId() {
			return activityId;
		}

		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		/**
		 * Returns "1111" until setCflag is called. The setter stores any string, including null,
		 * with no check on its length or characters.
		 */
		public String getCflag() {
			return cflag;
		}

		public void setCflag(String cflag) {
			this.cflag = cflag;
		}
		
		/**
		 * Static, so a comparator can be made without a RingInfo. It orders entries by calling
		 * compareTo on the getTrack values, so the order is whatever that type's compareTo
		 * defines. If the first ring's track is null, the call throws NullPointerException.
		 */
		public static class TrackNameComparator implements Comparator<RingInfo> {
			@Override
			public int compare(RingInfo ringInfo1, RingInfo ringInfo2) {
				return ringInfo1.getTrack().compareTo(ringInfo2.getTrack());
			}
		}
		
		public boolean isHot() {
			return isHot;
		}

		public void setHot(boolean isHot) {
			this.isHot = isHot;
		}

		public boolean isNew() {
			return isNew;
		}

		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}

		public int getActstatus() {
			return actstatus;
		}

		public void setActstatus(int actstatus) {
			this.actstatus = actstatus;
		}

		public int getWorkStatus() {
			return workStatus;
		}

		public void setWorkStatus(int workStatus) {
			this.workStatus = workStatus;
		}
		
		public int getDiyState() {
			return diyState;
		}

		public void setDiyState(int diyState) {
			this.diyState = diyState;
		}

		public void setIsSearch(int isSearch) {
			this.isSearch = isSearch;
		}

		public long getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(long updatetime) {
			this.updatetime = updatetime;
		}

		public void setIsDiy(int isDiy) {
			this.isDiy = isDiy;
		}
		
		/**
		 * Starts as an empty string rather than null, so readers get "" until a path is set.
		 * setDiySourcePath can still store null.
		 */
		public String getDiySourcePath() {
			return diySourcePath;
		}

		public void setDiySourcePath(String diySourcePath) {
			this.diySourcePath = diySourcePath;
		}
		
		 /**
		  * 是否是语音彩铃
		  * @return
		  */
		public boolean isYYSCoprinfo(){
            // True only when copType is strictly above 100. For example, 100 gives false and 101
            // gives true, and a ring whose copType was never set holds 0 and gives false.
            if (getCopType() > 100)
                return true;
            else
                return false;
        }

		/**
		 * 是否为可搜索彩铃
		 * @return boolean
		 */
		public boolean isSearch() {
	    	// Compares against 1 exactly, so 0, 2 or any other stored value reads as false. The
	    	// underlying int has only a setter, setIsSearch, and no int getter.
	    	return isSearch == 1;
		}

		/**
		 * 是否为DIY彩铃
		 * @return boolean
		 */
		public boolean isDiy() {
	    	// Same rule as isSearch: setIsDiy(1) makes this true, and any other value makes it
	    	// false.
	    	return isDiy == 1;
		}

		@Override
		public String toString() {
			// Lists every field declared in RingInfo except isHot, isNew and songer. Nothing
			// inherited from Track is included, and synopsis prints in Object's default form.
			return "RingInfo [id=" + id + ", columnType=" + columnType
					+ ", sourceId=" + sourceId + ", sourceType=" + sourceType
					+ ", spType=" + spType + ", ringKind=" + ringKind
					+ ", diyState=" + diyState + ", synopsis=" + synopsis
					+ ", isCrbt=" + isCrbt + ", isRinging=" + isRinging
					+ ", isSmsRing=" + isSmsRing + ", isSearch=" + isSearch
					+ ", ringSource=" + ringSource + ", isDiy=" + isDiy
					+ ", caller=" + caller + ", callerName=" + callerName
					+ ", duration=" + duration + ", playtime=" + playtime
					+ ", workId=" + workId + ", activityId=" + activityId
					+ ", actName=" + actName + ", actstatus=" + actstatus
					+ ", phone=" + phone + ", setnum=" + setnum
					+ ", workStatus=" + workStatus + ", updatetime="
					+ updatetime + ", copType=" + copType + ", copPrice="
					+ copPrice + ", copPromote=" + copPromote + ", cflag="
					+ cflag + ", diySourcePath=" + diySourcePath + "]";
		}
	}
	
	public List<RingInfo> getRingInfoList() {
		return ringInfoList;
	}

	public void setRingInfoList(List<RingInfo> ringInfoList) {
		this.ringInfoList = ringInfoList;
	}
}
