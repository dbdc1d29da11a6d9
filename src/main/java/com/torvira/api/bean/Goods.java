/*
 * Holds a goods response: an id, name, state and synopsis, an activity path, a list of GoodsInfo
 * items and a list of GoodsOutInfo download entries, each list with its own count. Code and Type
 * name the int values for result codes and sale types, and GoodsInfo.getTypeStr reads Type to pick
 * a label.
 */
package com.torvira.api.bean;

import java.util.ArrayList;

public class Goods extends BaseModel
{
    /**
     * SUCCESS and FAIL match BaseModel's 1 and 0, while 31, 32 and 33 add download, already-bought
     * and no-monthly-plan outcomes.
     */
    public static class Code
    {
        /** 0 失败 */
        public static final int FAIL = 0;
        
        /** 31 下载 */
        public static final int DOWNLOAD = 31;
        /** 32 已经订购 */
        public static final int BUY = 32;
        /** 33未开通包月*/
        public static final int NO_MONTHLY_PAYMENT = 33;
        /** 1 成功 */
        public static final int SUCCESS = 1;
    }

    /**
     * Numbered 1 to 3, so an unset type of 0 matches none and GoodsInfo.getTypeStr returns an
     * empty string for it.
     */
    public static class Type
    {
        /** 包月 */
        public static final int MONTHLY_PAYMENT = 2;
        /** 单曲 */
        public static final int SINGLE = 1;
        /** 买断 */
        public static final int BUY_OUT = 3;

    }

    private static final long serialVersionUID = 1L;

    private String activepath;

    /** 商品信息 */
    private ArrayList<GoodsInfo> goodsInfo;

    private ArrayList<GoodsOutInfo> goodsOut;

    /** ID号 */
    private int id;

    /** 商品个数 */
    private int list_count;

    /** 名称 */
    private String name;

    /** 下载个数 */
    private int outidlist_count;

    /** 状态 */
    private int state;

    /** 简介 */
    private String synopsis;

    public String getActivepath()
    {
        return activepath;
    }

    /**
     * Returns the stored list itself, or null if none was set; changes made through it change this
     * object.
     */
    public ArrayList<GoodsInfo> getGoodsInfo()
    {
        return goodsInfo;
    }

    public ArrayList<GoodsOutInfo> getGoodsOut()
    {
        return goodsOut;
    }

    public int getId()
    {
        return id;
    }

    /**
     * list_count is set apart from goodsInfo and from BaseModel's listCount, so it need not equal
     * the list's size.
     */
    public int getList_count()
    {
        return list_count;
    }

    public String getName()
    {
        return name;
    }

    public int getOutidlist_count()
    {
        return outidlist_count;
    }

    public int getState()
    {
        return state;
    }

    public String getSynopsis()
    {
        return synopsis;
    }

    public void setActivepath(String activepath)
    {
        this.activepath = activepath;
    }

    public void setGoodsInfo(ArrayList<GoodsInfo> goodsInfo)
    {
        this.goodsInfo = goodsInfo;
    }

    public void setGoodsOut(ArrayList<GoodsOutInfo> goodsOut)
    {
        this.goodsOut = goodsOut;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setList_count(int list_count)
    {
        this.list_count = list_count;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOutidlist_count(int outidlist_count)
    {
        this.outidlist_count = outidlist_count;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setSynopsis(String synopsis)
    {
        this.synopsis = synopsis;
    }

}
