/*
 * Holds one payment option for the pay-type list rows: price and type strings that are shown,
 * haveTop and kong flags that pick which decorative images appear, an isSelected flag toggled on
 * tap, and a numeric typeId.
 */
package com.torvira.comm.bean;

import com.torvira.api.bean.BaseModel;

/**
 * 支付类型实体<br>
 * */
public class GoodsType extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	/*** 付费价格 */
	private String price;
	/*** 付费类型 */
	private String type;
	/*** 是否顶部有icon分割 */
	private boolean haveTop;
	/*** 是否底部有icon分割 */
	private boolean kong;
	/*** 是否被选中 */
	private boolean isSelected;
	/*** 服务类型id*/
	private int typeId;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isHaveTop() {
		return haveTop;
	}
	public void setHaveTop(boolean haveTop) {
		this.haveTop = haveTop;
	}
	public boolean isKong() {
		return kong;
	}
	public void setKong(boolean kong) {
		this.kong = kong;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * The adapters set this true for every item whose type equals the tapped one.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
}
