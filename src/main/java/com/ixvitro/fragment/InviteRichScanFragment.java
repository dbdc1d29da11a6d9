/*
 * Shows the static invite_richscan_fram layout; attachToRoot is false because the fragment manager
 * adds the returned view to the container itself.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralveno.yilingFree.R;

public class InviteRichScanFragment extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.invite_richscan_fram, container, false);
	}
	
	
}
