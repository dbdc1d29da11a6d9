/*
 * A contact-picking list built on the grouped base list that renders ContactItemView rows and
 * toggles a row's checkbox when it is tapped. Rows are either ItemInfo wrappers, whose type 1
 * holds a section tab and otherwise a contact, or bare ContactInfo objects. The list of selected
 * contacts lives in a static field shared by every instance, is created lazily by
 * getSelectedContactList, and is cleared by onDestroy.
 */
package com.ixvitro.views.listviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torvira.api.bean.Ring;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.views.ContactItemView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表，可以动态显示项目。
 * 
 */

@SuppressWarnings("rawtypes")
public class ContactListView extends BaseGroupListView{
	
	/**
	 * Static, so every ContactListView shares it; after onDestroy sets it to null, the next
	 * getSelectedContactList call creates a new empty list.
	 */
	private static List<ContactInfo> mSelectedContactList ;
	private int mType;
	private Ring.RingInfo mInfo;
	public ContactListView(Context context, AttributeSet attrs) {
		// Casts mContext to Activity for the section header, so construction needs an Activity
		// context.
		super(context, attrs);
		if(SelectContactActivity.INSTANCE != null){
			SelectContactActivity.INSTANCE.getContactListView();
			mSelectedContactList = getSelectedContactList();
		}else{
			mSelectedContactList = new ArrayList<ContactInfo>();
		}
		setBackgroundColor(context.getResources().getColor(R.color.white));
		setHeaderTabView(((Activity)mContext).getLayoutInflater().inflate(R.layout.list_section, this, false));
	}
	
	public static List<ContactInfo> getSelectedContactList(){
		if(mSelectedContactList == null){
			mSelectedContactList = new ArrayList<ContactInfo>();
		}
		return mSelectedContactList;
	}
	
	/**
	 * Each row view is stored as its own tag, so a recycled convertView gives back the same
	 * ContactItemView to rebind.
	 */
	@Override
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent){
		View view = null;
		if(convertView == null){
			view = inflate(mContext, R.layout.contact_list_item_view, null);
			view.setTag(view);
		}else{
			view = (View)convertView.getTag();
		}
		view.setVisibility(View.VISIBLE);
		ContactItemView itemView = (ContactItemView)view;
		itemView.setType(mType);
		Object obj = list.get(position);
		
		// ItemInfo of type 1 binds a section tab; any other type treats its info as a ContactInfo.
		if(obj instanceof ItemInfo){
			ItemInfo item =  (ItemInfo)obj;
			if(item.type == 1){
				itemView.bind(this, item.tab);
			}else{
				itemView.bind(this, (ContactInfo)item.info);
			}
		}
		
		if(obj instanceof ContactInfo){
			ContactInfo info = (ContactInfo)obj;
			itemView.setType(mType);
			itemView.bind(this, info);
		}
		// The row itself is disabled after binding.
		view.setEnabled(false);
		return view;
	}
	
	public Ring.RingInfo getInfo(){
		return mInfo;
	}
	
	public void onDestroy(){
		mSelectedContactList = null;
	}
	
	/**
	 * Looks up the tapped row in the adapter list by the raw position, with no header adjustment,
	 * and toggles the row's checkbox only for contacts whose type is 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		Object obj = getAdapterList().get(position);
		if(obj instanceof ItemInfo){
			ItemInfo item = (ItemInfo) getAdapterList().get(position);
			ContactInfo info =  (ContactInfo)item.info;
			if(info != null){
				if(info.getType() == 0){
					CheckBox checkBox = (CheckBox)view.findViewById(R.id.contact_check_box);
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		}else if(obj instanceof ContactInfo){
			ContactInfo info = (ContactInfo)obj;
			if(info != null){
				if(info.getType() == 0){
					CheckBox checkBox = (CheckBox)view.findViewById(R.id.contact_check_box);
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		} 
	}
	
	public void setInfo(Ring.RingInfo info){
		this.mInfo = info;
	}
	
	@Override
	public void setItemInfoList(ItemInfoList list){
		super.setItemInfoList(list);
	}
	
	public void setType(int type){
		mType = type;
	}
}
