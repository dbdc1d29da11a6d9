/*
 * Shows GoodsType payment options as list rows, each with a price, a radio button labelled with
 * the type, and images whose visibility follows the item's haveTop and kong flags. A row is
 * inflated once and its child views are cached in a ViewHolder kept as the row's tag, so recycled
 * rows are only rebound. Tapping a radio button marks every item whose type equals the tapped
 * item's type as selected and clears the rest. It then calls notifyDataSetChanged so each row
 * redraws its drawable. Layout, view and drawable ids are looked up by name through InitResoures.
 */
package com.torvira.comm.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.util.InitResoures;
import com.ixvitro.adapter.ArrayListAdapter;

public class PayTypeAdapter extends ArrayListAdapter<GoodsType> {
	private Context context;

	public PayTypeAdapter(Activity c) {
		super(c);
		context = (Context) c;
	}
	static class ViewHolder {
		RelativeLayout payMid;
		/**主图标*/
		ImageView payTop;
		/**价格*/
		TextView price;
		ImageView payPix;
		/**外部顶部没有图标 可以底部有图标*/
		ImageView payBtm;
		/**单选按钮*/
		RadioButton payRdn;
		/**分隔符*/
		ImageView payKong;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder vh;
		if (row == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			row = inflater.inflate(InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_row", "layout"), null);
			vh = new ViewHolder();

			vh.payKong = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payKong", "id"));
			// These visibilities are only first defaults; payTop, payPix, payBtm and payKong are
			// set again for each item further down, so only payMid and payRdn keep them.
			vh.payKong.setVisibility(View.GONE);
			
			vh.payTop = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payTop", "id"));
			vh.payTop.setVisibility(View.GONE);
			
			vh.payMid = (RelativeLayout) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payMid", "id"));
			vh.payMid.setVisibility(View.VISIBLE);
			
			vh.payPix = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payPix", "id"));
			vh.payPix.setVisibility(View.GONE);
			
			vh.payBtm = (ImageView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payBtm", "id"));
			vh.payBtm.setVisibility(View.GONE);
			
			vh.payRdn = (RadioButton) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payRdn", "id"));
			vh.payRdn.setVisibility(View.VISIBLE);
			
			vh.price = (TextView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_payprice", "id"));
			// The holder rides on the tag so a recycled convertView skips the findViewById
			// lookups.
			row.setTag(vh);
		} else
			vh = (ViewHolder) row.getTag();
		
		// 对应图表
		if(mList.get(position).isHaveTop()){
			// Each flag sets both states because the row may be recycled from an item with the
			// other value.
			vh.payTop.setVisibility(View.VISIBLE);
		}else if(!mList.get(position).isHaveTop()){
			vh.payTop.setVisibility(View.GONE);
		}
		boolean isKong = mList.get(position).isKong();
		// kong true shows payBtm and payKong and hides payPix; false does the reverse.
		if(isKong){
			vh.payPix.setVisibility(View.GONE);
			vh.payBtm.setVisibility(View.VISIBLE);
			vh.payKong.setVisibility(View.VISIBLE);
		}else if(!isKong){
			vh.payPix.setVisibility(View.VISIBLE);
			vh.payBtm.setVisibility(View.GONE);
			vh.payKong.setVisibility(View.GONE);
		}
		
		// 对应单选框
		if (mList.get(position).isSelected()) {
			// Selection is drawn by swapping the button drawable, so the look comes from
			// isSelected, not the RadioButton's checked state.
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pay_icon_selected", "drawable"));
		} else  {
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pay_icon_select", "drawable"));
		}
		
		// 对应金额
		vh.price.setText(mList.get(position).getPrice());
		vh.payRdn.setText(mList.get(position).getType());
		// A new listener replaces the old one on each bind, and the final position ties it to the
		// item this row now shows.
		vh.payRdn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsType now = mList.get(position);
				int len = mList.size();
				for (int i = 0; i < len; i++) {
					GoodsType gt = mList.get(i);
					// Items are matched by type string, so duplicates all turn selected: with
					// types A, B, A, tapping row 0 selects rows 0 and 2.
					if (gt.getType().equals(now.getType())) {
						gt.setSelected(true);
					} else {
						gt.setSelected(false);
					}
				}
				notifyDataSetChanged();
			}
        });
		return row;
	}
}
