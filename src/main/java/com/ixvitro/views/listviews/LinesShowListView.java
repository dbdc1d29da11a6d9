/*
 * Lists text lines with their show counts. Tapping a row opens LinesShowOperationActivity with the
 * line under the "info" extra. When AudioMixActivity reports itself as the source, the activity
 * starts with request code 4369 and the current screen stays open. Otherwise the current screen
 * finishes, after either returning the intent as its OK result (when RecordActivity is the source)
 * or starting the activity directly.
 */
package com.ixvitro.views.listviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvira.api.bean.Lines;
import com.ixvitro.activities.AudioMixActivity;
import com.ixvitro.activities.LinesShowOperationActivity;
import com.ixvitro.activities.RecordActivity;
import com.ixvitro.manager.ActivityManager;
import com.ralveno.yilingFree.R;

import java.util.List;

public class LinesShowListView extends BaseListView {

	public LinesShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinesShowListView(Context context) {
		super(context);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent) {
		final Lines.LinesInfo info = (Lines.LinesInfo) list.get(position);
		
		View view;
		if(convertView==null){
			view = inflater.inflate(R.layout.lines_show_list_item_view, null);
		}else{
			view = convertView;
		}
		
		TextView nameView = (TextView)view.findViewById(R.id.name);
		TextView showCountView = (TextView)view.findViewById(R.id.show_count);
		nameView.setText(info.getContent());
		// show_count is a format string filled in with the line's show number.
		showCountView.setText(mContext.getString(R.string.show_count, info.getShownum()));
		// The listener covers the whole row and is replaced on each bind, so it targets the line
		// this row currently shows.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LinesShowOperationActivity.class);
				intent.putExtra("info", info);
				if(AudioMixActivity.isFromAudioMix()){
					ActivityManager.showActivity(mContext, intent, 4369);
				}else{
					if (RecordActivity.isFromRecord()) {
						((Activity)mContext).setResult(Activity.RESULT_OK, intent);
					} else {
						ActivityManager.showActivity(mContext, intent);
					}
					((Activity)mContext).finish();
				}
			}
		});
		return view;
	}

}
