/*
 * Fetches the marketing list, stores an item whose dates are valid and may show it on a startup
 * screen. getMarketInfoByService saves the daily exposure cap, writes each item inside its date
 * window to the market_token preference, then calls showMarketActi. showMarketActi reads that item
 * back and opens StartUpActivity when the daily count allows.
 */
package com.ixvitro.manager;

import android.content.Context;
import android.content.Intent;

import com.torvira.api.bean.MarketInfo;
import com.torvira.api.bean.MarketItemInfo;
import com.ixvitro.activities.StartUpActivity;
import com.ixvitro.utils.ListUtil;

import java.util.List;

public class MarketManager {

	// 获取营销活动数据
	public static void getMarketInfoByService(final Context context) {
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.GET_ADLIST, context,
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object obj) {
						MarketInfo marketInfo = (MarketInfo) obj;
						// 保存每日曝光次数上限
						AppManager.setSetting_edayMax(context,
								marketInfo.getEdayMax());
						List<MarketItemInfo> list = marketInfo
								.getMarketInfos();
						if (!ListUtil.isEmpty(list)) {
							for (int i = 0; i < list.size(); i++) {
								MarketItemInfo mi = list.get(i);
								// Each valid item overwrites the one before, so the last valid
								// item in the list is kept; invalid items leave any earlier stored
								// item in place.
								if (timeIsValid(mi)) {
									SharedPreferencesManager.saveObject(
											context, "market_token",
											mi);
								}
							}
						}
						// This runs even when nothing new was saved, so a previously stored item
						// can still be shown, and its dates are not checked again.
						showMarketActi(context);
					}

					@Override
					public void onFailListener(Object obj) {

					}

				});
	}

	public static void showMarketActi(Context context) {
		try {
			MarketItemInfo mi = (MarketItemInfo) SharedPreferencesManager
					.readObject(context, "market_token");
			// 曝光在启动页
			if (mi != null && !ListUtil.isEmpty(mi.getMarketTooInfos())
					&& mi.getAdtype() == 1) {
				// 查看是否达到曝光次数限制,是，不曝光，否 曝光
				if (AppManager.StartUpInToday(context,
						AppManager.getSetting_edayMax(context), false)) {
					// The call with false is the check; the same call is repeated with true just
					// before the activity is shown.
					AppManager.StartUpInToday(context,
							AppManager.getSetting_edayMax(context), true);
					Intent intent = new Intent(context, StartUpActivity.class);
					intent.putExtra("itemInfo", mi);
					ActivityManager.showActivity(context, intent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断广告是否有效，也就是日期是否过期
	 * 
	 * @param info
	 * @return true: 有效，false:无效
	 */
	public static boolean timeIsValid(MarketItemInfo info) {
		// Valid when start <= now < end. With start 1000 and end 2000, now 1000 is valid and now
		// 2000 is not. The clock is read separately for each comparison.
		if (((info.getAdstartdate() < System.currentTimeMillis()) || (info.getAdstartdate() == System.currentTimeMillis()))
				&& System.currentTimeMillis() < info.getAdenddate()) {
			return true;
		}
		return false;
	}
}
