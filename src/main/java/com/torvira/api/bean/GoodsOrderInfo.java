/*
 * Holds one order option for a goods item: id, name, synopsis, price and discount price strings, a
 * type code and the GoodsOutInfo entries it delivers, with their count.
 */
package com.torvira.api.bean;

import java.util.ArrayList;

public class GoodsOrderInfo extends BaseModel
{

    private static final long serialVersionUID = 1L;

    /** 商品ID */
    private int goodsid;
    /** 商品名称 */
    private String name;
    /** 下载商品 */
    private ArrayList<GoodsOutInfo> outlist;

    /**
     * Set on its own and not derived from outlist's size, so the two can differ.
     */
    private int outlistCount;
    /** 价格单位 */
    private String price;
    /** 商品描述 */
    private String synopsis;
    /** 商品类型 1单品 2个性化 3良品铺 4礼包 5月租 */
    private int type;
    /** 折扣价格 */
    private String usprice;

    public int getGoodsid()
    {
        return goodsid;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The stored list itself, null until setOutlist runs.
     */
    public ArrayList<GoodsOutInfo> getOutlist()
    {
        return outlist;
    }

    public int getOutlistCount()
    {
        return outlistCount;
    }

    public String getPrice()
    {
        return price;
    }

    public String getSynopsis()
    {
        return synopsis;
    }

    /**
     * Returns the raw type; its 1 to 5 codes from the field comment differ from Goods.Type's 1 to
     * 3.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Discount price string, returned as stored with no formatting.
     */
    public String getUsprice()
    {
        return usprice;
    }

    public void setGoodsid(int goodsid)
    {
        this.goodsid = goodsid;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOutlist(ArrayList<GoodsOutInfo> outlist)
    {
        this.outlist = outlist;
    }

    public void setOutlistCount(int outlistCount)
    {
        this.outlistCount = outlistCount;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setSynopsis(String synopsis)
    {
        this.synopsis = synopsis;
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
