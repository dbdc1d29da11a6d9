/*
 * Shows GoodsType payment options as list rows with separate type and price text and a radio
 * button whose drawable reflects isSelected. Child views are found once per inflated row and
 * cached in a ViewHolder on the row's tag, so recycled rows only get new values. A tap on the
 * radio button selects every item with the same type string, deselects the others and redraws the
 * list through notifyDataSetChanged.
 */
package com.torvira.comm.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.util.InitResoures;
import com.ixvitro.adapter.ArrayListAdapter;

public class PayTypeAdapterForPad extends ArrayListAdapter<GoodsType> {
	private Context context;

	public PayTypeAdapterForPad(Activity c) {
		super(c);
		context = (Context) c;
	}

	static class ViewHolder {
		/**付费类型*/
		TextView type;
		/**价格*/
		TextView price;
		/**单选按钮*/
		RadioButton payRdn;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder vh;
		if (row == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			row = inflater.inflate(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_type_row", "layout"), null);
			vh = new ViewHolder();
			
			vh.payRdn = (RadioButton) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_txtPayRadio", "id"));
			vh.payRdn.setVisibility(View.VISIBLE);
			
			vh.price = (TextView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_txtPayPrice", "id"));
			vh.price.setVisibility(View.VISIBLE);
			vh.type = (TextView) row.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_txtPayType", "id"));
			vh.type.setVisibility(View.VISIBLE);
			row.setTag(vh);
		} else
			vh = (ViewHolder) row.getTag();
		
		// 对应单选框
		if (mList.get(position).isSelected()) {
			// Only the drawable changes with isSelected; the RadioButton's own checked state is
			// not set here.
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_box_btn_selected", "drawable"));
		} else  {
			vh.payRdn.setButtonDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_box_btn_select", "drawable"));
		}
		
		// 对应金额
		vh.price.setText(mList.get(position).getPrice());
		vh.type.setText(mList.get(position).getType());
		
		// The listener is replaced on each bind, and the final position ties it to the item this
		// row currently shows.
		vh.payRdn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsType now = mList.get(position);
				int len = mList.size();
				for (int i = 0; i < len; i++) {
					GoodsType gt = mList.get(i);
					// Equal type strings all get selected, so one tap can select several rows.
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
