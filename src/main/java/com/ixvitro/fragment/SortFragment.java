/*
 * Builds a category screen with two grids: one filled from a part-list request and one from a
 * tag-list request. Each grid gets a SortAdapter that pads its cell count up to a multiple of
 * three. onCreateView finds the views, rotates the "more" icon and wires the tap handlers.
 * bindDataToView hides both section headers and starts the two requests, and each header reappears
 * when its request succeeds. Tapping a real cell opens RingDetailActivity with the tapped item as
 * the "info" extra.
 */
package com.ixvitro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Part;
import com.torvira.api.bean.Tag;
import com.ixvitro.activities.RingDetailActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ImageLoader;
import com.ixvitro.views.SortGridView;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * @Description: 分类
 */
public class SortFragment extends BaseFragment {

    private LinearLayout mMoreStorLayout;
    private ImageView mMoreStorIcon;
    /**
     * gv_hot_tag holds part entries and gv_hot_singer holds tag entries; each gets a fresh
     * SortAdapter every time its request succeeds.
     */
    private SortGridView gv_hot_tag;
    private SortGridView gv_hot_singer;
    /**
     * Section headers for the two grids; each is visible only after its grid's data has arrived.
     */
    private TextView tv_hot_tag;
    private TextView tv_hot_singer;

    /**
     * 获取数据
     *
     * @param start
     * @param length
     * @param refresh
     */
    private void getData(int start, int length, boolean refresh) {
        // Starts two independent requests whose results may arrive in either order; each callback
        // touches only its own grid and header.
        AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.PART_LIST, getActivity(),
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object obj) {
                        List<Part.PartInfo> list = ((Part) obj).getPartInfoList();
                        // The raw List cast lets a List<Part.PartInfo> be passed to the
                        // List<Object> constructor; SortAdapter later tells element types apart
                        // with instanceof.
                        gv_hot_tag.setAdapter(new SortAdapter((List) list));
                        tv_hot_tag.setVisibility(View.VISIBLE);
                    }

