/*
 * Shows a grid of cards, each with an image, a title and a subtitle, and sizes the grid to the
 * full height of its content. setData() builds six cards from parallel string and drawable
 * resource arrays. setData(list) stores a given list and installs a fresh adapter that reads that
 * list for the count, the items and the views.
 */
package com.ixvitro.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torvira.api.bean.VipGridBean;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class VipGridView extends GridView {

	public VipGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VipGridView(Context context) {
		super(context);
	}

	public VipGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the grid measure every row, so it can sit at full
		// height inside a scrolling parent. The size is shifted right by two because a MeasureSpec
		// keeps the mode in its top two bits: Integer.MAX_VALUE >> 2 is 536870911, which fits the
		// 30-bit size field.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private int[] titles = {
			R.string.vip_grid_title_1,
			R.string.vip_grid_title_2,
			R.string.vip_grid_title_3,
			R.string.vip_grid_title_4,
			R.string.vip_grid_title_5,
			R.string.vip_grid_title_6
	};

	private int[] subtitles = {
			R.string.vip_grid_subtitle_1,
			R.string.vip_grid_subtitle_2,
			R.string.vip_grid_subtitle_3,
			R.string.vip_grid_subtitle_4,
			R.string.vip_grid_subtitle_5,
			R.string.vip_grid_subtitle_6
	};

	private int[] vipGridImagRes = {
			R.drawable.vip_icon_1,
			R.drawable.vip_icon_2,
			R.drawable.vip_icon_3,
			R.drawable.vip_icon_4,
			R.drawable.vip_icon_5,
			R.drawable.vip_icon_6
	};

	private List<VipGridBean> data;

	public void setData() {
		Context context = getContext();
		List<VipGridBean> datas = new ArrayList<VipGridBean>();
		// The three arrays are indexed together, so subtitles and vipGridImagRes must be at least
		// as long as titles.
		for (int i = 0; i < titles.length; i++) {
			VipGridBean bean = new VipGridBean();
			bean.setTitle(context.getString(titles[i]));
			bean.setSubtitle(context.getString(subtitles[i]));
			bean.setImgRes(vipGridImagRes[i]);
			datas.add(bean);
		}
		setData(datas);
	}

	public void setData(List<VipGridBean> data) {
		// A null list is ignored, which leaves the previous data and adapter in place.
		if(null!=data){
			this.data = data;
			
			VipGridAdapter adapter = new VipGridAdapter();
			setAdapter(adapter);
		}
	}

	class VipGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			VipGridBean bean = data.get(position);

			// A new row view is inflated on every call, and convertView is not reused. An empty or
			// null remote URL falls back to the bean's drawable resource. Otherwise the image is
			// fetched through the application's cache manager.
			convertView = View.inflate(getContext(), R.layout.item_vip_grid, null);
			RemoteImageView iv_vip_image = (RemoteImageView) convertView
					.findViewById(R.id.iv_vip_image);

			TextView tv_vip_title = (TextView) convertView
					.findViewById(R.id.tv_vip_title);
			TextView tv_vip_subtitle = (TextView) convertView
					.findViewById(R.id.tv_vip_subtitle);

			String imgRemote = bean.getImgRemote();
			if (TextUtils.isEmpty(imgRemote)) {
				iv_vip_image.setImageResource(bean.getImgRes());
			} else {
				iv_vip_image.setImageUrl(imgRemote, 0, 0,// w,h
						ApplicationContext.getInstance().getCacheManager());
			}

			tv_vip_title.setText(bean.getTitle());
			tv_vip_subtitle.setText(bean.getSubtitle());

			return convertView;
		}
	}
}
