/*
 * Shows the locally stored contacts in a grid, or a placeholder with an add button when there is
 * no user, getIstruemobile is false, or there are no contacts. Contacts are loaded off the main
 * thread by the getContactInfo task, which bindDataToView starts. Its result builds the adapter
 * and then calls onResume to decide again whether the grid or the placeholder is shown. Returns
 * from the contact picker and the friend screen reload the list. The static isRefresh flag lets
 * other code ask for a reload the next time this fragment resumes or becomes visible.
 */
package com.ixvitro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.User;
import com.torvira.control.LoadingDialog;
import com.ixvitro.activities.FriendActivity;
import com.ixvitro.activities.LoginActivity;
import com.ixvitro.adapter.ContactAdapter;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;

public class ContactFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mNoContactLayout;
	private Button mAddContactButton;
	private TextView tv_contact_tip;
	private GridView mGridView;
	private ContactAdapter mAdapter = null;
	/**
	 * Static, so all instances share it. Outside code sets it, and it is cleared each time a
	 * reload starts here.
	 */
	public static boolean isRefresh = false;

	@Override
	public void bindDataToView() {
		super.bindDataToView();
		// Every call starts a new load, not only the first one, which is why the result handlers
		// below can call it to reload.
		new getContactInfo(getActivity(), R.string.get_data,
				R.string.get_data_faild).execute();
		isRefresh = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The picked contact is saved locally. A false return shows the not_add_again message
			// and skips the reload.
			case Constant.RequestCode.CONTACT_CODE:// 选择联系人返回
				if (data != null) {
					ContactInfo c = (ContactInfo) data.getExtras().get("info");
					if (ContactsManager.addContactToLoc(getActivity(), c)) {
						bindDataToView();
					} else {
						AppManager.makeText(getActivity(),
								R.string.not_add_again);
					}
				}
				break;
			// This is the request code passed when opening FriendActivity in mItemClickListener,
			// so coming back from that screen with RESULT_OK reloads the contacts.
			case 4372:
				bindDataToView();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contact:
			User user = UserManager.getUser(getActivity());
			// Adding needs a user whose getIstruemobile is true. Anyone else is sent to the login
			// screen first.
			if (user == null || !user.getIstruemobile()) {
				ActivityManager.showActivity(getActivity(), LoginActivity.class);
			} else {
				ActivityManager.showContactActivity(getActivity(), null, 1);
			}
			break;
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			ContactInfo info = mAdapter.getList().get(position);
			// An item of kind 1 opens the contact picker, as the add button does. Any other item
			// opens the friend screen for that contact.
			if (info.getKind() == 1) { // 添加联系人入口
				ActivityManager.showContactActivity(getActivity(), null, 1);
			} else {
				Intent intent = new Intent(getActivity(), FriendActivity.class);
				intent.putExtra("info", info);
				ActivityManager.showActivity(getActivity(), intent, 4372);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_fram, container, false);
		mNoContactLayout = (LinearLayout) view
				.findViewById(R.id.no_contact_layout);
		mAddContactButton = (Button) view.findViewById(R.id.add_contact);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		tv_contact_tip = (TextView) view.findViewById(R.id.tv_contact_tip);
		mAddContactButton.setOnClickListener(this);
		mGridView.setOnItemClickListener(mItemClickListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = UserManager.getUser(getActivity());
		if (user == null || !user.getIstruemobile()) {
			tv_contact_tip.setText(R.string.add_contact_tip);
			mNoContactLayout.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			tv_contact_tip.setText(R.string.add_contact_prompt);
			// With a valid user, the grid shows only when an adapter exists and holds at least one
			// contact.
			if (mAdapter == null || mAdapter.getList().size() <= 0) {
				mNoContactLayout.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				mNoContactLayout.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			}
		}
		if (isRefresh && mIsCreated) {
			bindDataToView();
			isRefresh = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Like onResume this path checks mIsCreated, so it does not run before the views are
		// created.
		if (isVisibleToUser && isRefresh && mIsCreated) {
			bindDataToView();
			isRefresh = false;
		}
	}

	private class getContactInfo extends
			LoadingDialog<Void, ArrayList<ContactInfo>> {

		public getContactInfo(Activity activity, int messageRes,
				int failMessageRes) {
			super(activity, messageRes, failMessageRes);
		}

		@Override
		public ArrayList<ContactInfo> doInBackground(Void... params) {
			// Runs on a background thread, so it only reads the stored list and leaves all view
			// changes to doStuffWithResult.
			ArrayList<ContactInfo> list = (ArrayList<ContactInfo>) ContactsManager
					.getLocContactList(getActivity());
			return list;
		}

		@Override
		public void doStuffWithResult(ArrayList<ContactInfo> list) {
			// A non-empty result builds a fresh adapter and then reuses onResume's visibility
			// rules. An empty result drops the adapter, so later resumes keep the placeholder.
			if (!ListUtil.isEmpty(list)) {
				mNoContactLayout.setVisibility(View.GONE);
				mAdapter = new ContactAdapter(getActivity());
				mAdapter.setList(list);
				mGridView.setAdapter(mAdapter);
				onResume();
			} else {
				mNoContactLayout.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				mAdapter = null;
			}
		}

	}

}
