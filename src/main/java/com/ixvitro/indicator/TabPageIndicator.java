package com.ixvitro.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.yilingFree.R;

/**
 * ViewPager 上方的标签栏：标题取自适配器的 getPageTitle，点标签翻到该页，翻页时选中对应标签 <br>
 * 标签的样式取主题属性 vpiTabPageIndicatorStyle
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the page index set in notifyDataSetChanged.
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The same pager again is ignored and tabs are not rebuilt; call notifyDataSetChanged
		// after adapter changes.
		if (mViewPager == view) {
			return;
		}
		mViewPager = view;
		// Takes over the pager's listener; others must register through setOnPageChangeListener,
		// which forwards the calls.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// The pager must already have an adapter.
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			tab.setText(title == null ? "" : title);
			tab.setTag(i);
			tab.setOnClickListener(mTabClickListener);
			// Weight 1 with fillViewport spreads the tabs across the width when they all fit.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection when the count shrinks; with no tabs the index is -1 and none is
		// selected.
		selectTab(Math.min(mSelectedTabIndex, count - 1));
		requestLayout();
	}

	/**
	 * 选中标签，并把它滚到标签栏中间
	 */
	private void selectTab(int index) {
		mSelectedTabIndex = index;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == index);
		}
		if (index >= 0 && index < mTabLayout.getChildCount()) {
			final View tab = mTabLayout.getChildAt(index);
			// Posted so the tab has its laid-out position and width before scrolling.
			post(new Runnable() {
				@Override
				public void run() {
					// e.g. bar width 400, tab left 500 and width 100 scrolls to 350, centring the
					// tab.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
