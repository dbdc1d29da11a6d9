/*
 * Keeps a message-center cache in the app's private file as XML, and starts or stops the polling
 * service that fills it. The polling service is started through initialize, which stores the
 * call's Parameter in RSMessageManager under the imei and sets the shared static flag
 * RSMessageCenterService.loopMessage; finish clears that flag. getMessageListByNet fetches
 * messages through RingApiManager and moves the poll time forward. storeMessageListToLocal
 * rewrites the whole cache file. getMessageListByLoc, getLastTime, getLastLoginMsgTime and
 * getNoneReadMsgNum each reopen and parse that file on their own.
 */
package com.ixvitro.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;
import com.ixvitro.manager.RingApiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RSMessageUtil {
	/**
	 * Name of the one cache file, opened with openFileInput and openFileOutput, so it lives in the
	 * app's private files directory.
	 */
	private final static String FILE_ADRESS = "message_center.xml";
	private static final String START_TAG = "messages";
	public static int i = 100;
	/**
	 * 上次轮询时间
	 */
	private static final String LAST_TIME_TAG = "last_time";
	/**
	 * 上次登录通知消息轮询时间
	 */
	private static final String LAST_LOGIN_MSG_TIME_TAG = "last_login_msg_time";
	/**
	 * Despite its name, this is the element written once per message; the document root is
	 * START_TAG.
	 */
	private static final String ROOT_TAG = "message";
	
	private static final String ID_TAG = "id";
	private static final String TITLE_TAG = "title";
	private static final String CONTENT_TAG = "content";
	private static final String TYPE_TAG = "type";
	private static final String TIME_TAG = "time";
	private static final String ADDRESS_TAG = "address";
	private static final String READ_TAG = "read";

	
	/**
	 * 用户打卡
	 * @param context
	 * @param parameter
	 * @return
	 */
	public static boolean CheckIn(Context context,Parameter parameter){
		boolean success = false;
		
		return success;
	}
	
	/**
	 * 停止消息中心的轮询
	 */
	public static void finish(){
		// Only clears the static loop flag; it does not stop the service, which stopService does
		// separately.
		RSMessageCenterService.loopMessage=false;
	}

	/**
	 * 得到上次登录通知消息轮询时间
	 * @param context
	 * @return
	 */
	public static String getLastLoginMsgTime(Context context){
		
		// Defaults to "" when the file is missing, cannot be parsed, or its root has no
		// attributes. It becomes null if the root has attributes but none named
		// last_login_msg_time.
		String lastLoginMsgTime = "";
		
		FileInputStream in = null;
		try {
			in = context.openFileInput(FILE_ADRESS);
			if(in == null)
				return lastLoginMsgTime;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventeType = parser.getEventType();
			while(eventeType != XmlPullParser.END_DOCUMENT){
				switch(eventeType){
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(START_TAG.equals(name)){
						// Returns at the first messages element, so later elements in the file are
						// never scanned.
						if(parser.getAttributeCount() > 0){
							lastLoginMsgTime = parser.getAttributeValue(null, LAST_LOGIN_MSG_TIME_TAG);
							return lastLoginMsgTime;
						}
					}
					break;
			}
				eventeType = parser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lastLoginMsgTime;
	}
	
	/**
	 * 得到上次轮询时间
	 * @param context
	 * @return
	 */
	public static String getLastTime(Context context){
		
		// Same scan as getLastLoginMsgTime but reads last_time; initialize uses this value to seed
		// the first poll.
		String lastTime = "";
		
		FileInputStream in = null;
		try {
			in = context.openFileInput(FILE_ADRESS);
			if(in == null)
				return lastTime;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventeType = parser.getEventType();
			while(eventeType != XmlPullParser.END_DOCUMENT){
				switch(eventeType){
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(START_TAG.equals(name)){
						if(parser.getAttributeCount() > 0){
							lastTime = parser.getAttributeValue(null, LAST_TIME_TAG);
							return lastTime;
						}
					}
					break;
			}
				eventeType = parser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lastTime;
	}

	/**
	 * 将list写入本地缓存
	 * @param context
	 * @param messageList
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private static void creatMessageListToXml(Context context,List<MessageInfo> messageList,String lastTime) throws IllegalArgumentException, IllegalStateException, IOException{
		FileOutputStream out = context.openFileOutput(FILE_ADRESS, Context.MODE_PRIVATE);
		if(out == null)
			return ;
		Writer writer = new OutputStreamWriter(out);
		
		//XML出初始化
		XmlSerializer serializer = Xml.newSerializer();
		//设置输出对象
		serializer.setOutput(writer);
		//准备一个xml文件
		serializer.startDocument("UTF-8", false);
		//根节点
		serializer.startTag(null, START_TAG);
		// Null becomes "", so the root always carries a last_time attribute and
		// getMessageListByLoc finds it at index 0.
		if(lastTime == null){
			lastTime = "";
		}
		serializer.attribute(null, "last_time", lastTime);
		
		for(MessageInfo msg: messageList){
			serializer.startTag(null, ROOT_TAG);
			
			serializer.attribute(null, "id", String.valueOf(msg.getId()));
			
			serializer.startTag(null, TITLE_TAG);
			serializer.text(msg.getTitle());
			serializer.endTag(null, TITLE_TAG);
			
			serializer.startTag(null, CONTENT_TAG);
			serializer.text(msg.getContent());
			serializer.endTag(null, CONTENT_TAG);
			
			serializer.startTag(null, TYPE_TAG);
			serializer.text(String.valueOf(msg.getType()));
			serializer.endTag(null, TYPE_TAG);
			
			serializer.startTag(null, ADDRESS_TAG);
			serializer.text(msg.getAddress());
			serializer.endTag(null, ADDRESS_TAG);
			
			serializer.startTag(null, TIME_TAG);
			serializer.text(msg.getTime());
			serializer.endTag(null, TIME_TAG);
			
			serializer.startTag(null, READ_TAG);
			serializer.text(String.valueOf(msg.getRead()));
			serializer.endTag(null, READ_TAG);
			
			serializer.endTag(null, ROOT_TAG);
		}
		
		//根节点
		serializer.endTag(null, START_TAG);
		//关闭文档
		serializer.endDocument();
		writer.flush();
		writer.close();
	}
	
	/**
	 * 将list写入本地缓存
	 * @param context
	 * @param messageList
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private static void creatMessageListToXml(Context context,List<MessageInfo> messageList,String lastTime,String lastLoginMsgTime) throws IllegalArgumentException, IllegalStateException, IOException{
		// openFileOutput in MODE_PRIVATE replaces the file, so each call rewrites the cache with
		// exactly the given list; an empty list leaves only the root with its two time attributes.
		FileOutputStream out = context.openFileOutput(FILE_ADRESS, Context.MODE_PRIVATE);
		if(out == null)
			return ;
		Writer writer = new OutputStreamWriter(out);
		
		//XML出初始化
		XmlSerializer serializer = Xml.newSerializer();
		//设置输出对象
		serializer.setOutput(writer);
		//准备一个xml文件
		serializer.startDocument("UTF-8", false);
		//根节点
		serializer.startTag(null, START_TAG);
		
		if(lastTime == null){
			lastTime = "";
		}
		if(lastLoginMsgTime == null){
			lastLoginMsgTime = "";
		}
		
		// last_time must stay the first attribute, because getMessageListByLoc reads it by index 0
		// rather than by name.
		serializer.attribute(null, "last_time", lastTime);
		serializer.attribute(null, "last_login_msg_time", lastLoginMsgTime);
		
		for(MessageInfo msg: messageList){
			serializer.startTag(null, ROOT_TAG);
			
			// The id is written as the element's only attribute, which the reader also takes by
			// index 0.
			serializer.attribute(null, "id", String.valueOf(msg.getId()));
			
			serializer.startTag(null, TITLE_TAG);
			serializer.text(msg.getTitle());
			serializer.endTag(null, TITLE_TAG);
			
			serializer.startTag(null, CONTENT_TAG);
			serializer.text(msg.getContent());
			serializer.endTag(null, CONTENT_TAG);
			
			serializer.startTag(null, TYPE_TAG);
			serializer.text(String.valueOf(msg.getType()));
			serializer.endTag(null, TYPE_TAG);
			
			serializer.startTag(null, ADDRESS_TAG);
			serializer.text(msg.getAddress());
			serializer.endTag(null, ADDRESS_TAG);
			
			serializer.startTag(null, TIME_TAG);
			serializer.text(msg.getTime());
			serializer.endTag(null, TIME_TAG);
			
			serializer.startTag(null, READ_TAG);
			serializer.text(String.valueOf(msg.getRead()));
			serializer.endTag(null, READ_TAG);
			
			serializer.endTag(null, ROOT_TAG);
		}
		
		//根节点
		serializer.endTag(null, START_TAG);
		//关闭文档
		serializer.endDocument();
		// The writer is flushed and then closed, and closing it also closes the file stream it
		// wraps.
		writer.flush();
		writer.close();
	}

	/**
	 * 得到从服务器端轮询的消息
	 * @param context
	 * @param messageParam
	 * @return Message
	 */
	public static Message getMessageListByNet(Context context,Parameter messageParam){
		
		// A null Parameter means there is nothing to poll with, so no network call is made.
		if(messageParam==null){
			return null;
		}
		
		// With no stored poll time, the current time in milliseconds is sent instead, for example
		// "1700000000000".
		String lastTime = String.valueOf(System.currentTimeMillis());
		if (!TextUtils.isEmpty(messageParam.getLastTime())) {
			lastTime = messageParam.getLastTime();
		}
		
	
		Message msg=RingApiManager.getInstance(context).getMessage(context, lastTime);
		Log.d("MsgService", "getMessage by net");
		
		// The Parameter's poll time is moved forward only on code 1, so a failed or null reply
		// makes the next poll reuse the same time.
		if(msg!=null&&msg.getCode() == 1){
			messageParam.setLastTime(msg.getLastTime());
		}
		return msg;
	}
	
	/**
	 * 得到本地的消息列表
	 * @param context
	 * @return Message
	 */
	public static synchronized Message getMessageListByLoc(Context context){
		
		// A Message is returned even after a read error, carrying whatever was parsed up to that
		// point.
		Message message = new Message();
		
		// Stays null unless START_DOCUMENT is reached, so a missing file yields a Message whose
		// list is null.
		ArrayList<MessageInfo> messages = null;
		MessageInfo messageInfo = new MessageInfo();
		
		FileInputStream in = null;
		
		try {
			in = context.openFileInput(FILE_ADRESS);
			if(in == null)
				return null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventeType = parser.getEventType();
			while(eventeType != XmlPullParser.END_DOCUMENT){
				switch(eventeType){
				case XmlPullParser.START_DOCUMENT:
					messages = new ArrayList<MessageInfo>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(START_TAG.equals(name)){
						// Index 0 holds last_time as written by storeMessageListToLocal; an empty
						// value leaves the Message's last time unset.
						String last_time = parser.getAttributeValue(0);
						if (!TextUtils.isEmpty(last_time)) {
							message.setLastTime(last_time);
						}
					}
					if(ROOT_TAG.equals(name)){
						String id = parser.getAttributeValue(0);
						if (!TextUtils.isEmpty(id)) {
							messageInfo.setId(new Integer(id));
						}
					}
					// Child elements are taken only while the current message's id is non-zero, so
					// a message element whose id attribute is empty keeps none of its fields.
					if(messageInfo.getId() != 0){
						if(TITLE_TAG.equals(name)){
							messageInfo.setTitle(parser.nextText());
						}
						if(CONTENT_TAG.equals(name)){
							messageInfo.setContent(parser.nextText());
						}
						if(TYPE_TAG.equals(name)){
							// A non-numeric type, read or id throws NumberFormatException, which
							// ends parsing; messages finished before it stay in the list.
							messageInfo.setType(new Integer(parser.nextText()));
						}
						if(ADDRESS_TAG.equals(name)){
							messageInfo.setAddress(parser.nextText());
						}
						if(TIME_TAG.equals(name)){
							messageInfo.setTime(parser.nextText());
						}
						if(READ_TAG.equals(name)){
							messageInfo.setRead(new  Integer(parser.nextText()));
						}
					}
					break;
				// When a message element closes, the filled object is added and a fresh one is
				// started, so the next message's fields never overwrite it.
				case XmlPullParser.END_TAG:
					if(ROOT_TAG.equals(parser.getName())){
						messages.add(messageInfo);
						messageInfo = new MessageInfo();
					}
						
					break;
			}
				eventeType = parser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		message.setMessageList(messages);
		return message;
	}

	
	
	/**
	 * 存储消息列表到本地缓存中
	 * @param context
	 * @param message
	 */
	public static void storeMessageListToLocal(Context context,Message message){
		// If the message or its list is null, nothing is written and the existing cache file stays
		// as it is.
		if(message != null){
			List<MessageInfo> list = message.getMessageList();
			if(list != null){
				try {
					// Uses the four-argument writer so both poll times survive the rewrite.
					creatMessageListToXml(context, list,message.getLastTime(),message.getLastLoginMsgTime());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (FactoryConfigurationError e) {
					e.printStackTrace();
				}
			}
			
		}
	}


	public static void initialize(Context context,int apiType, String imei, String key, String secret, int wareId,int pageNum, int loop, int maxRetry,
								   Class<?> activityClass) {
		// Seeds the Parameter with the cached last_time, so polling resumes from the last stored
		// point; it is "" or null when there is no cache yet.
		String lastTime = "";
		lastTime = getLastTime(context);
		Parameter param = new Parameter( apiType,  imei, key, secret,  wareId,
				lastTime, pageNum, loop,  maxRetry,activityClass);
		// The flag is set before the service starts.
		RSMessageCenterService.loopMessage = true;
		// The service polls the app ids registered with RSMessageManager, given as text.
		RSMessageManager.INSTANCE.putParameter(imei, param);
		Intent i=new Intent(context,RSMessageCenterService.class);		
		// Only the imei travels in the Intent; the Parameter itself sits in RSMessageManager under
		// that same key, so a second call with the same imei replaces the stored Parameter.
		i.putExtra("parameter",imei);
		Log.e("MsgService", "parameter="+param);
		context.startService(i);
	}
	
	public static void stopService(Context context){
		// Stops the service but leaves loopMessage unchanged; finish clears that flag.
		context.stopService(new Intent(context,RSMessageCenterService.class));
	}
	
	
	/**
	 * 得到未读消息条数
	 *
	 * @return
	 */
	public static int getNoneReadMsgNum(Context context) {

		FileInputStream in = null;

		// Builds the same path that openFileInput uses, so the existence check looks at the actual
		// cache file.
		File backup = new File(context.getFilesDir(), FILE_ADRESS);

		if (backup.exists()) {
			in = null;
			int mEventType = 0;
			int noRead = 0;
			try {
				in = new FileInputStream(backup);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");

				mEventType = parser.getEventType();
				while (mEventType != XmlPullParser.END_DOCUMENT) {
					switch (mEventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Counts every read element in the file, without checking which message it
						// sits in.
						if (name.equals(READ_TAG)) {
							// Any text other than "1" counts as unread; for read values 1, 0 and
							// 0, the result is 2.
							if (!"1".equals(parser.nextText())) {
								noRead++;
							}
						}
						break;
					}
					mEventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A missing file returns 0 at the end, the same as a file with no unread messages.
			return noRead;
		}
		return 0;
	}
	
}
