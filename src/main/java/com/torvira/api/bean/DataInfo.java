/*
 * Holds one purchasable item: ids, name, picture, synopsis, purchase date and order id, with int
 * codes for type, default and state. Unlike the other beans here it implements Serializable
 * directly instead of extending BaseModel, so it carries no result code or message.
 */
package com.torvira.api.bean;

import java.io.Serializable;

public class DataInfo implements Serializable
{
    /**
     * Item state codes run 1 to 5; an unset state reads 0, which matches none of them, and DEFAULT
     * is 4 rather than 0.
     */
    public class State
    {
        /** 购买 */
        public static final int BUY = 1;
        /** 默认 */
        public static final int DEFAULT = 4;
        /** 下载 */
        public static final int DOWNLOAD = 2;
        /** 免费 */
        public static final int FREE = 5;
        /** 已购 */
        public static final int HAS = 3;

    }

    /**
     * Values for def: a def of 1 marks the default entry, and an unset def reads 0, the same as
     * NO_DEFAULT.
     */
    public static final int IS_DEFAULT = 1;
    public static final int NO_DEFAULT = 0;

    /** 购买日期 */
    private String boughtDate;

    /** 种类id */
    private int cid;

    /** 是否为默认值 1 默认 0不是 */
    private int def;

    /** 商品id */
    private int goodsid;

    /** 0或者1(是否是新的 1新0不是) */
    private int isnew;

    /** 商品名称 */
    private String name;

    /** 订单号 */
    private String orderId;

    /** 商品图片 */
    private String picpath;

    /** spid */
    private String spid;
    /** 该商品的状态 */
    private int state;

    /** 简介 */
    private String synopsis;

    /** 类型 */
    private int type;

    /**
     * The purchase date stays a raw String; no parsing or format check happens here.
     */
    public String getBoughtDate()
    {
        return boughtDate;
    }

    public int getCid()
    {
        return cid;
    }

    public int getDef()
    {
        return def;
    }

    public int getGoodsid()
    {
        return goodsid;
    }

    public int getIsnew()
    {
        return isnew;
    }

    public String getName()
    {
        return name;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPicpath()
    {
        return picpath;
    }

    public String getSpid()
    {
        return spid;
    }

    public int getState()
    {
        return state;
    }

    public String getSynopsis()
    {
        return synopsis;
    }

    public int getType()
    {
        return type;
    }

    public void setBoughtDate(String boughtDate)
    {
        this.boughtDate = boughtDate;
    }

    public void setCid(int cid)
    {
        this.cid = cid;
    }

    public void setDef(int def)
    {
        this.def = def;
    }

    public void setGoodsid(int goodsid)
    {
        this.goodsid = goodsid;
    }

    public void setIsnew(int isnew)
    {
        this.isnew = isnew;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPicpath(String picpath)
    {
        this.picpath = picpath;
    }

    public void setSpid(String spid)
    {
        this.spid = spid;
    }

    /**
     * Any int is accepted; nothing checks it against State.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public void setSynopsis(String synopsis)
    {
        this.synopsis = synopsis;
    }

    /**
     * type is a plain int with no constant group in this class.
     */
    public void setType(int type)
    {
        this.type = type;
    }
}
