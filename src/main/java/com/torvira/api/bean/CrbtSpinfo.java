package com.torvira.api.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Operator ring-back configuration. Flag fields are stored as ints, and their boolean getters
 * treat only 1 as true.
 */
public class CrbtSpinfo extends BaseModel implements Serializable
{
	private String areacode;
	private int checkphonemode;
	private int conorderType;
	private String conorderUrl;
	/**
	 * Each order action comes as a Type, a Url and a Value triple. Here that is conorder, crbt,
	 * diy, month and unorder.
	 */
	private String conorderValue;// 订购回铃跳转字段-控制是否显示界面上订购回铃按钮的
	private int crbtType;
	private String crbtUrl;
	private String crbtValue;
	private int crbtmax;
	private int diyType;
	private String diyUrl;
	private String diyValue;// diyvalue 配置
	// 1:需要弹出对话框 2:直接进入页面 3.需要跳转短信指令页面 一键彩加字段控制
	private int diymax;
	private String greet;
	/**
	 * The getter returns a boolean, and only the value 1 means yes. For example, 2 reads as false.
	 */
	private int isdiy;
	private int isonline;
	private int isonlinetodiy;
	// 是否支持在线铃声转UP 1:是 0:否
	private int isorderbycrbt;
	// 是否能订购动感铃声
	private int isothercrbt;
	private int monthType;
	private String monthUrl;
	private String monthValue;
	private int onsetcrbtmax;
	private String openCrbtMessage;
	private String openDiyMessage;
	private String orderInfo;
	private int orderType;
	// 0：不打开服务端WebView 其它值，需要打开服务端WebView
	private int res;
	private int setnummax;
	private int spcode;
	/**
	 * Keyed by an Integer whose meaning is set by the server. It may be null until the setter is
	 * called.
	 */
	private Map<Integer, Specialmenu> specialmenuMap;
	private int unorderType;
	private String unorderUrl;
	private String unorderValue;
	private int unsubscribeType;
	private String pCenterMessage;

	public String getAreacode()
	{
		return areacode;
	}

	public int getCheckphonemode()
	{
		return checkphonemode;
	}

	public int getConorderType()
	{
		return conorderType;
	}

	public String getConorderUrl()
	{
		return conorderUrl;
	}

	public String getConorderValue()
	{
		return conorderValue;
	}

	public int getCrbtType()
	{
		return crbtType;
	}

	public String getCrbtUrl()
	{
		return crbtUrl;
	}

	public String getCrbtValue()
	{
		return crbtValue;
	}

	public int getCrbtmax()
	{
		return crbtmax;
	}

	public int getDiyType()
	{
		return diyType;
	}

	public String getDiyUrl()
	{
		return diyUrl;
	}

	public String getDiyValue()
	{
		return diyValue;
	}

	public int getDiymax()
	{
		return diymax;
	}

	public String getGreet()
	{
		return greet;
	}

	/**
	 * Returns true only when isdiy is exactly 1.
	 */
	public boolean getIsdiy()
	{
		return isdiy == 1;
	}

	public boolean getIsonline()
	{
		return isonline == 1;
	}

	public boolean getIsonlinetodiy()
	{
		return isonlinetodiy == 1;
	}

	public int getIsorderbycrbt()
	{
		return isorderbycrbt;
	}

	public int getMonthType()
	{
		return monthType;
	}

	public String getMonthUrl()
	{
		return monthUrl;
	}

	public String getMonthValue()
	{
		return monthValue;
	}

	public int getOnsetcrbtmax()
	{
		return onsetcrbtmax;
	}

	public String getOpenCrbtMessage()
	{
		return openCrbtMessage;
	}

	public String getOpenDiyMessage()
	{
		return openDiyMessage;
	}

	public String getOrderInfo()
	{
		return orderInfo;
	}

	public int getOrderType()
	{
		return orderType;
	}

	public int getRes()
	{
		return res;
	}

	public int getSetnummax()
	{
		return setnummax;
	}

