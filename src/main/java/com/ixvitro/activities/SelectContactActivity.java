/*
 * Lets the user pick contacts from a grouped, alphabet-indexed list. The picks live in the
 * selection list reached through ContactListView's static accessor, and they also appear as chips
 * in a horizontal strip that is shown only while something is selected. onCreate reads the ring
 * info and the mode from the intent, registers a content observer whose handler reloads the list,
 * builds the views and starts the first load. Picks made on the search screen come back through
 * onActivityResult and are matched by contact id to objects in the static contactInfoList. The
 * Done button either sets rings for the selection or, when nothing is selected and the ring has a
 * caller, runs the delete task for the ring's track id.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.DataChangeProvider;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.RulerUtil;
import com.ixvitro.views.MultiHorizontalLayout;
import com.ixvitro.views.Ruler;
import com.ixvitro.views.listviews.BaseGroupListView;
import com.ixvitro.views.listviews.ContactListView;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * 所选联系人
 */
public class SelectContactActivity extends BaseActivity {

	
	/**
	 * Loads the contact list in the background for the current mode and hands it to the list view
	 * on success; failures are ignored. The selection may hold objects from an earlier load, so
	 * each selected entry is replaced in place by the contactInfoList object with the same contact
	 * id. Example: a selection [X(id 7)] and a fresh entry Y with id 7 gives [Y] at index 0.
	 * Entries with no match stay as they were.
	 */
	private void getData() {
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CONTACT_LIST, (Activity)mContext, new AsyncTaskManager.AsyncTaskListener(){

			@Override
			public void onFailListener(Object obj) {}
			@Override
			public void onSuccessListener(Object obj) {
				BaseGroupListView.ItemInfoList list = (BaseGroupListView.ItemInfoList) obj;
				mContactListView.setItemInfoList(list);
				
				List<ContactInfo> selected = ContactListView.getSelectedContactList();
				if(!ListUtil.isEmpty(selected)){
					int selectSize = selected.size();
					for (int i = 0; i < selectSize; i++) {
						ContactInfo temp = selected.get(i);
						
						for (ContactInfo contact : contactInfoList) {
							if(temp.getContactId() == contact.getContactId()){
								// Putting the match back at index i keeps the selection's order
								// and size unchanged, and the break stops at the first id match.
								selected.remove(temp);
								selected.add(i, contact);
								break;
							}
						}
						
					}
					// Only reached when the selection is not empty, so the strip is shown and its
					// chips are rebuilt from the selection.
					getSelectedLayout().setVisibility(View.VISIBLE);
					getMultiHorizontalLayout().setSelectedContactList(selected);
					getMultiHorizontalLayout().addView(selected);
				}
			}}, new Object[]{mSetType});
	}
	
	/**
	 * Mode from the "action" extra, either Type.SET_RING or Type.SET_CONTACT. It is passed to the
	 * load task and the search screen, and it decides how returned picks are applied.
	 */
	private int mSetType;
	/**
	 * Ring passed as the "info" extra. It may be null, and that changes what Done does with an
	 * empty selection.
	 */
	private Ring.RingInfo mInfo;
	
	private MultiHorizontalLayout mHorizontalLayout;
	private LinearLayout mSelectedLayout;
	
	private ContactListView mContactListView;
	
	/**
	 * Receives change messages from the content observer. It is built before the observer is
	 * registered in onCreate, because the observer is given this handler.
	 */
	private Handler mHandler;
    private ContentObserver co;
    
    private void initHandler() {
		// 联系人数据变化时重新加载
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
				switch (msg.what) {
				case DataChangeProvider.ChangeContactUri:
					// Skips the reload when the activity is already finishing.
					if(!((Activity)mContext).isFinishing()) {
						getData();
					}
					break;
				}
			}
		};
	}
	/**
	 * Must run before getData, which writes into mContactListView. The chip strip is bound to the
	 * same shared selection list that the list view reads, so its delete and clear callbacks only
	 * need to update that list and refresh the view.
	 */
	private void initRes(){
		onBack();
		Button btn_right = (Button)findViewById(R.id.title_right);
		btn_right.setText(R.string.done);
		btn_right.setOnClickListener(mCompleteClickListener);
		// 查找
		((FrameLayout)findViewById(R.id.select_search_layout)).setOnClickListener(mSearchLayoutClickListener);
		mContactListView = (ContactListView)findViewById(R.id.listview);
		mContactListView.setInfo(mInfo);
		mContactListView.setType(mSetType);
		
		mSelectedLayout = (LinearLayout)findViewById(R.id.selected_layout);
		mHorizontalLayout = (MultiHorizontalLayout)findViewById(R.id.selected);
		mHorizontalLayout.setSelectedContactList(ContactListView.getSelectedContactList());
		mHorizontalLayout.setFill(false);
		mHorizontalLayout.setDeleteListener(new MultiHorizontalLayout.DeleteListener(){
			public void onDelete() {
				if(mContactListView != null){
					if(ContactListView.getSelectedContactList().size() == 0){
						mContactListView.getAdapterList().remove(0);
					}
					mContactListView.notifyDataSetChanged();
				}
			}
		});
		mHorizontalLayout.setClearListener(new MultiHorizontalLayout.ClearListener(){
			@Override
			public void onClear() {
				// Clearing the shared list also clears the list view's selection, because both
				// read the same static list.
				ContactListView.getSelectedContactList().clear();
				mHorizontalLayout.removeAllViews();
				mSelectedLayout.setVisibility(View.GONE);
				mContactListView.notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * Floating letter label for the alphabet ruler. It is added to the window in onCreate and
	 * removed in onDestroy.
	 */
	private WindowManager mWindowManager;
	private TextView mDialogText;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_fram);
		// INSTANCE points at this screen until onDestroy clears it.
		INSTANCE = this;
		mInfo = (Ring.RingInfo)getIntent().getSerializableExtra("info");
		// Without an "action" extra the screen uses ring-setting mode.
		mSetType = getIntent().getIntExtra("action", Type.SET_RING);
		initHandler();
        // The returned observer is kept so that onDestroy can unregister it.
        co = DataChangeProvider.registerContentObserver(mContext, mHandler);
		initRes();
		getData();
		
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogText = (TextView) inflater.inflate(R.layout.list_position, null);
		// Starts invisible. The ruler and RulerUtil are given this view together with the list.
		mDialogText.setVisibility(View.INVISIBLE);
		
		Handler handle = new Handler();
		// Adding the overlay is posted, so it runs on the main thread after onCreate returns. It
		// is neither focusable nor touchable, so touches reach the list underneath.
		handle.post(new Runnable() {
			public void run() {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
				
				mWindowManager.addView(mDialogText, lp);
			}
		});
		
		/*
		 * custom AlphabetScrollBar categories
		  */
		Ruler ruler = (Ruler) findViewById(R.id.choose_ruler);
		RulerUtil ruleUtil = new RulerUtil(mContext, mContactListView, mDialogText);
		ruler.setOnScrollListener(ruleUtil.getScrollViewHandler(), mDialogText);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContactListView.onDestroy();
		mWindowManager.removeView(mDialogText);
		// Unregistering stops further change messages from reaching mHandler after the screen is
		// gone.
		getContentResolver().unregisterContentObserver(co);
		INSTANCE = null;
	}
	
	
	/**
	 * Opens the search screen in the same mode; its picks come back to onActivityResult under
	 * CONTACT_CODE.
	 */
	private View.OnClickListener mSearchLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, SearchContactActivity.class);
			intent.putExtra("type", mSetType);
			ActivityManager.showActivity(mContext, intent, Constant.RequestCode.CONTACT_CODE);
		}
	};
	
	/**
	 * Done has three branches. Without ring info, an empty selection only shows a notice. With
	 * ring info and an empty selection, it offers to delete the ring's current setting. Otherwise
	 * it sets rings for the selection if at least one number is found.
	 */
	private View.OnClickListener mCompleteClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			List<ContactInfo> selectedList = ContactListView.getSelectedContactList();
			if (mInfo == null) {
				if (selectedList.size() == 0) {
					AppManager.makeText(mContext, R.string.no_select);
					return;
				}
			} else if (selectedList.size() == 0) { // 判断没有选择联系人 删除呼叫主题
				// If the ring has no caller, the same no-selection notice is shown and no dialog
				// appears.
				if(TextUtils.isEmpty(mInfo.getCaller())){
					AppManager.makeText(mContext, R.string.no_select);
					return;
				}
				
				DialogUtil.affirmDialog(mContext, mContext.getString(R.string.del_contact), null, new View.OnClickListener() {
					public void onClick(View view) {
						// Runs only after the user confirms. On success it shows a message and
						// closes the screen; on failure the screen stays open with no message.
						AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.DEL_CRBT, (Activity)mContext, new AsyncTaskManager.AsyncTaskListener(){
							public void onFailListener(Object obj) {}
							public void onSuccessListener(Object obj) {
								AppManager.makeText(mContext, R.string.clear_success);
								finish();
							}}, mInfo.getTrackid(), "-2");
					}
				});
				return;
			}
			// 批量设置
			int number = DialogUtil.getContactCallerCount(selectedList);
			// A count of zero means no number was found across the selection, so only a notice is
			// shown.
			if (number == 0) {
				AppManager
						.makeText(mContext, R.string.contact_no_number);
			} else {
				DialogUtil.affirmContactsRingDialog(mContext, mInfo,
						selectedList, mSetType);
			}
		}
	};
	
	/**
	 * Public static handle to this screen, non-null only between onCreate and onDestroy.
	 */
	public static SelectContactActivity INSTANCE;
	/**
	 * Reference list for contact ids: getData and onActivityResult only rebind or add a pick when
	 * an equal id is found here.
	 */
	public static List<ContactInfo> contactInfoList;
	
	public ContactListView getContactListView(){
		return mContactListView;
	}
	
	public MultiHorizontalLayout getMultiHorizontalLayout(){
		return mHorizontalLayout;
	}
	
	public LinearLayout getSelectedLayout(){
		return mSelectedLayout;
	}	
	
	/**
	 * Handles two kinds of return. From the search screen, an empty or missing pick list only
	 * refreshes the list, and in ring mode it also hides the strip if nothing is selected.
	 * Otherwise ring mode replaces the whole selection, while contact mode keeps only the first
	 * pick and scrolls to its letter group. A RESULT_OK from CrbtReplaceActivity is passed on and
	 * this screen closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			if (Constant.RequestCode.CONTACT_CODE == requestCode) {
				if (data != null) {
					Object[] contactInfos = (Object[])data.getSerializableExtra("selected_key");
					if (contactInfos == null || contactInfos.length <= 0) {
						if(mSetType == Type.SET_RING){
							if(ContactListView.getSelectedContactList().size()==0){
								((SelectContactActivity)mContext).getMultiHorizontalLayout().removeAllViews();
								((SelectContactActivity)mContext).getSelectedLayout().setVisibility(View.GONE);
							}
							mContactListView.notifyDataSetChanged();
						}else if(mSetType == Type.SET_CONTACT){
							mContactListView.notifyDataSetChanged();
						}
						return;
					}
					if(mSetType == Type.SET_RING){
						ContactListView.getSelectedContactList().clear();
						((SelectContactActivity)mContext).getMultiHorizontalLayout().removeAllViews();
						// For each returned pick, every contactInfoList entry with the same id is
						// added, so a pick with no match is dropped.
						for (Object item : contactInfos) {
							ContactInfo contactInfo = (ContactInfo) item;
							for (ContactInfo me : contactInfoList) {
								if(contactInfo.getContactId() == me.getContactId()){
									ContactListView.getSelectedContactList().add(me);
									((SelectContactActivity)mContext).getMultiHorizontalLayout().addView(me);
									// The strip is made visible once a contact has been added.
									((SelectContactActivity)mContext).getSelectedLayout().setVisibility(View.VISIBLE);
								}
							}
						}
						mContactListView.notifyDataSetChanged();
					}else if(mSetType == Type.SET_CONTACT){
						// Contact mode is single-select: only the first returned pick is used, and
						// it replaces any earlier selection.
						ContactInfo contactInfo = (ContactInfo) contactInfos[0];
						ContactInfo matched = null;
						for (ContactInfo me : contactInfoList) {
							if(contactInfo.getContactId()==me.getContactId()){
								matched = me;
								ContactListView.getSelectedContactList().clear();
								ContactListView.getSelectedContactList().add(me);
								mContactListView.notifyDataSetChanged();
								break;
							}
						}
						// If no local contact has that id, the selection stays unchanged and the
						// list does not scroll.
						if (matched == null) {
							return;
						}
						
						// 滚动到所选联系人所在的字母分组
						for (Object item : mContactListView.getAdapterList()) {
							BaseGroupListView.ItemInfo itemInfo = (BaseGroupListView.ItemInfo) item;
							// A group is matched when its tab text equals the first character of
							// the contact's pinyin; for example, a pinyin starting with "z"
							// matches the item whose tab is "z". Only the first matching item is
							// used.
							if(itemInfo.tab.equals(Character.valueOf(matched.getPinyin().charAt(0)).toString())){
								final int index = mContactListView.getAdapterList().indexOf(itemInfo);
								// The jump waits 500 ms on a background thread and is then posted
								// to the UI thread, so it comes after the refresh above rather
								// than in the same pass.
								new Thread(){
									public void run(){
										try {
											sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										((Activity)mContext).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mContactListView.setSelection(index);
											}
										});
									}
								}.start();
								
								break;
							}
						}
					}

				}
			} else if (requestCode == CrbtReplaceActivity.REQUEST_CODE) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}	
	
	/**
	 * Mode values for the "action" extra. SET_RING keeps several picks and SET_CONTACT keeps one.
	 */
	public class Type {
		public static final int SET_RING = 0;
		public static final int SET_CONTACT = 1;
	}
	
}
