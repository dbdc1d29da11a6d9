package com.ixvitro.utils;

import android.content.Context;
import android.widget.TextView;

import com.ixvitro.views.Ruler;
import com.ixvitro.views.listviews.BaseGroupListView;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * 联系人列表右侧字母表：滑到某个字母时列表跳到该字母的分组
 */
public class RulerUtil {

	private Context mContext;
	private BaseGroupListView mListView;
	private TextView mDialogText;

	public RulerUtil(Context context, BaseGroupListView listView, TextView dialogText) {
		mContext = context;
		mListView = listView;
		mDialogText = dialogText;
	}

	public Ruler.OnScrollListener getScrollViewHandler() {
		return new Ruler.OnScrollListener() {

			@Override
			public void scrollTo(int index) {
				// index must lie within the alphabet string. The letter is shown even when the
				// list is empty.
				String letter = String.valueOf(mContext.getText(R.string.alphabet).charAt(index));
				mDialogText.setText(letter);
				List list = mListView.getAdapterList();
				if (ListUtil.isEmpty(list)) {
					return;
				}
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					if (obj instanceof BaseGroupListView.ItemInfo) {
						BaseGroupListView.ItemInfo info = (BaseGroupListView.ItemInfo) obj;
						// Only TAB rows are group headers. The first one whose tab matches the
						// letter, ignoring case, is selected. Without a match the list does not
						// move.
						if (info.type == BaseGroupListView.ItemInfo.Type.TAB
								&& letter.equalsIgnoreCase(info.tab)) {
							mListView.setSelection(i);
							return;
						}
					}
				}
			}

			@Override
			public void scrollFinished() {
			}
		};
	}
}
