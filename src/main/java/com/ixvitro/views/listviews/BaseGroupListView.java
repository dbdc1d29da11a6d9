/*
 * Keeps a list grouped under tab headings, with the current heading pinned at the top.
 * setItemInfoList turns flat entries into an adapter list, putting a TAB item before each run of
 * entries with the same tab. On each scroll, onScroll reads the first visible item's tab into the
 * header view, decides whether the header shows, and lays it out. It pushes the header up as the
 * next heading nears. onMeasure sizes the header, and dispatchDraw draws it over the rows.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torvira.api.bean.BaseModel;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseGroupListView extends BaseListView {

	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private TextView mHeadTabView;
	private boolean mHeadTabViewVisible = false;

	public BaseGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if ((mHeadTabView != null) && (mHeadTabViewVisible)) {
			// The header is drawn after the children, so it covers the rows beneath it.
			drawChild(canvas, mHeadTabView, getDrawingTime());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeadTabView != null) {
			// The header is measured with the list's own specs, and its size is kept for the later
			// layout calls in onScroll.
			measureChild(mHeadTabView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeadTabView.getMeasuredWidth();
			mHeaderViewHeight = mHeadTabView.getMeasuredHeight();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		List list = getAdapterList();
		if (mHeadTabView == null || ListUtil.isEmpty(list)) {
			return;
		}

		/* 获取第一个item */
		Object obj = list.get(firstVisibleItem);
		// Assumes the adapter list matches the adapter positions passed in by the scroll callback.
		if ((obj == null) || (!(obj instanceof ItemInfo))) {
			return;
		}
		ItemInfo itemInfo = (ItemInfo) obj;

		ItemInfo nextItemInfo = null;
		int nextItemIndex = firstVisibleItem + 1;
		if (nextItemIndex < totalItemCount) {
			obj = getAdapterList().get(nextItemIndex);
			nextItemInfo = (ItemInfo) obj;
		}

		/* 设置标签内容 */
		mHeadTabView.setText(itemInfo.tab.toUpperCase());

		/* 根据 item 的状态设置 title 是否需要显示 */
		View firstVisible = getChildAt(0);
		View secondVisible = getChildAt(1);
		if ((firstVisible == null) || (secondVisible == null)) {
			return;
		}
		// The header stays hidden at the very top of the list and when no next item exists.
		if ((nextItemInfo == null)
				|| (firstVisibleItem == 0 && firstVisible.getTop() == 0)) {
			mHeadTabViewVisible = false;
		} else if (nextItemInfo.type == ItemInfo.Type.TAB) {
			int top = secondVisible.getTop();
			// A header 40 high with the next heading's top at 25 gives align -15, so the pinned
			// header spans -15 to 25 and is pushed up by the heading.
			int align = (top < mHeaderViewHeight) ? top - mHeaderViewHeight : 0;
			if (mHeadTabView.getTop() != align) {
				mHeadTabViewVisible = true;
				mHeadTabView.layout(0, align, mHeaderViewWidth, align
						+ mHeaderViewHeight);
			}
		} else if (firstVisible.getTop() != 0) {
			mHeadTabViewVisible = true;
			mHeadTabView.layout(0, 0, mHeaderViewWidth, 0 + mHeaderViewHeight);
		}
	}

	public void setHeaderTabView(View view) {
		mHeadTabView = (TextView) view;

		if (mHeadTabView != null) {
			// Fading edges are turned off whenever a header view is set.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * Only CONTENT entries are copied; a TAB item is made each time the tab differs from the one
	 * before. Tabs A, A, B give [TAB A, A, A, TAB B, B]. A tab that comes back later gets a second
	 * heading. Every tab must be non-null, since equals is called on it.
	 */
	public void setItemInfoList(ItemInfoList list) {
		List _list = new ArrayList();
		List<ItemInfo> listInfo = null;
		listInfo = list.getItemInfoList();
		String tag = null;
		String tmp = null;
		for (ItemInfo itemInfo : listInfo) {
			tmp = itemInfo.tab;
			if (!tmp.equals(tag)) {
				tag = tmp;
				_list.add(new ItemInfo(tmp));
			}
			if (itemInfo.type == ItemInfo.Type.CONTENT) {
				_list.add(itemInfo);
			}
		}
		setAdapter(_list);
	}

	public static class ItemInfo {
		public Object info;

		public String tab;

		public int type;

		public ItemInfo(String tab) {
			this.tab = tab;
			type = Type.TAB;
		}

		public ItemInfo(String tab, Object info) {
			this.tab = tab;
			this.info = info;
			type = Type.CONTENT;
		}

		public static class Type {
			public static final int CONTENT = 0;
			public static final int TAB = 1;
		}
	}

	public static class ItemInfoList extends BaseModel {
		private List<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
		private List<String> tabList = new ArrayList<String>();
		private int tabCount;

		/**
		 * tabCount counts distinct keys, but tabList keeps duplicates: adding "A", "A", "B" gives
		 * tabCount 2 and three entries in tabList.
		 */
		public void addItemInfo(String key) {
			itemInfoList.add(new ItemInfo(key));
			if (!tabList.contains(key)) {
				tabCount++;
			}
			tabList.add(key);
		}

		public void addItemInfo(String key, ContactInfo contactInfo) {
			itemInfoList.add(new ItemInfo(key, contactInfo));
			if (!tabList.contains(key)) {
				tabCount++;
			}
			tabList.add(key);
		}

		public List<ItemInfo> getItemInfoList() {
			return itemInfoList;
		}

		public int getTabCount() {
			return tabCount;
		}

		public boolean isEmpty() {
			return ListUtil.isEmpty(itemInfoList);
		}
	}

}