	public int getSpcode()
	{
		return spcode;
	}

	/**
	 * Never returns null. When the field is unset, each call returns a new empty map that is not
	 * stored, so entries put into it are lost.
	 */
	public Map<Integer, Specialmenu> getSpecialmenuMap()
	{
		return null == specialmenuMap ? new HashMap<Integer, Specialmenu>()
				: specialmenuMap;
	}

	public int getUnorderType()
	{
		return unorderType;
	}

	public String getUnorderUrl()
	{
		return unorderUrl;
	}

	public String getUnorderValue()
	{
		return unorderValue;
	}

	public int getUnsubscribeType()
	{
		return unsubscribeType;
	}

	public String getpCenterMessage()
	{
		return pCenterMessage;
	}

	/**
	 * @return TRUE 是（1） FALSE 否
	 */
	public boolean isOrderbycrbt()
	{
		return isorderbycrbt == 1;
	}

	/**
	 * The setter is named setIsOtherCrbt, not setIsothercrbt. Mapping by name must use that
	 * spelling.
	 */
	public boolean isOtherCrbt()
	{
		return isothercrbt == 1;
	}

	/**
	 * @param areacode
	 *            the areacode to set
	 */
	public void setAreacode(String areacode)
	{
		this.areacode = areacode;
	}

	/**
	 * @param checkphonemode
	 *            the checkphonemode to set
	 */
	public void setCheckphonemode(int checkphonemode)
	{
		this.checkphonemode = checkphonemode;
	}

	/**
	 * @param conorderType
	 *            the conorderType to set
	 */
	public void setConorderType(int conorderType)
	{
		this.conorderType = conorderType;
	}

	/**
	 * @param conorderUrl
	 *            the conorderUrl to set
	 */
	public void setConorderUrl(String conorderUrl)
	{
		this.conorderUrl = conorderUrl;
	}

	/**
	 * @param conorderValue
	 *            the conorderValue to set
	 */
	public void setConorderValue(String conorderValue)
	{
		this.conorderValue = conorderValue;
	}

	/**
	 * @param crbtType
	 *            the crbtType to set
	 */
	public void setCrbtType(int crbtType)
	{
		this.crbtType = crbtType;
	}

	/**
	 * @param crbtUrl
	 *            the crbtUrl to set
	 */
	public void setCrbtUrl(String crbtUrl)
	{
		this.crbtUrl = crbtUrl;
	}

	/**
	 * @param crbtValue
	 *            the crbtValue to set
	 */
	public void setCrbtValue(String crbtValue)
	{
		this.crbtValue = crbtValue;
	}

	/**
	 * @param crbtmax
	 *            the crbtmax to set
	 */
	public void setCrbtmax(int crbtmax)
	{
		this.crbtmax = crbtmax;
	}

	/**
	 * @param diyType
	 *            the diyType to set
	 */
	public void setDiyType(int diyType)
	{
		this.diyType = diyType;
	}

	/**
	 * @param diyUrl
	 *            the diyUrl to set
	 */
	public void setDiyUrl(String diyUrl)
	{
		this.diyUrl = diyUrl;
	}

	/**
	 * @param diyValue
	 *            the diyValue to set
	 */
	public void setDiyValue(String diyValue)
	{
		this.diyValue = diyValue;
	}

	/**
	 * @param diymax
	 *            the diymax to set
	 */
	public void setDiymax(int diymax)
	{
		this.diymax = diymax;
	}

	/**
	 * @param greet
	 *            the greet to set
	 */
	public void setGreet(String greet)
	{
		this.greet = greet;
	}

	/**
	 * @param isothercrbt
	 *            the isothercrbt to set
	 */
	public void setIsOtherCrbt(int isothercrbt)
	{
		this.isothercrbt = isothercrbt;
	}

	/**
	 * @param isdiy
	 *            the isdiy to set
	 */
	public void setIsdiy(int isdiy)
	{
		this.isdiy = isdiy;
	}

