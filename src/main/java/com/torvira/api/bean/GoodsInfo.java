/*
 * Holds one goods item: ids, name, body and synopsis, price strings, a list of GoodsOrderInfo
 * orders and a list of GoodsOutInfo downloads with their counts, plus a selection flag. getTypeStr
 * turns the int type into a short display label using the Goods.Type codes. The rest are plain
 * getters and setters with no checks.
 */
package com.torvira.api.bean;

import java.util.ArrayList;

public class GoodsInfo extends BaseModel
{
    private static final long serialVersionUID = 1L;
    /** 活动ID */
    private int activeid;
    /** 活动类型 1主菜单 2视频 3游戏 4铃声 5壁纸 6主题 */
    private int activetype;
    
    /** 苹果用户区分id*/
    private String appleID;
    
    /** 简介 */
    private String body;
    /** 商品ID */
    private int goodsId;
    /** 礼包个数 */
    private int listcount;
    /** 商品名称 */
    private String name;
    /** 订购列表 */
    private ArrayList<GoodsOrderInfo> orderList;
    /**是否被选择*/
    private boolean isSelect;
    /** 订购个数 */
    private int orderlist_count;
    /**
     * Count kept apart from outlist; setting one never updates the other.
     */
    private int outidlist_count;
    private ArrayList<GoodsOutInfo> outlist;
    /** 显示价格 */
    private String price;

    private String subject;
    /** 描述 */
    private String synopsis;
    /** 系统编号*/
    private int systemCode;

    /**
     * Sale type, read by getTypeStr against Goods.Type.
     */
    private int type;

    private String usprice;
    
    public int getActiveid()
    {
        return activeid;
    }

    /**
     * activetype follows its field comment's codes, 1 for main menu through 6 for theme.
     */
    public int getActivetype()
    {
        return activetype;
    }

    public String getAppleID()
    {
        return appleID;
    }

    public String getBody()
    {
        return body;
    }

    public int getGoodsId()
    {
        return goodsId;
    }

    public int getListcount()
    {
        return listcount;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the stored list itself, null until setOrderList runs.
     */
    public ArrayList<GoodsOrderInfo> getOrderList()
    {
        return orderList;
    }

    public int getOrderlist_count()
    {
        return orderlist_count;
    }

    public int getOutidlist_count()
    {
        return outidlist_count;
    }

    public ArrayList<GoodsOutInfo> getOutlist()
    {
        return outlist;
    }

    /**
     * price and usprice are both kept as Strings, so no number parsing or rounding happens here.
     */
    public String getPrice()
    {
        return price;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getSynopsis()
    {
        return synopsis;
    }

    public int getSystemCode(){
        return systemCode;
    }
    
    
    public int getType()
    {
        return type;
    }

    /**
     * Checks type against Goods.Type in order and returns that type's fixed label: SINGLE (1),
     * MONTHLY_PAYMENT (2) and BUY_OUT (3) each have one; any other value, including the default 0,
     * falls through and returns an empty string, never null.
     */
    public String getTypeStr()
    {
        // Starting from an empty string makes an unknown type return empty rather than null.
        String mark = "";
        if (type == Goods.Type.SINGLE)
        {
            mark = "\ufffd\ufffd\ufffd\ufffd";
        }
        else if (type == Goods.Type.MONTHLY_PAYMENT)
        {
            mark = "\ufffd\ufffd\ufffd\ufffd";
        }
        else if (type == Goods.Type.BUY_OUT)
        {
            mark = "\ufffd\ufffd\ufffd";
        }
        return mark;
    }

    public String getUsprice()
    {
        return usprice;
    }

    /**
     * Starts false and changes only through setSelect; the getter is named isSelect rather than
     * getIsSelect.
     */
    public boolean isSelect()
    {
        return isSelect;
    }

    public void setActiveid(int activeid)
    {
        this.activeid = activeid;
    }

    public void setActivetype(int activetype)
    {
        this.activetype = activetype;
    }

    public void setAppleID(String appleID)
    {
        this.appleID = appleID;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setGoodsId(int goodsId)
    {
        this.goodsId = goodsId;
    }

    public void setListcount(int listcount)
    {
        this.listcount = listcount;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrderList(ArrayList<GoodsOrderInfo> orderList)
    {
        this.orderList = orderList;
    }

    public void setOrderlist_count(int orderlist_count)
    {
        this.orderlist_count = orderlist_count;
    }

    public void setOutidlist_count(int outidlist_count)
    {
        this.outidlist_count = outidlist_count;
    }

    public void setOutlist(ArrayList<GoodsOutInfo> outlist)
    {
        this.outlist = outlist;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    /**
     * Takes the new flag; the name drops the "is" so it pairs with isSelect().
     */
    public void setSelect(boolean isSelect)
    {
        this.isSelect = isSelect;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setSynopsis(String synopsis)
    {
        this.synopsis = synopsis;
    }
    
    public void setSystemCode(int systemCode)
    {
        this.systemCode = systemCode;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUsprice(String usprice)
    {
        this.usprice = usprice;
    }

}