                    // On failure nothing changes, so the header hidden by bindDataToView stays
                    // hidden.
                    @Override
                    public void onFailListener(Object afl) {
                    }
                },
                new Object[]{Constant.IndexContentType.GE_TUI, 0, -1, false});
        AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.TAG_LIST, getActivity(),
                new AsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object obj) {
                        List<Tag.TagInfo> list = ((Tag) obj).getTagInfoList();
                        gv_hot_singer.setAdapter(new SortAdapter((List) list));
                        tv_hot_singer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailListener(Object afl) {
                    }
                },
                new Object[]{3, 0, -1, true});
    }

    /**
     * Uses the views found in onCreateView, so it must run after it; hiding the headers first
     * means each one shows only once new data is bound.
     */
    @Override
    public void bindDataToView() {
        super.bindDataToView();
        tv_hot_tag.setVisibility(View.GONE);
        tv_hot_singer.setVisibility(View.GONE);
        getData(0, 20, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sort_fram, null);
        mMoreStorLayout = (LinearLayout) view.findViewById(R.id.more_sort_layout);
        mMoreStorIcon = (ImageView) view.findViewById(R.id.more_sort_icon);
        gv_hot_tag = (SortGridView) view.findViewById(R.id.gv_hot_tag);
        gv_hot_singer = (SortGridView) view
                .findViewById(R.id.gv_hot_singer);
        tv_hot_tag = (TextView) view.findViewById(R.id.tv_hot_tag);
        tv_hot_singer = (TextView) view.findViewById(R.id.tv_hot_singer);

        // Taps on the "more" row are passed to a static method on MainRingFragment rather than
        // handled here.
        mMoreStorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRingFragment.onMoreStorClick();
            }
        });
        // Must follow the findViewById for mMoreStorIcon, since it reads that view's current
        // drawable.
        setMoreStorIcon();

        gv_hot_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding cells return null from getItem, so the null check makes taps on them do
                // nothing. The cast assumes this grid's adapter holds PartInfo items, as set in
                // the part-list callback.
                Part.PartInfo info = (Part.PartInfo) gv_hot_tag.getAdapter().getItem(position);
                if (info != null) {
                    Intent intent = new Intent(getActivity(), RingDetailActivity.class);
                    intent.putExtra("info", info);
                    ActivityManager.showActivity(getActivity(), intent);
                }
            }
        });

        gv_hot_singer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the part grid, but the item is a Tag.TagInfo sent under the same
                // "info" key, so RingDetailActivity can receive either type there.
                Tag.TagInfo info = (Tag.TagInfo) gv_hot_singer.getAdapter().getItem(position);
                if (info != null) {
                    Intent intent = new Intent(getActivity(), RingDetailActivity.class);
                    intent.putExtra("info", info);
                    ActivityManager.showActivity(getActivity(), intent);
                }
            }
        });

        return view;
    }

    /**
     * Replaces the icon with a copy rotated 180 degrees, with filtering enabled. The cast assumes
     * the drawable from the layout is a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    private void setMoreStorIcon() {
        Bitmap bitmap = ((BitmapDrawable) mMoreStorIcon.getDrawable())
                .getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate(180);

        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        mMoreStorIcon.setImageBitmap(newbm);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Caches a cell's image and name views in the cell's tag, so a recycled view skips the
     * findViewById lookups.
     */
    static class ViewHolder {

        ImageView iv_sort_image;

        TextView tv_sort_name;

        private ViewHolder(View itemView) {
            // Storing itself as the tag is what lets getViewHolder find this holder again;
            // anything else stored in the tag would make that cast fail.
            itemView.setTag(this);
            iv_sort_image = (ImageView) itemView.findViewById(R.id.iv_sort_image);
            tv_sort_name = (TextView) itemView.findViewById(R.id.tv_sort_name);
        }

        public static ViewHolder getViewHolder(View itemView) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            // A view that has never been bound has no tag yet, so a holder is created and attached
            // on first use.
            return holder != null ? holder : new ViewHolder(itemView);
        }
    }

    /**
     * Grid adapter for mixed items; getView binds PartInfo and TagInfo elements and leaves other
     * element types unbound.
     */
    public class SortAdapter extends BaseAdapter {
        private List<Object> mList;

        public SortAdapter(List<Object> list) {
            mList = list;
        }

        @Override
        public final int getCount() {
            // Rounds the count up to a multiple of three so the last row is full. For example,
            // size 7 gives mod 1 and count 7 - 1 + 3 = 9; size 6 stays 6; size 0 stays 0.
            int mod = mList.size() % 3;
            return mod == 0 ? mList.size() : (mList.size() - mod + 3);
        }

        @Override
        public final Object getItem(int position) {
            // Positions added by the padding in getCount return null instead of throwing
            // IndexOutOfBoundsException.
            return position < mList.size() ? mList.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell only when the grid has no view to recycle; otherwise the old
            // cell is rebound.
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_sort_list, null);
            }
            ViewHolder holder = ViewHolder.getViewHolder(convertView);
            // Padding positions have no element, so no data is bound to them.
            if (position < mList.size()) {
                Object object = mList.get(position);
                if (object instanceof Part.PartInfo) {
                    Part.PartInfo info = (Part.PartInfo) object;
                    holder.tv_sort_name.setText(info.getName());
                    // The image is shown and loaded only for a non-empty picture path; a null or
                    // empty path hides it.
                    if (!TextUtils.isEmpty(info.getPicpath())) {
                        holder.iv_sort_image.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadSortImage(getActivity(), info.getPicpath(), holder.iv_sort_image);
                    } else {
                        holder.iv_sort_image.setVisibility(View.GONE);
                    }
                } else if (object instanceof Tag.TagInfo) {
                    Tag.TagInfo info = (Tag.TagInfo) object;
                    holder.tv_sort_name.setText(info.getName());
                    // Tag entries never show an image. Hiding it explicitly undoes the VISIBLE
                    // state a recycled part cell may carry.
                    holder.iv_sort_image.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

    }
}
