/*
 * Holds one download entry: a String outid plus int payType and paynum codes, all null or 0 until
 * a setter runs.
 */
package com.torvira.api.bean;

/**
 * 下载信息
 */
public class GoodsOutInfo extends BaseModel
{
    private static final long serialVersionUID = 1L;
    /** 功能ID */
    private String outid;
    /** 付费类型1 赠送 */
    private int payType;
    /** 随机数 */
    private int paynum;

    /**
     * outid is kept as a String, unlike the int ids elsewhere.
     */
    public String getOutid()
    {
        return outid;
    }

    public int getPayType()
    {
        return payType;
    }

    public int getPaynum()
    {
        return paynum;
    }

    public void setOutid(String outid)
    {
        this.outid = outid;
    }

    public void setPayType(int payType)
    {
        this.payType = payType;
    }

    public void setPaynum(int paynum)
    {
        this.paynum = paynum;
    }

}
