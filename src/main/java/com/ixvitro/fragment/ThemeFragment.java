/*
 * Shows a paged list of parts in a MyThemeListView, placed with a 10dp top margin inside a grey
 * LinearLayout built in code. bindDataToView requests the first page of 20 from offset 0. Each
 * footer click requests 20 more, starting at the size of the adapter's current list. Each
 * successful response goes to the list view together with the server's total count. The footer
 * stays visible only while more items remain past the requested range.
 */
package com.ixvitro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvira.api.bean.Part;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.MyThemeListView;

import java.util.List;

/**
 * @Description: 主题
 */
public class ThemeFragment extends BaseFragment {

    private MyThemeListView mListView;
    /**
     * Advanced by 20 on each successful load and reset to 0 when the view is created.
     */
    private int mStart;
    List<Part.PartInfo> list;

    /**
     * 获取数据
     *
     * @param start
     * @param length
     * @param refresh
     */
    private void getData(int start, int length, boolean refresh) {
        AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.PART_LIST, getActivity(),
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object obj) {
                        // The second setAdapter argument is false only for the first page (start
                        // 0) and true for every later page.
                        mStart += 20;
                        Part part = (Part) obj;
                        list = part.getPartInfoList();
                        mListView.loadProgress(false);
                        mListView.setAdapter(part.getPartInfoList(), start != 0, part.getTotalCount());
                        // Keeps the footer only while items remain after this range. With a total
                        // of 45: start 0, length 20 gives 20 < 45, so it is shown; start 40 gives
                        // 60 < 45 false, so it is hidden.
                        if (start + length < part.getTotalCount()) {
                            mListView.showFootView(true);
                        } else {
                            mListView.showFootView(false);
                        }

                    }

                    @Override
                    public void onFailListener(Object afl) {
                        // On failure only loadProgress(false) is called, and the footer keeps its
                        // previous visibility.
                        mListView.loadProgress(false);
                    }
                },
                new Object[]{1, start, length, refresh});
    }

    @Override
    public void bindDataToView() {
        super.bindDataToView();
        // Passes refresh as true for the first page; footer clicks pass false.
        getData(0, 20, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setBackgroundColor(Color.parseColor("#e3e3e5"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mListView = new MyThemeListView(getActivity());
        mStart = 0;
        mListView.setFooterListener(new BaseListView.FooterListener() {
            @Override
            public void onClick() {
                // Uses the adapter's current list size as the next offset, so pages follow one
                // another without a separate counter.
                getData(mListView.getAdapterList().size(), 20, false);
            }
        });
        params.topMargin = UiCommon.dip2px(getActivity(), 10);
        root.addView(mListView, params);
        // The footer is shown before any data arrives; the first success then sets it from the
        // total count.
        mListView.showFootView(true);
        return root;
    }

}
