package com.ixvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子view从左到右排列，一行放不下的换到下一行 <br>
 * 可把一行的剩余宽度平均分给该行的子view
 */
public class FlowLayout extends ViewGroup {

	/**
	 * 子view之间的横向、纵向间距（dp）
	 */
	private static final int SPACING_DP = 10;

	private int mSpacing;
	/**
	 * 是否使用平均剩余空间
	 */
	private boolean mUsesSurplusSpacing;
	/**
	 * 一行至少有几个子view才使用平均剩余空间
	 */
	private int mMinUsesSurplusSpacingCount;
	private List<List<View>> mLines = new ArrayList<List<View>>();
	private List<Integer> mLineHeights = new ArrayList<Integer>();

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dp is converted to pixels and rounded, e.g. 10 dp at density 1.5 gives 15 px.
		mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setUsesSurplusSpacing(boolean usesSurplusSpacing) {
		mUsesSurplusSpacing = usesSurplusSpacing;
		requestLayout();
	}

	public void setMinUsesSurplusSpacingCount(int count) {
		mMinUsesSurplusSpacingCount = count;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		mLines.clear();
		mLineHeights.clear();
		List<View> line = null;
		int lineWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A child goes to a new line when it does not fit after one spacing. A child wider
			// than the line still gets a line of its own.
			if (line == null || lineWidth + mSpacing + child.getMeasuredWidth() > width) {
				line = new ArrayList<View>();
				mLines.add(line);
				lineWidth = child.getMeasuredWidth();
			} else {
				lineWidth += mSpacing + child.getMeasuredWidth();
			}
			line.add(child);
		}

		int height = getPaddingTop() + getPaddingBottom();
		for (List<View> views : mLines) {
			int used = (views.size() - 1) * mSpacing;
			int lineHeight = 0;
			for (View child : views) {
				used += child.getMeasuredWidth();
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			}
			// 剩余宽度平均加到该行每个子view的宽度上
			if (mUsesSurplusSpacing && views.size() >= mMinUsesSurplusSpacingCount && width > used) {
				// Example: width 400, spacing 15 and three children 100 wide give used = 330 and
				// extra = 70 / 3 = 23 each, leaving 1 px. With the count at its default of 0,
				// every line qualifies.
				int extra = (width - used) / views.size();
				for (View child : views) {
					// The children are measured again EXACTLY so onLayout places them at the
					// widened size. Line height was taken before.
					child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + extra, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
				}
			}
			mLineHeights.add(lineHeight);
			height += lineHeight;
		}
		// Spacing goes only between lines, not after the last one.
		height += Math.max(0, mLines.size() - 1) * mSpacing;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		for (int i = 0; i < mLines.size(); i++) {
			int left = getPaddingLeft();
			for (View child : mLines.get(i)) {
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				left += child.getMeasuredWidth() + mSpacing;
			}
			// Each line moves down by its tallest child plus one spacing.
			top += mLineHeights.get(i) + mSpacing;
		}
	}
}
