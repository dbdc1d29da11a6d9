/*
 * Runs keyword searches for rings. The user either types a term or taps a history or hot-keyword
 * tag, and doSearch sends a SEARCH_RING_LIST request and shows the results in a RingListView, 20
 * rows per page. Before a search, the tag panel shows saved history from SearchHistoryDao and hot
 * keywords fetched through the HOT_RECOMMEND task. A fresh search hides that panel, records the
 * keyword in history and refreshes the history tags. The keyword field holds the current term and
 * is reused for later pages, and hasMoreData stops footer load-more once a page comes back empty.
 */
package com.ixvitro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Recommend;
import com.torvira.api.bean.RecommendInfo;
import com.torvira.api.bean.Ring;
import com.ixvitro.dao.SearchHistoryDao;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.util.Util;
import com.ixvitro.views.FlowLayout;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
	private EditText et_search_keyword;
	private ImageView iv_search_delete;
	private ImageView iv_delete_history;
	private TextView tv_search;
	private LinearLayout lv_search_tag;
	private LinearLayout ll_history;
	private FlowLayout fl_history_tag;
	private FlowLayout fl_hot_tag;// 热搜关键字
	private LinearLayout ll_search_result;
	private RingListView rl_list;
	private TextView tv_no_search_result;
	/**
	 * Created lazily in getHistoryData, which onCreateView calls before any search or history
	 * delete can use it.
	 */
	private SearchHistoryDao mSearchHistoryDao;
	/**
	 * Set by the search button or a tag tap; load-more and pull-down reuse it.
	 */
	private String keyword;// 搜索关键字
	protected static final int MAX_INPUT_LENGTH = 20;// 最大可输入的字符串的长度
	/**
	 * Set false when a load-more returns nothing; reset by a new search, by refresh and when the
	 * view is destroyed.
	 */
	private boolean hasMoreData = true;

	/**
	 * Does nothing when keyword is empty. start and length go to the task together with keyword.
	 * isLoadMore marks a footer page, which skips the keyboard and history steps and is handled
	 * differently on success and failure.
	 */
	private void doSearch(final int start, int length,
			final boolean isLoadMore) {
		if (!TextUtils.isEmpty(keyword)) {
			if (!isLoadMore) {// 加载更多时不记录历史
				Util.hideSoftInput(getActivity());
				lv_search_tag.setVisibility(View.GONE);
				mSearchHistoryDao.insert(keyword);
				getHistoryData();
				// A fresh search re-enables load-more.
				hasMoreData = true;
			}
			new AsyncTaskManager().executeTask(AsyncTaskManager.Task.SEARCH_RING_LIST, getActivity(),
					new AsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object object) {
							// The result area is shown on any success, including zero hits.
							ll_search_result.setVisibility(View.VISIBLE);
							Ring mRing = (Ring) object;
							// 没有更多数据后给予提示
							if (isLoadMore && mRing.getTotalCount() == 0) {
								AppManager.makeText(getActivity(),
										"\u6570\u636e\u5df2\u5168\u90e8\u52a0\u8f7d");
								rl_list.showFootView(false);
								hasMoreData = false;
								return;
							}
							// A fresh search with zero hits shows the no-result text in place of
							// the list.
							if (mRing.getTotalCount() == 0 && !isLoadMore) {
								tv_no_search_result.setVisibility(View.VISIBLE);
								rl_list.setVisibility(View.GONE);
							} else {
								tv_no_search_result.setVisibility(View.GONE);
								rl_list.setVisibility(View.VISIBLE);
								// 数据大于显示数据
								if (20 < mRing.getTotalCount()) {
									rl_list.showFootView(true);
								} else {
									rl_list.showFootView(false);
								}
								// start 0 replaces the rows; any other start appends them.
								rl_list.setAdapter(mRing.getRingInfoList(),
										(start != 0), mRing.getTotalCount());
							}
						}

						@Override
						public void onFailListener(Object object) {
							// A failed page keeps the rows already loaded; any other failure
							// shows the no-result text and hides the list.
							if (isLoadMore) {
								return;
							}
							ll_search_result.setVisibility(View.VISIBLE);
							tv_no_search_result.setVisibility(View.VISIBLE);
							rl_list.setVisibility(View.GONE);
						}
					}, // 参数
					new Object[] { start, length, keyword });
		}
	}

	/**
	 * 搜索历史标签
	 */
	private void getHistoryData() {
		if (mSearchHistoryDao == null)
			mSearchHistoryDao = new SearchHistoryDao(getActivity());

		List<String> list = mSearchHistoryDao.getAll();
		// A null or empty history removes the old tags and hides the history block, for example
		// right after a delete.
		if (null != list && list.size() != 0) {
			ll_history.setVisibility(View.VISIBLE);
			setDataToFlowView(list, fl_history_tag);
		} else {
			if (fl_history_tag.getChildCount() > 0) {
				fl_history_tag.removeAllViews();
			}
			ll_history.setVisibility(View.GONE);
		}
	}

	/**
	 * 热门标签
	 */
	private void getHotData() {
		// On failure nothing changes, so the hot-tag panel stays as it was.
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.HOT_RECOMMEND, getActivity(),
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object object) {
						Recommend mRecommend = (Recommend) object;
						List<RecommendInfo> list = mRecommend
								.getRecommendInfoList();
						List<String> datas = new ArrayList<String>();
						// Only the names are kept, in the order the server returned them.
						for (RecommendInfo info : list) {
							datas.add(info.getName());
						}
						setDataToFlowView(datas, fl_hot_tag);
					}

					@Override
					public void onFailListener(Object object) {

					}
				}, new Object[] {});
	}

	/**
	 * 初始化控件
	 */
	private void initRes(View view) {
		et_search_keyword = (EditText) getViewById(view, R.id.et_search_keyword);
		iv_search_delete = (ImageView) getViewById(view, R.id.iv_search_delete);
		iv_delete_history = (ImageView) getViewById(view, R.id.iv_delete_history);
		tv_search = (TextView) getViewById(view, R.id.tv_search);
		lv_search_tag = (LinearLayout) getViewById(view, R.id.lv_search_tag);
		fl_history_tag = (FlowLayout) getViewById(view, R.id.fl_history_tag);
		fl_hot_tag = (FlowLayout) getViewById(view, R.id.fl_hot_tag);
		ll_search_result = (LinearLayout) getViewById(view, R.id.ll_search_result);
		rl_list = (RingListView) getViewById(view, R.id.rl_list);
		tv_no_search_result = (TextView) getViewById(view, R.id.tv_no_search_result);
		ll_history = (LinearLayout) getViewById(view, R.id.ll_history);
		// Initial state: the tag panel is shown and the result area is hidden.
		lv_search_tag.setVisibility(View.VISIBLE);
		ll_search_result.setVisibility(View.GONE);
		setListener();
	}

	private void setListener() {
		// The clear icon stays hidden until text is typed; onTextChanged then shows or hides it by
		// length.
		iv_search_delete.setVisibility(View.GONE);
		iv_search_delete.setOnClickListener(this);
		iv_delete_history.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		et_search_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					iv_search_delete.setVisibility(View.VISIBLE);
				} else {
					iv_search_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rl_list.setFooterListener(new BaseListView.FooterListener() {
			@Override
			public void onClick() {
				// The footer loads only while hasMoreData is true, and the next page starts at the
				// current row count.
				if (hasMoreData) {
					doSearch(rl_list.getAdapterList().size(), 20, true);
				}
			}
		});
		rl_list.setHaulListener(new BaseListView.HaulListener() {
			@Override
			public void onHaul() {
				// Pull-down re-enables load-more and reruns the first page for the current
				// keyword.
				hasMoreData = true;
				doSearch(0, 20, false);
			}
		});
	}

	/**
	 * Rebuilds the layout from scratch with one tag TextView per string, so repeated calls do not
	 * pile up old tags.
	 */
	private void setDataToFlowView(List<String> datas, FlowLayout mFlowLayout) {
		if (mFlowLayout.getChildCount() > 0) {
			mFlowLayout.removeAllViews();
		}
		mFlowLayout.setUsesSurplusSpacing(true);// 是否使用平均剩余空间
		mFlowLayout.setMinUsesSurplusSpacingCount(3);// 使用平均剩余空间的最小个数
		for (String s : datas) {
			TextView mTextView = new TextView(getActivity());
			mTextView.setText(s);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mTextView.setLayoutParams(layoutParams);
			mTextView.setBackgroundResource(R.drawable.search_tag_shape);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					keyword = ((TextView) v).getText().toString();
					// Tags longer than MAX_INPUT_LENGTH are cut: a 25-character tag searches its
					// first 20 characters.
					if (keyword.length() > MAX_INPUT_LENGTH) {
						keyword = keyword.substring(0, MAX_INPUT_LENGTH);
					}
					et_search_keyword.setText(keyword);
					// Places the cursor at the end of the filled-in text before the search starts.
					et_search_keyword.setSelection(keyword.length());
					doSearch(0, 20, false);
				}
			});

			mTextView.setTextSize(14f);
			mTextView.setSingleLine(true);
			mTextView.setEllipsize(TextUtils.TruncateAt.END);
			mTextView.setGravity(Gravity.CENTER);
			mFlowLayout.addView(mTextView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_search, container, false);
		initRes(view);
		// History is loaded before hot tags, and loading it creates the DAO that later searches
		// need.
		getHistoryData();
		getHotData();
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_search_delete:
			// Clearing the text returns to the tag panel without running a search.
			et_search_keyword.setText("");
			lv_search_tag.setVisibility(View.VISIBLE);
			ll_search_result.setVisibility(View.GONE);
			break;
		case R.id.tv_search:
			keyword = et_search_keyword.getText().toString();
			// An empty field does nothing; text made of spaces is not empty, so it is searched.
			if (!TextUtils.isEmpty(keyword)) {
				doSearch(0, 20, false);
			}
			break;
		case R.id.iv_delete_history:// 删除历史
			// After the remove, the refresh finds no history and hides the history block.
			mSearchHistoryDao.remove();
			getHistoryData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hasMoreData = true;
	}
}
