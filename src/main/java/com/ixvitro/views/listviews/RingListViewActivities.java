/*
 * Shows a list of Ring.RingInfo rows in which tapping a row plays that ring or closes it. Each row
 * is inflated once, reused when the list hands back a convertView, and bound through
 * RingItemViewActivities with this list as its owner. A click stops the current playback and then
 * either starts the tapped ring and records it as selected, or clears the selection. The list is
 * then redrawn and scrolled so the opened row stays in view. notifyDataSetChanged(totalCount)
 * shows the "more" footer while the server total exceeds the loaded rows, and the footer forwards
 * taps to mFooterListener.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.PlayManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.RingItemViewActivities;
import com.ralveno.yilingFree.R;

import java.util.List;

public class RingListViewActivities extends BaseListView implements RingItemViewActivities.RingList
{
    private String mSelectedId;
    private Ring.RingInfo mSelectedInfo;
    private int mFirstVisibleItem;
    private int mVisibleItemCount;

    public RingListViewActivities(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RingListViewActivities(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        // The footer's tap is passed on to mFooterListener only when one has been set; with none
        // set, the tap does nothing.
        initFooterView(R.string.more, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mFooterListener != null)
                {
                    mFooterListener.onClick();
                }
            }
        });
    }

    private void selectItem(View view, Ring.RingInfo info)
    {
        // The play id is read before playback is stopped, so it describes what was playing at the
        // moment of the click.
        String playId = PlayRingManager.getPlayId();
        PlayManager.getPlayInstance().stop();

        // A play URL containing ".tmpmusic" is cleared to null before the item is played.
        if (info.getPlayurl() != null)
        {
            if (info.getPlayurl().contains(".tmpmusic"))
            {
                info.setPlayurl(null);
            }
        }

        // An opened item that is still playing gets closed; otherwise it starts playing
        if (!isOpened(info) || playId == null)
        {
            // When playback starts, the whole list is redrawn so that every row can update its
            // playing state.
            PlayRingManager.setPlayListener(new PlayRingManager.PlayListener()
            {
                @Override
                public void onComplete()
                {
                }

                @Override
                public void onStart()
                {
                    RingListViewActivities.this.notifyDataSetChanged();
                }
            });
            
            // This cast relies on the clicked view being a row inflated by getBaseView.
            RingItemViewActivities ringItemView = (RingItemViewActivities) view;
            ringItemView.play(info);
            selected(info);
        } else
        {
            clearSelected();
        }
    }

    /**
     * This records both the track id and the info; isOpened only compares the id.
     */
    public void selected(Ring.RingInfo info)
    {
        mSelectedId = info.getTrackid();
        mSelectedInfo = info;
    }

    /**
     * Clearing the selection also stops PlayRingManager playback, so a closed row never keeps
     * playing.
     */
    public void clearSelected()
    {
        mSelectedId = null;
        mSelectedInfo = null;
        PlayRingManager.stop();
    }

    public String getSelectedId()
    {
        return mSelectedId;
    }
    
    public void setSelectedId(String id){
    	this.mSelectedId=id;
    }
    public Ring.RingInfo getSelectedInfo(){
    	return mSelectedInfo;
    }
    public void setSelectedInfo(Ring.RingInfo info){
    	this.mSelectedInfo=info;
    }

    /**
     * The comparison goes through equals on the info's track id, so a null mSelectedId always
     * gives false.
     */
    public boolean isOpened(Ring.RingInfo info)
    {
        return info.getTrackid().equals(mSelectedId);
    }

    @Override
    public View getBaseView(LayoutInflater layoutInflater, List<?> list, int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView is rebound to the new info rather than inflated again.
        Ring.RingInfo info = (Ring.RingInfo) list.get(position);
        View view = convertView;
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.ring_list_item_view_activities, null);
        }

        RingItemViewActivities ringItemView = (RingItemViewActivities) view;
        ringItemView.bind(this, info);
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Example: with totalCount 50 and 20 rows loaded, the footer shows; with totalCount 20, or
     * with an empty list, it hides.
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
    public void haulChangeOperation()
    {
        if (mHaulListener != null)
        {
            mHaulListener.onHaul();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows that carry no tag are ignored.
        Ring.RingInfo info = (Ring.RingInfo) view.getTag();
        if (info != null)
        {
            selectItem(view, info);
            notifyDataSetChanged();

            // The scroll adjustment runs only when this click left the item selected.
            if (info.getTrackid().equals(mSelectedId))
            {
                // count is how far the clicked row sits past the second-to-last visible slot.
                // Example: rows 10–14 are visible (first 10, count 5). Tapping row 14 gives
                // 14+2−15=1, so setSelection(12) puts rows 12–16 on screen. Tapping row 12 gives
                // −1, so nothing scrolls.
                int count = position + 2 - (mFirstVisibleItem + mVisibleItemCount);
                if (count >= 0)
                {
                    setSelection(mFirstVisibleItem + count + 1);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // These values are kept for the scroll adjustment in onItemClick.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }

}
