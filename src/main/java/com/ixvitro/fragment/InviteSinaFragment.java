/*
 * Shows either an authorization prompt or a friend list, depending on whether SinaWeiBoManager
 * reports an account bound. onCreateView sets the starting visibility and wires the authorize
 * button. A successful authorization calls bindDataToView again, which fetches the friend list
 * behind a progress indicator, fills the type-2 list and swaps the prompt for the list.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvitro.manager.SinaWeiBoManager;
import com.ixvitro.views.listviews.InviteListView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class InviteSinaFragment extends BaseFragment{
	private InviteListView mListView;
	private LinearLayout mNoAuthorizeLayout;
	
	@Override
	public void bindDataToView() {
		super.bindDataToView();
		// Nothing is fetched while unbound, so the prompt set up in onCreateView stays visible.
		if(SinaWeiBoManager.getInstance().isBind(getActivity())){
			showProgress(getActivity());
			SinaWeiBoManager.getInstance().getFriendList(getActivity(), new SinaWeiBoManager.SinaWeiBoListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onComplete(Object result) {
					dismissProgress(getActivity());
					// The listener hands back a plain Object, cast here to a raw List before going
					// to the adapter.
					List contacts = (List) result;
					mListView.setAdapter(contacts);
					mNoAuthorizeLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invite_sina_fram, container, false);
		mListView = (InviteListView) view.findViewById(R.id.listview);
		mListView.setType(2);
		mNoAuthorizeLayout = (LinearLayout) view.findViewById(R.id.no_authorize_layout);
		final Button button = (Button) view.findViewById(R.id.authorize_sina);
		if(SinaWeiBoManager.getInstance().isBind(getActivity())){
			mNoAuthorizeLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			mNoAuthorizeLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		//授权绑定
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SinaWeiBoManager.getInstance().authorize(getActivity(), new SinaWeiBoManager.SinaWeiBoListener() {
					@Override
					public void onComplete(Object result) {
						// The result is unboxed as a Boolean; false leaves the prompt in place and
						// makes no fetch.
						if((Boolean)result)
							bindDataToView();
					}
				});
			}
		});
		return view;
	}
}
