/*
 * Entry screen for the ring-making tools: each of four tiles opens a different activity through
 * ActivityManager, and the import tile opens ImportActivity with type 1.
 */
package com.ixvitro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitro.activities.AudioMixActivity;
import com.ixvitro.activities.ImportActivity;
import com.ixvitro.activities.LinesShowActivity;
import com.ixvitro.activities.RecordActivity;
import com.ixvitro.manager.ActivityManager;
import com.ralveno.yilingFree.R;

public class DiyFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.diy_fram_new, container, false);
		init(v);
		return v;
	}
	private void init(View v) {
		// The four ids registered here are the only ones onClick handles.
		v.findViewById(R.id.cut_a).setOnClickListener(this);
		v.findViewById(R.id.record_a).setOnClickListener(this);
		v.findViewById(R.id.lines_show).setOnClickListener(this);
		v.findViewById(R.id.audio_mix).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cut_a: {
			// This tile uses type 1, whereas DefaultRingFragment opens the same ImportActivity
			// with type 2 when picking a ring.
			Intent Intent=new Intent(getActivity(),ImportActivity.class);
			Intent.putExtra("type", 1);
			ActivityManager.showActivity(getActivity(), Intent);
			break;
		}
		case R.id.record_a: {
			// The other tiles pass only the activity class, with no extras.
			ActivityManager.showActivity(getActivity(), RecordActivity.class);
			break;
		}
		case R.id.lines_show: {
			ActivityManager.showActivity(getActivity(), LinesShowActivity.class);
			break;
		}
		case R.id.audio_mix: {
			ActivityManager.showActivity(getActivity(), AudioMixActivity.class);
			break;
		}
		}
	}
	

	
}
