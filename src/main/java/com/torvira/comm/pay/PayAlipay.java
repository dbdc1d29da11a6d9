/*
 * Starts Alipay payments from server orders and interprets the result string Alipay returns. Both
 * starter methods build the pay string from the URL-decoded order info and append the server
 * signature as sign="…". payAboutAlipay hands that string to the pay manager. payAboutAlipayAsyn
 * first checks that the secure pay service is present and then pays directly with
 * MobileSecurePayer. checkPay reads the memo and status code from the result message, reports
 * success through the pay manager and finishes the activity, or shows an error dialog.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvira.api.bean.Order;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayer;
import com.torvira.comm.pay.aplipay.util.ResultChecker;
import com.torvira.comm.util.initTreaty.InitTreaty;

import java.net.URLDecoder;

public class PayAlipay {
	
	public static void checkPay(final Message msg,Activity act){
		String strRet = (String) msg.obj;
		try {
			String memo = "memo=";
			// memo is the text between "memo=" and ";result="; for "memo={x};result=" the start is
			// 0+5=5 and the end is 8, giving "{x}". Without ";result=" the end index is -1,
			// substring throws, and the catch shows the default dialog.
			int imemoStart = strRet.indexOf("memo=");
			imemoStart += memo.length();
			int imemoEnd = strRet.indexOf(";result=");
			memo = strRet.substring(imemoStart, imemoEnd);
			// 获取交易状态码，具体状态代码请参看文档
			ResultChecker resultChecker = new ResultChecker(strRet);
			int retVal = resultChecker.checkSign();
			int checkInt = resultChecker.getCheckInt();
			// Status 9000 counts as success only when isPayOk is true and checkSign returned
			// something other than 1 or 0.
			switch (checkInt) {
			case 9000:
				if(resultChecker.isPayOk() && retVal != 1 && retVal != 0){
					memo.replace("{", "").replace("}", "");

					// Reports the order cached under pay type 1 in OrderManager before the
					// activity is closed.
					InitTreaty.getPayManager().doCallbackisPay(1011, OrderManager.getCurrOrder(1).getOrderId(), 1);//回调支付宝
				    //支付宝支付成功，直接关闭页面
            		act.finish();
				}else{
					// For status 9000 with a failed pay check but a sign result other than 1 or 0,
					// no dialog is shown.
					if(retVal == 1 || retVal == 0)
						AlertDialogManager.showDialog(1,null);
				}
				break;
			default:
				// Any other status strips braces from the memo and appends it, so a memo of
				// "{abc}" gives "支付异常,abc" and an empty memo gives just "支付异常".
				memo = memo.replace("{", "").replace("}", "");
				String res = "";
				if(!"".equals(memo)){
					res = "支付异常," + memo;
				}else{
					res = "支付异常";
				}
				AlertDialogManager.showDialog(1, res);
				break;
			}				
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialogManager.showDialog(1,null);
		}
		finally{
			// Runs on every path, including exceptions, so both progress indicators close whatever
			// the result.
			InitTreaty.getPayManager().OverProgress();
       	    PayUtil.closeProgress();
		}
	}

	
	/*** 
	 * 支付宝支付准备工作
	 */
	public static void payAboutAlipay(Context context,Handler handler,Order order){
		Order morder = null;
		if(order != null){
			morder = order;
			if(morder.getCode() == 1){
				if(!TextUtils.isEmpty(morder.getOrderInfo()) && !TextUtils.isEmpty(morder.getOrderSign())){
					// The server order info is URL-decoded first, and the signature is added in
					// double quotes as the final parameter.
					String orderInfo = URLDecoder.decode(morder.getOrderInfo()) + "&" + "sign=" + "\"" + morder.getOrderSign() + "\"";	
					InitTreaty.getPayManager().payAsyn_alipay(1,context,handler,null,orderInfo);
				}else{
					PayUtil.showTip(context,"服务器数据错误！");
				}
			}else{
				PayUtil.showTip(context,"服务器数据错误！");
			}
		}else{
			PayUtil.showTip(context,"服务器数据错误！");
		}
	}
	
	/***
	 * 支付宝支付准备工作 (异步支付方式)
	 */
	public static void payAboutAlipayAsyn(Context context,Handler handler,Order order){
		Order morder = null;
		if(order != null){
			morder = order;
			if(morder.getCode() == 1){
				// Missing order info or signature ends this method without any tip.
				if(!TextUtils.isEmpty(morder.getOrderInfo()) && !TextUtils.isEmpty(morder.getOrderSign())){
					String orderInfo = URLDecoder.decode(morder.getOrderInfo()) + "&" + "sign=" + "\"" + morder.getOrderSign() + "\"";
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
					// When the secure pay service is not present, this method does nothing
					// further.
					boolean isMobile_spExist = mspHelper.detectMobile_sp();
					if(isMobile_spExist){
						try {
							MobileSecurePayer msp = new MobileSecurePayer();
							boolean payresult = msp.pay(orderInfo,handler,1,(Activity)context);
							// The wait dialog is shown only when pay reports that it started; an
							// exception shows a toast instead.
							if(payresult){
								PayUtil.showProgressDialog(context,"请稍等...");//显示等待框
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "支付异常！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}else{
				PayUtil.showTip(context,"服务器数据错误！");
			}
		}else{
			PayUtil.showTip(context,"服务器数据错误！");
		}
	}
	
}
