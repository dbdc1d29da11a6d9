/*
 * Shows Part.PartInfo entries as TopItemView rows, with the haul feature turned off and no
 * dividers. Rows are inflated once and reused through convertView. Tapping a row opens
 * ThemeDetailActivity with that row's entry. Scroll callbacks record the visible range, so that
 * when scrolling stops with the last row in view, mFooterListener is called to load more.
 * notifyDataSetChanged(totalCount) shows the "more" footer only while loaded rows fall short of
 * the total.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torvira.api.bean.Part;
import com.ixvitro.activities.ThemeDetailActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.TopItemView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class TopListView extends BaseListView
{
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;

    public TopListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TopListView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setHaul(false);
        setDividerHeight(0);
        // The footer's own tap does nothing; more rows are requested from onScrollStateChanged.
        initFooterView(R.string.more, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
    }

    @Override
    public View getBaseView(LayoutInflater layoutInflater, List<?> list, int position, View convertView, ViewGroup parent)
    {
        Part.PartInfo info = (Part.PartInfo) list.get(position);
        View view = convertView;
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.item_top_list, null);
        }

        // This cast relies on the root of item_top_list being a TopItemView.
        final TopItemView topItemView = (TopItemView) view;

        topItemView.bind(info);
        return view;
    }

    @Override
    public void haulChangeOperation()
    {
        if (mHaulListener != null)
        {
            mHaulListener.onHaul();
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Example: with 30 rows loaded and a total of 45, the footer shows; with a total of 30 or
     * fewer, or with no rows, it hides.
     */
    public void notifyDataSetChanged(int totalCount)
    {
        List<?> list = getAdapterList();
        if (ListUtil.isEmpty(list) || totalCount <= list.size())
        {
            showFootView(false);
        } else
        {
            showFootView(true);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(mContext, ThemeDetailActivity.class);
        // The entry passed on is the clicked view's tag, not list.get(position).
        intent.putExtra("info", (Part.PartInfo) view.getTag());
        ActivityManager.showActivity(mContext, intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The parent's handling runs before the end-of-list check.
        super.onScrollStateChanged(view, scrollState);

        // Example: with first 15 and 5 visible out of 20, 15+5 equals 20, so the last row is on
        // screen.
        if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount)
        {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                if (mFooterListener != null)
                {
                    mFooterListener.onClick();
                }
            }
        }
    }

}