	/**
	 * @param isonline
	 *            the isonline to set
	 */
	public void setIsonline(int isonline)
	{
		this.isonline = isonline;
	}

	/**
	 * @param isonlinetodiy
	 *            the isonlinetodiy to set
	 */
	public void setIsonlinetodiy(int isonlinetodiy)
	{
		this.isonlinetodiy = isonlinetodiy;
	}

	/**
	 * @param isorderbycrbt
	 *            the isorderbycrbt to set
	 */
	public void setIsorderbycrbt(int isorderbycrbt)
	{
		this.isorderbycrbt = isorderbycrbt;
	}

	/**
	 * @param monthType
	 *            the monthType to set
	 */
	public void setMonthType(int monthType)
	{
		this.monthType = monthType;
	}

	/**
	 * @param monthUrl
	 *            the monthUrl to set
	 */
	public void setMonthUrl(String monthUrl)
	{
		this.monthUrl = monthUrl;
	}

	/**
	 * @param monthValue
	 *            the monthValue to set
	 */
	public void setMonthValue(String monthValue)
	{
		this.monthValue = monthValue;
	}

	/**
	 * @param onsetcrbtmax
	 *            the onsetcrbtmax to set
	 */
	public void setOnsetcrbtmax(int onsetcrbtmax)
	{
		this.onsetcrbtmax = onsetcrbtmax;
	}

	/**
	 * @param openCrbtMessage
	 *            the openCrbtMessage to set
	 */
	public void setOpenCrbtMessage(String openCrbtMessage)
	{
		this.openCrbtMessage = openCrbtMessage;
	}

	/**
	 * @param openDiyMessage
	 *            the openDiyMessage to set
	 */
	public void setOpenDiyMessage(String openDiyMessage)
	{
		this.openDiyMessage = openDiyMessage;
	}

	/**
	 * @param orderInfo
	 *            the orderInfo to set
	 */
	public void setOrderInfo(String orderInfo)
	{
		this.orderInfo = orderInfo;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}

	/**
	 * @param res
	 *            the res to set
	 */
	public void setRes(int res)
	{
		this.res = res;
	}

	/**
	 * @param setnummax
	 *            the setnummax to set
	 */
	public void setSetnummax(int setnummax)
	{
		this.setnummax = setnummax;
	}

	/**
	 * @param spcode
	 *            the spcode to set
	 */
	public void setSpcode(int spcode)
	{
		this.spcode = spcode;
	}

	/**
	 * @param specialmenuMap
	 *            the specialmenuMap to set
	 */
	public void setSpecialmenuMap(Map<Integer, Specialmenu> specialmenuMap)
	{
		this.specialmenuMap = specialmenuMap;
	}

	/**
	 * @param unorderType
	 *            the unorderType to set
	 */
	public void setUnorderType(int unorderType)
	{
		this.unorderType = unorderType;
	}

	/**
	 * @param unorderUrl
	 *            the unorderUrl to set
	 */
	public void setUnorderUrl(String unorderUrl)
	{
		this.unorderUrl = unorderUrl;
	}

	/**
	 * @param unorderValue
	 *            the unorderValue to set
	 */
	public void setUnorderValue(String unorderValue)
	{
		this.unorderValue = unorderValue;
	}

	/**
	 * @param unsubscribeType
	 *            the unsubscribeType to set
	 */
	public void setUnsubscribeType(int unsubscribeType)
	{
		this.unsubscribeType = unsubscribeType;
	}

	/**
	 * @param pCenterMessage
	 *            the pCenterMessage to set
	 */
	public void setpCenterMessage(String pCenterMessage)
	{
		this.pCenterMessage = pCenterMessage;
	}

	/**
	 * This is a non-static inner class, so each instance holds its enclosing CrbtSpinfo. It can
	 * only be created through an instance, and serializing it serializes that instance too.
	 */
	public class Specialmenu implements Serializable
	{
		/**
		 * The public fields mirror the Type, Url and Value triple used elsewhere in this class.
		 */
		public int type;
		public String url;
		public String value;

	}
}
