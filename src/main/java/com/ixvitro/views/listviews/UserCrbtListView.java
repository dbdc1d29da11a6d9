/*
 * Shows the user's ring entries as UserCrbtItemView rows with a 1-based number and no vertical
 * scrollbar. It keeps RingListView's list setup and replaces only row creation and item clicks.
 * Taps on rows are not acted on at list level.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvira.api.bean.Ring;
import com.ixvitro.views.UserCrbtItemView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class UserCrbtListView extends RingListView
{

    public UserCrbtListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initListView()
    {
        super.initListView();
        // The parent's list setup runs first, so mListView exists before its scrollbar is turned
        // off.
        mListView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public View getBaseView(LayoutInflater layoutInflater, List<?> list, int position, View convertView, ViewGroup parent)
    {
        Ring.RingInfo info = (Ring.RingInfo) list.get(position);
        View view = convertView;
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.user_crbt_list_item, null);
        }

        UserCrbtItemView ringItemView = (UserCrbtItemView) view;
        // Each row is numbered from 1: position 0 is shown as 1.
        ringItemView.bind(this, info, position + 1);
        return view;
    }

    /**
     * This empty override replaces RingListView's click handling, so a tap on a row does nothing
     * here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
}
