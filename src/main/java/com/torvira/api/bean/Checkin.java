/*
 * Holds a check-in response: flags for automatic ringtone download and for updating, an
 * order-status string and two web address strings, on top of BaseModel's code and message.
 */
package com.torvira.api.bean;

/**
 * 打卡接口
 */
public class Checkin extends BaseModel
{
    private static final long serialVersionUID = 1L;
    /** 是否自动下载铃声 1表示为自动 */
    private int autodownrings;
    /**
     * 是否更新 0：不更新 1：更新
     */
    private int isupdate;
    /** 订购状态 */
    private String paytypes;

    /**
     * 更新 0：不更新 1：更新
     */
    private String update;
    /** 天翼空间地址 */
    private String webparturl;
    /** 音乐铃声地址 */
    private String webringurl;

    /**
     * 1 means rings download automatically; the default 0 means they don't.
     */
    public int getAutodownrings()
    {
        return autodownrings;
    }

    public int getIsupdate()
    {
        return isupdate;
    }

    public String getPaytypes()
    {
        return paytypes;
    }

    public String getUpdate()
    {
        return update;
    }

    public String getWebparturl()
    {
        return webparturl;
    }

    public String getWebringurl()
    {
        return webringurl;
    }

    public void setAutodownrings(int autodownrings)
    {
        this.autodownrings = autodownrings;
    }

    public void setIsupdate(int isupdate)
    {
        this.isupdate = isupdate;
    }

    public void setPaytypes(String paytypes)
    {
        this.paytypes = paytypes;
    }

    public void setUpdate(String update)
    {
        this.update = update;
    }

    public void setWebparturl(String webparturl)
    {
        this.webparturl = webparturl;
    }

    public void setWebringurl(String webringurl)
    {
        this.webringurl = webringurl;
    }

    /**
     * Payment-state codes 0, 1 and 2 are plain ints, while the paytypes field is a String, so
     * comparing the two needs a parse first.
     */
    public class Paystate
    {


        public final static int BUY_OUT = 2;
        public final static int DEFAULT = 0;
        public final static int MONTHLY_PAYMENT = 1;
    }
    
    
    /**
     * FORCE is 1 and NO_FORCE 0; both isupdate, an int, and update, a String, hold 0/1 update
     * flags, and only the int one compares to these directly.
     */
    public class Update{
        public final static int FORCE = 1;
        public final static int NO_FORCE = 0;
    }
}
