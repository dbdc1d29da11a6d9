/*
 * Holds one contact as a serializable bean with its name, pinyin, phone entries, email and QQ
 * lists, and integer kind and tab codes taken from the nested constant classes. The add methods
 * create their list on first use, so the list getters return null until something has been added
 * or set. The two comparators order contacts by usage count, or by kind and then pinyin.
 * phoneListToString joins the phone entries into one display string.
 */
package com.ixvitro.bean;

import android.text.TextUtils;

import com.ixvitro.utils.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 2L;

	/**
	 * Values stored in kind; ContactComparator compares pinyin only between two contacts of kind
	 * COMMON.
	 */
	public class Kind {
		public final static int COMMON = 0;
		public final static int NEW = 1;
		public final static int SINA = 2;
	}

	public class Tab {
		public final static int SELECTED = 1;
		public final static int COMMONLY_USED = 2;//常用联系人
		public final static int All = 3;
	}

	private boolean isShowDel;

	public boolean isShowDel() {
		return isShowDel;
	}

	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	private byte[] avatar;
	private long contactId;// contact id
	private int count;
	private ArrayList<String> emailList;
	private int kind; // Kind
	private String name;
	private List<PhoneInfo> phoneInfoList;
	private String pinyin;
	private int picId;
	private String QQ;
	private ArrayList<String> qqList;
	private String RingToneUri;
	private int tab;// Tab
	private int type;
	private int _id; //contact表的id

	/**
	 * Sorts by count in descending order: counts 5 and 2 give -1, so the contact with 5 comes
	 * first. Equal counts return 0 and keep their relative order under a stable sort such as
	 * Collections.sort.
	 */
	public static class CountComparator implements Comparator<ContactInfo> {
		@Override
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			int rhsCount = rhs.getCount();
			int lhsCount = lhs.getCount();
			if (lhsCount > rhsCount) {
				return -1;
			} else if (lhsCount < rhsCount) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	public static class ContactComparator implements Comparator<ContactInfo> {
		@Override
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			// Kinds are compared as decimal strings with rhs first, so for single-digit codes the
			// larger kind comes first: kind 1 against kind 0 gives "0".compareTo("1") = -1, which
			// puts the kind 1 contact ahead.
			int compareLabel = String.valueOf(rhs.getKind()).compareTo(String.valueOf(lhs.getKind()));
			// Pinyin breaks the tie, in ascending order, only when both contacts are COMMON (kind
			// 0); both pinyin values must be non-null at that point.
			if(compareLabel == 0 && lhs.getKind() == 0){
				compareLabel = lhs.getPinyin().compareTo(rhs.getPinyin());
			}
			return compareLabel;
		}
	}

	public void addEmail(String email) {
		if (emailList == null) {
			emailList = new ArrayList<String>();
		}
		emailList.add(email);
	}

	public void addPhone(PhoneInfo phoneInfo) {
		if (phoneInfoList == null) {
			phoneInfoList = new ArrayList<PhoneInfo>();
		}
		phoneInfoList.add(phoneInfo);
	}

	/**
	 * QQ keeps the most recently added number, while qqList collects every number passed in,
	 * duplicates included.
	 */
	public void addQQ(String qq) {
		this.QQ = qq;
		if (qqList == null) {
			qqList = new ArrayList<String>();
		}
		qqList.add(qq);
	}

	/**
	 * Builds a new instance field by field without calling super.clone. The lists and the avatar
	 * array are shared by reference with the original, so a change to one of those lists shows in
	 * both objects.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ContactInfo contactInfo = new ContactInfo();

		contactInfo._id = this._id;
		contactInfo.avatar = this.avatar;
		contactInfo.contactId = this.contactId;
		contactInfo.count = this.count;
		contactInfo.emailList = this.emailList;
		contactInfo.isShowDel = this.isShowDel;
		contactInfo.kind = this.kind;
		contactInfo.name = this.name;
		contactInfo.phoneInfoList = this.phoneInfoList;
		contactInfo.pinyin = this.pinyin;
		contactInfo.QQ = this.QQ;
		contactInfo.qqList = this.qqList;
		contactInfo.RingToneUri = this.RingToneUri;
		contactInfo.tab = this.tab;
		contactInfo.type = this.type;

		return contactInfo;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public long getContactId() {
		return contactId;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<String> getEmailList() {
		return emailList;
	}

	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public List<PhoneInfo> getPhoneInfoList() {
		return phoneInfoList;
	}

	public int getPicId() {
		return picId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getQQ() {
		return QQ;
	}

	public ArrayList<String> getQqList() {
		return qqList;
	}

	public String getRingToneUri() {
		return RingToneUri;
	}

	public int getTab() {
		return tab;
	}

	public int getType() {
		return type;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEmailList(ArrayList<String> emailList) {
		this.emailList = emailList;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneInfoList(List<PhoneInfo> phoneInfoList) {
		this.phoneInfoList = phoneInfoList;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public void setQqList(ArrayList<String> qqList) {
		this.qqList = qqList;
	}

	public void setRingToneUri(String r) {
		this.RingToneUri = r;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 拼接电话字符串
	 */
	public String phoneListToString(){
		// Returns "" for a null or empty list; otherwise it returns the entries' toString values
		// joined by newlines, e.g. two entries give "Home:123\nWork:456".
		if(!ListUtil.isEmpty(phoneInfoList)){
			
			String phoneStr = "";
			for (PhoneInfo info : phoneInfoList) {
				// The empty check only picks out the first entry, because each PhoneInfo string
				// contains a ":" and so is never empty.
				if(TextUtils.isEmpty(phoneStr)){
					phoneStr = info.toString();
				}else{
					phoneStr += "\n" + info.toString();
				}
			}
			return phoneStr;
		}
		return ""; 
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
