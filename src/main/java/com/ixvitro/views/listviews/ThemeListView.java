/*
 * Lays out theme entries as a growing vertical column inside a ScrollView instead of a recycling
 * list. setAdapter takes a page of Part.PartInfo and appends one freshly inflated row per entry to
 * a single LinearLayout. mCount keeps a running total across calls, and the "more" footer is
 * re-appended after the rows while that total is below the server count. Scrolling down to the end
 * of the content calls FooterListener so the caller can fetch and pass the next page. Tapping a
 * row opens ThemeDetailActivity with that entry under "info".
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvira.api.bean.Part;
import com.ixvitro.activities.ThemeDetailActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.ThemeItemView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeListView extends ScrollView implements AbsListView.OnScrollListener
{
    private Context mContext;
    private LinearLayout mLayout;
    private View mFootView;
    private List<Part.PartInfo> mList;
    private FooterListener mFooterListener;

    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mCount;

    public ThemeListView(Context context)
    {
        super(context);
        mContext = context;
        // One LinearLayout holds every row from every page. It is attached as this ScrollView's
        // only child on the first non-empty refresh.
        mLayout = new LinearLayout(mContext);
        initFootView();
    }

    private void initFootView()
    {
        // The footer's own tap handler is empty, so loading more depends on the scroll callbacks
        // below.
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.list_foot_view, null);
        TextView footText = (TextView) mFootView.findViewById(R.id.foot_text);
        footText.setText(R.string.more);

        mFootView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    /**
     * A null or empty page is ignored, and the rows already shown stay in place.
     */
    public void setAdapter(List<Part.PartInfo> list, int count)
    {
        if (ListUtil.isEmpty(list))
        {
            return;
        }

        mList = list;
        notifyDataSetChanged(count);
    }

    /**
     * This never returns null: an empty or missing list is replaced by a new ArrayList.
     */
    public List<Part.PartInfo> getAdapterList()
    {
        if (ListUtil.isEmpty(mList))
        {
            mList = new ArrayList<Part.PartInfo>();
        }
        return mList;
    }

    public void setFooterListener(FooterListener listener)
    {
        mFooterListener = listener;
    }

    private void notifyDataSetChanged(int totalCount)
    {
        if (ListUtil.isEmpty(mList))
        {
            return;
        }

        // mCount adds each page's size. Example: pages of 20, 20 and 10 against a total of 50 give
        // 20, 40 and then 50, so the footer appears after the first two pages but not after the
        // third.
        mCount += mList.size();
        // The footer is taken out before the new rows are added, so when it is re-added it sits
        // below them.
        mLayout.removeView(mFootView);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        for (final Part.PartInfo info : mList)
        {
            // Rows are never reused: every call inflates new views and adds them to those already
            // in the layout.
            ThemeItemView itemView = (ThemeItemView) layoutInflater.inflate(R.layout.theme_list_item_view, null);
            itemView.bind(info);
            itemView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Each listener captures its own final info, so a tap opens the entry of that
                    // row.
                    Intent intent = new Intent(mContext, ThemeDetailActivity.class);
                    intent.putExtra("info", info);
                    ActivityManager.showActivity(mContext, intent);
                }
            });
            mLayout.addView(itemView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (mCount < totalCount)
        {
            mLayout.addView(mFootView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // The layout is added only once; later pages grow it in place.
        if (getChildCount() == 0)
        {
            addView(mLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // These positions are stored for the end-of-list check in onScrollStateChanged.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.i("aaa", "getScrollY=" + getScrollY() +
                " getHeight=" + getHeight() +
                " computeVerticalScrollRange=" + computeVerticalScrollRange());
        getScrollY();
        getHeight();
        computeVerticalScrollRange();

        // On reaching the bottom of the list, the footer listener fires to load more.
        int range = computeVerticalScrollRange();
        // This fires only on the scroll step that crosses the bottom. Example: with height 800 and
        // range 2000, moving from 1150 to 1200 triggers it, but a later step from 1200 does not,
        // because old position plus height is already at the range.
        if (oldt + getHeight() < range && t + getHeight() >= range)
        {
            if (mFooterListener != null)
            {
                mFooterListener.onClick();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The listener is called when the last item is on screen and scrolling comes to rest.
        if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount)
        {
            if (scrollState == SCROLL_STATE_IDLE)
            {
                if (mFooterListener != null)
                {
                    mFooterListener.onClick();
                }
            }
        }
    }

    /**
     * This is the single callback used to ask the owner for the next page.
     */
    public interface FooterListener
    {
        public void onClick();
    }
}
