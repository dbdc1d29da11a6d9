/*
 * Holds the process-wide state and helpers for the monthly-payment and ring-setup screens, kept in
 * static fields so any screen can read or change it without holding an instance. The step
 * constants, chosen by a Mode value and a step number, drive getCurrTitle, which sets a screen's
 * title and its top-right button. getPayTaskByType stores a PayCheckListener, runs background task
 * 32 and, when it succeeds, either starts payment or calls the listener. executeAsyncListener can
 * later fire the same stored listener on the UI thread. contralMonthLayout fills the month
 * description and, for month type 10, loads goods prices into two radio buttons.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.api.bean.Order;
import com.ralveno.yilingFree.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class PayActManager {
	
	
	/**开通包月页面标记
	 * 0：无
	 * 1：包月业务说明
	 * 2：开通彩铃
	 * 3：开通个性彩铃
	 * 4：包月面板
	 */
	public static class PageIndex{
		public static final int OPEN_NULL = 0;
		/**包月业务说明*/
		public static final int OPEN_MONTH_DESC = 1;
		/**开通彩铃*/
		public static final int OPEN_CRBT = 2;
		/**开通个性彩铃*/
		public static final int OPEN_DIY = 3;
		/**包月面板（用于一些统一的操作）*/
		public static final int OPEN_MONTH = 4;
	}
	
	/**
	 * 第一种常规模式：
	 * 一步：包月业务说明
	 * 二步：开通彩铃
	 * 三步：设置个性彩铃
	 * 四步：包月深沉
	 */
	public static class ModeOne{
		/**
		 * Step numbers start at 1 in every mode class, and the same numbers recur across modes, so
		 * a curIndex has meaning only together with its Mode value.
		 */
		public static final int MODE_ONE_PAY_MONTH = 1;
		public static final int MODE_ONE_PAY_CRBT = 2;
		public static final int MODE_ONE_PAY_DIY = 3;
		public static final int MODE_ONE_PAY_END = 4;
		
	}

	/**
	 * 第二种模式：
	 * 一步：包月业务说明
	 * 二步：开通彩铃
	 * 三步：包月深沉
	 */
	public static class ModeTwo{
		public static final int MODE_TWO_PAY_MONTH = 1;
		public static final int MODE_TWO_PAY_CRBT = 2;
		public static final int MODE_TWO_PAY_END = 3;
	}
	
	/**
	 * 第三种模式：
	 * 一步：包月业务说明
	 * 二步：加入个性彩铃
	 * 三步：包月深沉
	 */
	public static class ModeThree{
		public static final int MODE_THREE_PAY_MONTH = 1;
		public static final int MODE_THREE_PAY_DIY = 2;
		public static final int MODE_THREE_PAY_END = 3;
	}

	/**
	 * 第四种模式：
	 * 一步：加入彩铃
	 * 二步：设置个性彩铃
	 */
	public static class ModeFour{
		public static final int MODE_FOUR_PAY_CRBT = 1;
		public static final int MODE_FOUR_PAY_DIY = 2;
	}

	/**
	 * 第五种模式：
	 * 一步：添加个性彩铃
	 */
	public static class ModeFive{
		public static final int MODE_FIVE_PAY_DIY = 1;
	}
	
	/**
	 * 第6种模式
	 * 一步：加入彩铃
	 */
	public static class ModeSix{
		public static final int MODE_SIX_PAY_CRBT = 1;
	}

	
	/**
	 * 第7种模式
	 * 一步：包月业务说明
	 * 二步：开通包月
	 */
	public static class ModeSenven{
		public static final int MODE_SENVEN_PAY_MONTH = 1;
		public static final int MODE_SENVEN_PAY_END = 2;
	}

	
	/**
	 * Selects which step class getCurrTitle consults; a value outside 1 to 7 falls to its default
	 * branch and changes nothing.
	 */
	public static class Mode{
		public static final int MODE_ONE = 1;
		public static final int MODE_TWO = 2;
		public static final int MODE_THREE = 3;
		public static final int MODE_FOUR = 4;
		public static final int MODE_FIVE = 5;
		public static final int MODE_SIX = 6;
		public static final int MODE_SENVEN = 7;
	}
	
	
	/**
	 * getPayTaskByType reads this to decide isSetRing: when true, isSetRing becomes false, and
	 * when false, it becomes true.
	 */
	public static boolean isFromAccount = false;
	public static boolean isSetRing = false;  //true 默认彩铃，false   彩铃
	/**
	 * Meant to hold one of the PageIndex values; it starts at OPEN_NULL (0), and clearPageIndex
	 * puts it back there.
	 */
	public static int pageIndex = 0;
	/**
	 * Private, so it can be reached only through getmOrder and setmOrder.
	 */
	private static Order mOrder;
	public static boolean isFromMode1 = false;
	public static boolean isFromMode2 = false;
	public static boolean isFromMode3 = false;
	public static boolean isFromMode4 = false;
	public static boolean isFromMode5 = false;
	public static boolean isFromMode6 = false;
	public static boolean isFromMode7 = false;
	
	
	public static boolean isShieldBackKey = false;
	/**
	 * getPayTaskByType does not read or write this field, because its own parameter of the same
	 * name shadows it.
	 */
	public static int payType;
	
	public static boolean isFromBanding = false;
	
	public static boolean isFromBanding() {
		return isFromBanding;
	}
	public static void setFromBanding(boolean isFromBanding) {
		PayActManager.isFromBanding = isFromBanding;
	}
	public static int getPageIndex() {
		return pageIndex;
	}
	public static void setPageIndex(int pageIndex) {
		PayActManager.pageIndex = pageIndex;
	}
	
	public static void clearPageIndex(){
		setPageIndex(PageIndex.OPEN_NULL);
	}
	
	public static boolean isSetRing() {
		return isSetRing;
	}
	public static void setSetRing(boolean setRing) {
		PayActManager.isSetRing = setRing;
	}
	
	public static Order getmOrder() {
		return mOrder;
	}
	public static void setmOrder(Order mOrder) {
		PayActManager.mOrder = mOrder;
	}
	
	public static boolean isShieldBackKey() {
		return isShieldBackKey;
	}
	public static void setShieldBackKey(boolean isShieldBackKey) {
		PayActManager.isShieldBackKey = isShieldBackKey;
	}
	/**
	 * 读取Assets的文件
	 * @param context 上下文
	 * @param fileName:文件名
	 * @param charsetName：文本编码
	 * @return 文件内容，读取失败时返回空串
	 */
	public static String readFromAssets(Context context,String fileName,String charsetName) {
		// Both the success path and the failure path close the stream in finally; if close itself
		// fails, the error is only printed, and the method's result does not change.
		InputStream is = null;
		byte[] buffer = null;
		try {
			is = context.getResources().getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read call, so the
			// decoded text covers only the bytes that one read call delivers.
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			buffer = new byte[size];
			is.read(buffer);
			
			// Returning here still runs the finally block, so the stream is closed before the
			// caller receives the string.
			return EncodingUtils.getString(buffer,charsetName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public static void getPayTaskByType(final Context context,final PayCheckListener listener,final CrbtState crbtState,final int payType){
		// The listener is stored in a static field so that executeAsyncListener can call it later,
		// after this method has returned.
		mListener = listener;
		if (isFromAccount) {
			setSetRing(false);
		}else {
			setSetRing(true);
		}
		// The result of task 32 is cast to Order. A failure only shows a toast and does not call
		// the listener, so any loading the caller shows stays open on that path.
		AsyncTaskManager.getInstance().executeTask(32, context, new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(Object result) {
				Order order = (Order) result;
				// Branches on the payType parameter: 4 starts payment through mmPay with the new
				// order, 5 only calls onFinish, and any other value does nothing with the result.
				switch (payType) {
				case 4:
					InterfaceStatueManager.mmPay(context,order,crbtState);
					break;
				case 5:
					listener.onFinish();
					break;
				default:
					break;
				}
			}
			@Override
			public void onFailListener(Object result) {
				AppManager.makeText(context, R.string.str_caozuo_fail);
			}
		});
	}
	
	/**
	 * 获取支付页面标题
	 * @param tv
	 * @param monthType 包月类型
	 */
	public static void getPayPageTitle(TextView tv,int monthType){
		// Month types 1 and 10 share the payment title. Any other value, for example 3, gets the
		// other string.
		switch (monthType) {
		case 1:
		case 10:
			tv.setText(R.string.str_open_payment_title);
			break;
		default:
			tv.setText(R.string.More_account_done);
			break;
		}
	}
	
	
	/**
	 * Only changed through setPageType; nothing in this class reads it for its own logic.
	 */
	private static int pageType;
	/**
	 * 获取当前页面打开模式
	 */
	public static int getPageType(){
		return pageType;
	}
	
	public static void setPageType(int type){
		pageType = type;
	}
	public interface PayCheckListener{
		/**
		 * 支付结束后需要调用次方法，关闭loading
		 */
		void onFinish();
	}
	static PayCheckListener mListener;
	
	
	/**
	 * 执行回调
	 * @param context
	 */
	public static void executeAsyncListener(final Context context){
		// Does nothing when no listener has been stored. Otherwise a new thread posts onFinish to
		// the UI thread, which requires context to be an Activity because of the cast.
		if (mListener != null) {
			new Thread(){
				@Override
				public void run() {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListener.onFinish();
						}
					});
				}
			}.start();
		}
	}
	
	/**
	 * 获取右上角标题及title
	 */
	public static void getCurrTitle(Context context,CrbtSpinfo crbtSpinfo,int mode,int curIndex,TextView title,TextView rightBtn){
		// monthType is used only on the description steps, through getPayPageTitle. Every other
		// step takes a fixed title, or crbtTitle for ring steps.
		int monthType = crbtSpinfo.getMonthType();
		// The pattern across modes: a description step hides the right button, middle steps show
		// "next", and the last step shows "done". An unknown mode or step leaves both views as
		// they were.
		switch (mode) {
		case Mode.MODE_ONE:
			switch (curIndex) {
			case ModeOne.MODE_ONE_PAY_MONTH:
				//包月说明
				getPayPageTitle(title,monthType);
				//隐藏右上角按钮
				rightBtn.setVisibility(View.GONE);
				break;
			case ModeOne.MODE_ONE_PAY_CRBT:
				//开通彩铃
				title.setText(crbtTitle(context));
				currRightBtnVis(rightBtn, R.string.str_next);
				break;
			case ModeOne.MODE_ONE_PAY_DIY:
				// 设置个性彩铃
				title.setText(R.string.str_open_diycrbt);
				currRightBtnVis(rightBtn, R.string.str_next);
				break;
			case ModeOne.MODE_ONE_PAY_END:
				//开通包月
				title.setText(R.string.str_open_payment_title);
				currRightBtnVis(rightBtn, R.string.done);
				break;
			
			}
			break;
		case Mode.MODE_TWO:
			switch (curIndex) {
			case ModeTwo.MODE_TWO_PAY_MONTH:
				//包月说明
				getPayPageTitle(title,monthType);
				//隐藏右上角按钮
				rightBtn.setVisibility(View.GONE);
				break;
			case ModeTwo.MODE_TWO_PAY_CRBT:
				//开通彩铃
				title.setText(crbtTitle(context));
				currRightBtnVis(rightBtn, R.string.str_next);
				break;
			case ModeTwo.MODE_TWO_PAY_END:
				//开通包月
				title.setText(R.string.str_open_payment_title);
				currRightBtnVis(rightBtn, R.string.done);
				break;
			}
			break;
		case Mode.MODE_THREE:
			switch (curIndex) {
			case ModeThree.MODE_THREE_PAY_MONTH:
				//包月说明
				getPayPageTitle(title,monthType);
				//隐藏右上角按钮
				rightBtn.setVisibility(View.GONE);
				break;
			case ModeThree.MODE_THREE_PAY_DIY:
				// 设置个性彩铃
				title.setText(R.string.str_open_diycrbt);
				currRightBtnVis(rightBtn, R.string.str_next);
				break;
			case ModeThree.MODE_THREE_PAY_END:
				//开通包月
				title.setText(R.string.str_open_payment_title);
				currRightBtnVis(rightBtn, R.string.done);
				break;
			}
			break;
		case Mode.MODE_FOUR:
			switch (curIndex) {
			case ModeFour.MODE_FOUR_PAY_CRBT:
				//开通彩铃
				title.setText(crbtTitle(context));
				currRightBtnVis(rightBtn, R.string.str_next);
				break;
			case ModeFour.MODE_FOUR_PAY_DIY:
				// 设置个性彩铃
				title.setText(R.string.str_open_diycrbt);
				currRightBtnVis(rightBtn, R.string.done);
				break;
			}
			break;
		case Mode.MODE_FIVE:
			switch (curIndex) {
			case ModeFive.MODE_FIVE_PAY_DIY:
				// 设置个性彩铃
				title.setText(R.string.str_open_diycrbt);
				currRightBtnVis(rightBtn, R.string.done);
				break;
			}
			break;
		case Mode.MODE_SIX:
			switch (curIndex) {
			case ModeSix.MODE_SIX_PAY_CRBT:
				//开通彩铃
				title.setText(crbtTitle(context));
				currRightBtnVis(rightBtn, R.string.done);
				break;
			}
			break;
		case Mode.MODE_SENVEN:
			switch (curIndex) {
		case ModeSenven.MODE_SENVEN_PAY_MONTH:
			//包月说明
			getPayPageTitle(title,monthType);
			//隐藏右上角按钮
			rightBtn.setVisibility(View.GONE);
			break;
		case ModeSenven.MODE_SENVEN_PAY_END:
			//开通包月
			title.setText(R.string.str_open_payment_title);
			currRightBtnVis(rightBtn, R.string.done);
			break;
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The button is made visible before its label is set, which undoes the GONE left by an earlier
	 * description step when the user moves on.
	 */
	private static void currRightBtnVis(TextView rightBtn,int resId){
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(resId);
	}
	
	/**
	 * The ring-opening title is shown only when the phone is bound; otherwise the
	 * phone-registration string is used, so the same step reads differently before binding.
	 */
	public static String crbtTitle(Context context){
		String title;
		if (SpinfoManager.phoneIsBanding(context)) {
			title = context.getString(R.string.str_open_crbt);
		}else {
			title = context.getString(R.string.phone_reg);
		}
		return title;
	}
	
	public static void contralMonthLayout(final Context context,CrbtSpinfo  crSpinfo,TextView tvMonthDesc,RadioGroup rGroup,final RadioButton rButton1,final RadioButton rButton2){
		// A null crSpinfo leaves every view unchanged. An empty description keeps the view's
		// existing text, and HTML tags are removed by Html.fromHtml(...).toString().
		if (crSpinfo != null) {
			String monthDesc = crSpinfo.getpCenterMessage();
			if (!TextUtils.isEmpty(monthDesc)) {
				tvMonthDesc.setText(Html.fromHtml(monthDesc).toString());
			}
			// Only month type 10 shows the radio group and fetches goods through task 31. For any
			// other type the group's visibility is not touched here.
			if (crSpinfo.getMonthType()  == 10) {
				rGroup.setVisibility(View.VISIBLE);
				AsyncTaskManager.getInstance().executeTask(31, context, true);
				AsyncTaskManager.getInstance().setListener(31,new AsyncTaskManager.AsyncTaskListener() {
							@Override
							public void onSuccessListener(Object result) {
								if (result != null) {
									GoodsInfo goodsInfo = (GoodsInfo) result;
									ArrayList<GoodsOrderInfo> orderInfos = goodsInfo.getOrderList();
									if (orderInfos != null) {
										// Loops up to getListcount rather than the list size.
										// Index 0 fills rButton1 and every later index overwrites
										// rButton2, so with three goods rButton2 ends on the
										// third. A price of 5 with name X shows "5元/X", and the
										// tag keeps the GoodsOrderInfo for later lookup.
										for (int i = 0; i < goodsInfo.getListcount(); i++) {
											GoodsOrderInfo goodsOrderInfo = orderInfos.get(i);
											if (i == 0) {
												rButton1.setText(goodsOrderInfo.getPrice()+"元/"+goodsOrderInfo.getName());
												rButton1.setTag(goodsOrderInfo);
											} else {
												rButton2.setText(goodsOrderInfo.getPrice()+"元/"+goodsOrderInfo.getName());
												rButton2.setTag(goodsOrderInfo);
											}
										}
									}
								}
							}
							
							@Override
							public void onFailListener(Object result) {
								AppManager.makeText(context, R.string.get_shopinfo_faild);
							}
                         });
			}
		}
	}
}
