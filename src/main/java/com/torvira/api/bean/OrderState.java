/*
 * Reports whether a user has ordered a service, along with the surrounding state: result and type
 * codes, order and trial start and end stamps, warning flags and messages, remind settings and a
 * bind date. The nested TypeCode and RemindType classes hold the named codes, and nothing in this
 * class checks a field against them, so the mapping is left to callers.
 */
package com.torvira.api.bean;

/**
 *  是否订购
 */

public class OrderState extends BaseModel {
	
	private int res;

	public int getRes() {
		return res;
	}


	public void setRes(int res) {
		this.res = res;
	}


	/**
	 * 状态码
	 */
	public static class TypeCode{
		/**
		 * Codes are not contiguous: they run 0 to 3, then jump to 11. A range test such as code <=
		 * END_PAID therefore misses PAID_AND_AUTO, and a paid check that compares only with PAID
		 * treats 11 as unpaid.
		 */
		public static final int END_TRIAL = 0; // 已退订或试用已结束
		public static final int PAID = 1;//已订购
        public static final int TRIAL = 2;// 试用中
        public static final int END_PAID = 3;// 订购已到期
        public static final int PAID_AND_AUTO = 11;// 已订购并自动续费

	}
	
	/**
	 * 提醒类型
	 */
	public static class RemindType{
		public static final int NOT_REMIND = 0; // 不提示
		public static final int REMIND = 1;//提示
        /**
         * OVER is negative, so a test such as remindType > NOT_REMIND treats an expired state as
         * no reminder rather than as a reminder.
         */
        public static final int OVER = -1;// 已过期
	}

	/**
	 * 1：正常<br>
	 * -1：试用会员时间已用完 <br> -1：正常会员时间已用完
	 */
	private int type;
	private String message;
	
	// 订购的开始日期时间戳
    private long orderstarttime;
    // 订购的结束日期时间戳
    private long orderendtime;
    // 试用的开始日期时间戳
    private long trystarttime;
    // 试用的结束日期时间戳
    private long tryendtime;
    /**
     * isorderwarn with orderwarn, and istrywarn with trywarn, are independent int pairs with no
     * logic linking them in this class.
     */
    private int isorderwarn;
    private int orderwarn;
    private int orderstate;
    private String orderid;
    private String orderwarnmsg;
    
    private int remindType;
    private int remindday;
	
	private long endTime;//到期时间
	
	private long startTime;//开始时间
	
    private int trywarn;
    private int istrywarn;
    
    /**
     * Per the getter's note, -1 signals that no order exists or that the server sent no value. If
     * setBingdate is never called, though, the field stays 0, not -1.
     */
    private int bingdate;

    /**
     * 订购手机绑定时间，返回-1时，表示为订购或后台未返回
     *
     */
    public int getBingdate() {
		return bingdate;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getIsorderwarn() {
		return isorderwarn;
	}


	public int getIstrywarn() {
		return istrywarn;
	}


	public String getMessage() {
		return message;
	}


	public long getOrderendtime() {
		return orderendtime;
	}


	public String getOrderid() {
		return orderid;
	}


	public long getOrderstarttime() {
		return orderstarttime;
	}


	public int getOrderstate() {
		return orderstate;
	}


	public int getOrderwarn() {
		return orderwarn;
	}


	public String getOrderwarnmsg() {
		return orderwarnmsg;
	}


	public int getRemindType() {
		return remindType;
	}


	public int getRemindday() {
		return remindday;
	}


	public long getStartTime() {
		return startTime;
	}



	public long getTryendtime() {
		return tryendtime;
	}



	public long getTrystarttime() {
		return trystarttime;
	}



	public int getTrywarn() {
		return trywarn;
	}


	public int getType() {
		return type;
	}

	/**
	 *
	 * @param bingdate 订购手机绑定时间，返回-1时，表示为订购或后台未返回
	 */
    public void setBingdate(int bingdate) {
		this.bingdate = bingdate;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setIsorderwarn(int isorderwarn) {
		this.isorderwarn = isorderwarn;
	}



	public void setIstrywarn(int istrywarn) {
		this.istrywarn = istrywarn;
	}



	public void setMessage(String message) {
		this.message = message;
	}



	public void setOrderendtime(long orderendtime) {
		this.orderendtime = orderendtime;
	}



	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}



	public void setOrderstarttime(long orderstarttime) {
		this.orderstarttime = orderstarttime;
	}



	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}



	public void setOrderwarn(int orderwarn) {
		this.orderwarn = orderwarn;
	}



	public void setOrderwarnmsg(String orderwarnmsg) {
		this.orderwarnmsg = orderwarnmsg;
	}



	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}



	public void setRemindday(int remindday) {
		this.remindday = remindday;
	}



	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}



	public void setTryendtime(long tryendtime) {
		this.tryendtime = tryendtime;
	}



	public void setTrystarttime(long trystarttime) {
		this.trystarttime = trystarttime;
	}



	public void setTrywarn(int trywarn) {
		this.trywarn = trywarn;
	}



	public void setType(int type) {
		this.type = type;
	}



}
