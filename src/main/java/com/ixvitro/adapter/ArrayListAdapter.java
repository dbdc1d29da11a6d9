/*
 * Base list adapter that reports counts and items from an optional ArrayList, leaving only row
 * building in getView to subclasses. setList stores the list without refreshing anything, so
 * callers follow it with notifyChanged, which calls notifyDataSetChanged through the adapter
 * field.
 */
package com.ixvitro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected ListView mListView;
	protected ArrayList<T> mList;
	protected BaseAdapter adapter;

	public ArrayListAdapter(Activity context) {
		mContext = context;
		// adapter starts as this instance, so notifyChanged refreshes this adapter unless a
		// subclass reassigns the field.
		adapter = this;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem likewise returns null instead of indexing it.
		return (mList != null ? mList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Once a list is set, position must be in range, or ArrayList.get throws
		// IndexOutOfBoundsException.
		return (mList == null ? null : mList.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when an earlier item is removed.
		return position;
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void notifyChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setList(ArrayList<T> list) {
		mList = list;
	}

	public void setList(T[] list) {
		// Copies the array into a new list sized to its length; a null array throws
		// NullPointerException at list.length.
		ArrayList<T> arrayList = new ArrayList<T>(list.length);
		for (T t : list) {
			arrayList.add(t);
		}
		setList(arrayList);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
