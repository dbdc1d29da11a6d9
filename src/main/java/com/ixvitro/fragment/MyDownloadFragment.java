/*
 * Lists downloaded rings. Every row of the table_download table is read into a map, and
 * DownloadManager turns those maps into the items shown in a RingListView. onCreateView reads the
 * "action" argument into mType and opens a readable database. getData is called from
 * bindDataToView and on pull-down, and it needs onCreateView to have run first.
 */
package com.ixvitro.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitro.db.DownloadDBHelper;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadFragment extends BaseFragment {

	private RingListView mListView;
	private int mType;
	private SQLiteDatabase mDB;

	@Override
	public void bindDataToView() {
		super.bindDataToView();
		getData();
	}
	
	public void getData()
	{
		// Each map holds copType, copPrice, ringId and cflag from one row. An empty table leaves
		// the list empty, because moveToFirst then returns false.
		List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
		Cursor cursor = mDB.query("table_download", null,
				null, null, null, null, null);
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("copType", cursor.getInt(cursor
						.getColumnIndex("copType")));
				item.put("copPrice", cursor.getInt(cursor
						.getColumnIndex("copPrice")));
				item.put("ringId", cursor.getString(cursor
						.getColumnIndex("ringId")));
				item.put("cflag", cursor.getString(cursor.getColumnIndex("cflag")));
				listTemp.add(item);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// The rows are passed together with the type read from the arguments and the fixed value
		// 5.
		List<?> list = DownloadManager.getInstance().getDownloadList(
				mType, 5, listTemp);
		mListView.setAdapter(list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// getArguments must not be null; a missing "action" key yields 0, the Bundle.getInt
		// default.
		mType = bundle.getInt("action");
		mListView = new RingListView(getActivity());
		 DownloadDBHelper mDbHelper = new DownloadDBHelper(getActivity());
		 mDB = mDbHelper.getReadableDatabase();
		 mListView.setHaulListener(new BaseListView.HaulListener()
			{
				@Override
				public void onHaul()
				{
					getData();
				}
			});
		return mListView;
	}
}
