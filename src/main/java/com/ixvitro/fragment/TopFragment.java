/*
 * Shows a top list of parts in a TopListView inflated from the top_fram layout. A request is
 * started by bindDataToView and again by the list's haul callback. Each success replaces mList and
 * hands the whole list to the view, with its own size as the total. The footer requests a page
 * starting at mList.size(), but only when mPid is non-empty.
 */
package com.ixvitro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvira.api.bean.Part;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.TopListView;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * @Description: TOP列表
 */
public class TopFragment extends BaseFragment {

    private TopListView mListView;
    private LinearLayout mTopView;
    /**
     * Captured in onCreateView; getData passes it to the request, so getData must run after
     * onCreateView.
     */
    private Context mContext;
    private String mPid;
    private List<Part.PartInfo> mList;


    @Override
    public void bindDataToView() {
        super.bindDataToView();
        getData(0, 20, false);
    }

    public void getData(int start, int length, boolean refresh) {
        AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.PART_LIST, mContext,
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object obj) {
                        Part part = (Part) obj;
                        mList = part.getPartInfoList();
                        // Uses the returned list's own size as the total and passes false, so each
                        // result is handed over as a complete list.
                        mListView.setAdapter(mList, false, mList.size());
                    }

                    @Override
                    public void onFailListener(Object afl) {

                    }

                }
                , new Object[]{2, 0, -1});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_fram, container, false);

        mContext = getActivity();

        mTopView = (LinearLayout) view.findViewById(R.id.top_list);
        mListView = (TopListView) view.findViewById(R.id.top_content_list);

        // A haul on the list starts the same request as the initial load.
        mListView.setHaulListener(new BaseListView.HaulListener() {
            @Override
            public void onHaul() {
                getData(0, 20, false);
            }
        });

        mListView.setFooterListener(new BaseListView.FooterListener() {

            @Override
            public void onClick() {
                // With mPid null or empty, footer clicks start no request.
                if (!TextUtils.isEmpty(mPid)) {
                    getData(mList.size(), 20, false);
                }
            }
        });

        return view;
    }

}
