/*
 * Lets the user list files found under the SD card root, with a header button that starts a
 * rescan. The first time the list is shown while the AppManager scan flag is false, scanSd reads
 * the files on a background thread. It then caches the result in shared preferences under
 * "localfilelist" and sets the flag, so later displays load that cache instead of scanning.
 * onCreateView must run before bindDataToView, because it creates the list view and the progress
 * dialog that getData and scanSd use.
 */
package com.ixvitro.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.SharedPreferencesManager;
import com.ixvitro.util.FileUtil;
import com.ixvitro.utils.Constant;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class ImportLocalFragment extends BaseFragment{
	/**
	 * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the first
	 * view is created and after destruction.
	 */
	private static ImportLocalFragment INSTANCE;
	
	private RingListView mListView;
	private ProgressDialog mProgressDialog;
	private List<Ring.RingInfo> list = null;
	public static ImportLocalFragment getInstance(){
		return INSTANCE;
	}
	/**
	 * The dialog is shown on the calling thread and the read runs off it. If the activity has gone
	 * by then, the method returns before saving, so the scan flag stays unset and the next display
	 * scans again.
	 */
	private void scanSd(){
		mProgressDialog.show();
		new Thread(){
			public void run(){
				list = FileUtil.readSdCardFile(getActivity(), Constant.Path.RootPath);
				if(getActivity() == null || getActivity().isFinishing()){
					return;
				}
				SharedPreferencesManager.saveObject(getActivity(), "localfilelist", list);
				// Set only after the save, so getData's cached branch can read the stored list.
				AppManager.setScanSdcard(true);
				if(getActivity() != null){
					// The adapter and dialog are view objects, so the result is handed back to the
					// UI thread before touching them.
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mListView.setAdapter(list);
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
						}
						
					});
				}
			}
		}.start();
		
	}
	
	public void bindDataToView() {
		super.bindDataToView();
		getData();
	}
	/**
	 * Builds the header, a FrameLayout that centres a LinearLayout holding the scan button, and
	 * attaches it to the list with an empty adapter. Until a scan or the cache supplies data, only
	 * the button shows.
	 */
	public void getData(){
		final FrameLayout layout = new FrameLayout(getActivity());
		
		LinearLayout linearLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams frameParams  = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		layout.addView(linearLayout,frameParams);
		
		Button button = new Button(getActivity());
		button.setText(R.string.start_scan);
		button.setTextSize(16);
		button.setBackgroundResource(R.color.lightgray_button_bg);
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		// Margins and padding are raw pixels; setTextSize(16) uses the default scaled-pixel unit.
		params.topMargin = 15;
		params.bottomMargin = 15;
		button.setPadding(60, 10, 60, 10);
		linearLayout.addView(button,params);
		mListView.addHeaderView(layout);
		mListView.setAdapter(new ArrayList<Ring.RingInfo>());
		mListView.notifyDataSetChanged();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanSd();
			}
		});
		// The flag belongs to AppManager, not this fragment, so the choice between scanning and
		// reading the cache is shared across instances.
		if (!AppManager.isScanSdcard()) {
			scanSd();
			
		} else {
			list = (List<Ring.RingInfo>)SharedPreferencesManager.readObject(getActivity(), "localfilelist");
			mListView.setAdapter(list);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		INSTANCE = ImportLocalFragment.this;
		mListView = new RingListView(getActivity());
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.scanning_local_file);
		ImportDiyFragment.isImportDiyFragment = false;
		return mListView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		INSTANCE = null;
	}
}
