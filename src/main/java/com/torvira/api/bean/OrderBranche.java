/*
 * Lists the payment methods offered for an order, each one an OrderBrancheItem, plus a list count
 * kept in this class's own field through overridden accessors.
 */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支付方式分支
 */

public class OrderBranche extends BaseModel implements Serializable{
	/**
	 * 支付订单类型
	 */
    public static class PayType{
        /**
         * Codes start at 1, so an int pay type left at its default of 0 matches none of them.
         */
        public static final int PAYPLE = 1;// 有信 
        public static final int AMAZON = 2;// 亚马逊
        public static final int ALIPAY = 3;// 支付宝
        public static final int MOVEMM = 4;// 移动mm支付
    }

	
	private ArrayList<OrderBrancheItem> orderBrancheItems;
	private int listCount;
	
	@Override
	public int getListCount() {
		return listCount;
	}

	public ArrayList<OrderBrancheItem> getOrderBrancheItems() {
		return orderBrancheItems;
	}

	@Override
	public void setListCount(int listCount) {
		this.listCount = listCount;
	}

	public void setOrderBrancheItems(ArrayList<OrderBrancheItem> orderBrancheItem) {
		this.orderBrancheItems = orderBrancheItem;
	}

}
