/*
 * Loads the device contacts through a LoadingDialog, whose doInBackground runs the query and whose
 * doStuffWithResult receives the list. It then shows them in an InviteListView set to type 1.
 * bindDataToView starts the load, so the list from onCreateView must already exist.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.control.LoadingDialog;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.InviteListView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class InviteContactFragment extends BaseFragment{
	private InviteListView mListView;
	public InviteContactFragment(){
	}
	
	private void getData(){
		new LoadingDialog<Object, List<ContactInfo>>(getActivity(),R.string.get_data,R.string.get_data_faild){
			@Override
			public List<ContactInfo> doInBackground(Object... params) {
				return ContactsManager.getContacts(mActivity, null);
			}
			@Override
			public void doStuffWithResult(List<ContactInfo> result) {
				// When ListUtil reports the result as empty, the list keeps whatever adapter it
				// already had instead of being cleared.
				if(!ListUtil.isEmpty(result)){
					mListView.setAdapter(result);
				}
			}
		}.execute();
	}

	@Override
	public void bindDataToView() {
		super.bindDataToView();
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListView = new InviteListView(getActivity());
		mListView.setType(1);
		return mListView;
	}
}
