/*
 * Shows a paged list of rings for the category id from the "id" argument, 20 per page, with a
 * recommendation banner as the list header. getData requests a page through the RING_LIST task and
 * either replaces or appends rows. Pull-down reloads from 0, and the footer loads the next page
 * starting at the current row count. The banner view is kept in a static field, so only a load
 * that finds it null builds the header and requests PART_LIST data; onDestroy clears the field for
 * the next instance.
 */
package com.ixvitro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.LogUtil;
import com.ixvitro.views.RecommendView;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class RingFragment extends BaseFragment
{
	private String mId;
	private RingListView mListView;
	/**
	 * Shared by all instances. Non-null means the banner header has already been built and its
	 * data requested.
	 */
	private static View mRecommendLayout;
	/**
	 * Captured when the banner is built, so the banner callback can read display metrics.
	 */
	private Activity context = null;

	@Override
	public void bindDataToView()
	{
		super.bindDataToView();
		// The recommend flag is true only for this load; pull-down and footer pages pass false.
		getData(0, 20, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle bundle = getArguments();
		mId = bundle.getString("id");
		mListView = new RingListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener()
		{
			@Override
			public void onHaul()
			{
				getData(0, 20, false);
			}
		});

		mListView.setFooterListener(new BaseListView.FooterListener()
		{
			@Override
			public void onClick()
			{
				// The next page starts at the current row count: with 40 rows loaded, it requests
				// start 40.
				getData(mListView.getAdapterList().size(), 20, false);
			}
		});

		return mListView;
	}

	public void getData(final int start, final int length, final boolean recommend)
	{
		if (null == mRecommendLayout)
		{
			mRecommendLayout = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_layout, null);
			mListView.addHeaderView(mRecommendLayout);
			context=getActivity();
			// Kept locally so the callback still refers to this view even if onDestroy clears the
			// static field before the response.
			final View recommendLayout = mRecommendLayout;
			AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.PART_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener()
			{
				@Override
				public void onSuccessListener(Object object)
				{
					final Part part = (Part) object;
					final List<Part.PartInfo> list = part.getPartInfoList();
					final RecommendView mRecommendView = (RecommendView) recommendLayout.findViewById(R.id.recommend);
					if (null != mRecommendView)
					{
						mRecommendView.init(list);
						mRecommendView.creatPageIcons((FrameLayout) recommendLayout.findViewById(R.id.fl_recommend_layout));
					}
					//设置首页滚动条的长度
			        DisplayMetrics metrics = UiCommon.getMetrics(context);
					ViewGroup.LayoutParams params = mRecommendView.getLayoutParams();
					// Banner height is width times 130/320 using integer math: a 720 px wide
					// screen gives 93600 / 320 = 292 px.
					params.height = metrics.widthPixels*130/320;
					mRecommendView.setLayoutParams(params);
				}

				@Override
				public void onFailListener(Object object)
				{
					LogUtil.e("aaa", "aaa");
				}
			}, new Object[] { 1, 0, 5 });
		}
		else
		{
			// Later calls, while the shared banner exists, add a blank View header instead.
			mListView.addHeaderView(new View(getActivity()));
		}
		mListView.loadProgress(true);
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.RING_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener()
		{
			@Override
			public void onSuccessListener(Object object)
			{
				Ring ring = (Ring) object;
				mListView.loadProgress(false);
				// start 0 replaces the rows; any other start appends them.
				boolean isAdd = 0 == start ? false : true;
				mListView.setAdapter(ring.getRingInfoList(), isAdd, ring.getTotalCount());
				// The footer shows while rows remain. For example, start 20 + length 20 = 40 <
				// total 45 shows it, and a total of 40 hides it.
				if (start + length < ring.getTotalCount())
				{
					mListView.showFootView(true);
				}
				else
				{
					mListView.showFootView(false);
				}
			}

			@Override
			public void onFailListener(Object object)
			{
				mListView.loadProgress(false);
			}
		}, new Object[] { mId, start, length , recommend });
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mRecommendLayout = null;
	}
}
