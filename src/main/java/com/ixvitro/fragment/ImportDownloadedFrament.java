/*
 * Lists downloaded rings by reading every row of table_download from the download database and
 * handing the rows to DownloadManager, whose returned list fills a RingListView. The database is
 * opened for reading when the view is created and is queried again on each bindDataToView.
 * Creating the view also clears ImportDiyFragment's static flag.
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
import com.ixvitro.views.listviews.RingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导入已下载
 *
 * */
public class ImportDownloadedFrament extends BaseFragment{

	private RingListView mListView;
	
	private SQLiteDatabase mDB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new RingListView(getActivity());
		ImportDiyFragment.isImportDiyFragment=false;
		// Must run before bindDataToView, which queries mDB.
		mDB = new DownloadDBHelper(getActivity()).getReadableDatabase();
		return mListView;
	}

	@Override
	public void bindDataToView() {
		super.bindDataToView();
		List<Map<String, Object>> gList = new ArrayList<Map<String, Object>>();
		// With no selection, all rows and columns come back in the query's order.
		Cursor cursor = mDB.query("table_download", null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// Each row becomes a map with four keys read by column name: copType and copPrice
				// as ints, and ringId and cflag as strings.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("copType", cursor.getInt(cursor.getColumnIndex("copType")));
				map.put("copPrice", cursor.getInt(cursor.getColumnIndex("copPrice")));
				map.put("ringId", cursor.getString(cursor.getColumnIndex("ringId")));
				map.put("cflag", cursor.getString(cursor.getColumnIndex("cflag")));
				gList.add(map);
				cursor.moveToNext();
			}
			cursor.close();
		}

		// The rows go to getDownloadList after the values 1 and 6; an empty table gives an empty
		// row list.
		mListView.setAdapter(DownloadManager.getInstance().getDownloadList(1, 6, gList));
	}

	
}
