/*
 * Drives a two-step app upgrade against XML-over-HTTP endpoints read from a url.txt class-loader
 * resource. The constructor fills the shared UpgradeParam with device and package details. The
 * nested VersionQuery and UrlQuery classes write those details into request bodies and parse the
 * responses into the result objects. queryVersion posts a version query. requestUpgrade enforces a
 * local download quota, fetches a download URL, saves the package to external storage, checks its
 * signature and launches the system installer. Both calls block, so callers set an action and run
 * the manager on a worker thread, and results reach UpgradeListener on that thread.
 */
package com.zentezo.appautoupgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.webkit.WebView;

import com.zentezo.appautoupgrade.http.HttpEngine;
import com.zentezo.appautoupgrade.params.UpgradeParam;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Acts as its own HttpEngine progress listener and as the Runnable a worker thread executes; the
 * fields below hold the state shared by the query methods, the nested request builders and
 * InstallTimeoutTask.
 */
public class UpgradeManager implements InstallResultReceiver.InstallCallback, HttpEngine.ProgressListener, Runnable {
    
    /**
     * InstallTimeoutTask reads this field, params and installTimer directly, which requires them
     * to be non-private.
     */
    UpgradeListener callback = null;
    private Context context = null;
    /**
     * Shared in-out record: the constructor writes device fields into it, the builders read them,
     * and the parsers write upgradeResult and queryResult back for the listener to read.
     */
    UpgradeParam params = null;
    /**
     * Set from url.txt in the constructor; stays an empty string if the resource cannot be read or
     * parsed.
     */
    private String queryUrl = null;
    private String reqUrl = null;
    /**
     * Created only on the install branch of requestUpgrade; InstallTimeoutTask cancels it.
     */
    Timer installTimer = null;
    /**
     * Kept as a field, unlike the local engine in queryVersion, so cancel can stop the POST and
     * download started by requestUpgrade.
     */
    private HttpEngine request = null;
    /**
     * Resolved once when the class loads: the external storage path, then AppAutoUpgrade and a
     * trailing separator, so file names are appended directly.
     */
    private static final String downloadDir = String.format("%s%s%s%s",Environment.getExternalStorageDirectory().getPath(),File.separator,"AppAutoUpgrade",File.separator);
    TimerTask installTimeoutTask = new InstallTimeoutTask(this);
    
    
    /**
     * Builds the AppUpgradeQueryReq body and reads the matching response into
     * params.upgradeResult.
     */
    private class VersionQuery{
        
        /**
         * Emits root, head and body in a fixed element order, each text taken from a params field;
         * for example transactionid carries appId, which the constructor sets to the timestamp,
         * and ua carries packageName, which holds the WebView user agent.
         */
        public String buildVersionQuery(){
            final XmlSerializer serializer = Xml.newSerializer();
            final StringWriter writer = new StringWriter();
            try {
                serializer.setOutput(writer);
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "root");
                    serializer.startTag("", "head");
                        serializer.startTag("", "msgtype");
                            serializer.text("AppUpgradeQueryReq");
                        serializer.endTag("", "msgtype");
                        serializer.startTag("", "transactionid");
                            serializer.text(params.appId);
                        serializer.endTag("", "transactionid");
                        serializer.startTag("", "version");
                            serializer.text(params.appName);
                        serializer.endTag("", "version");
                    serializer.endTag("", "head");
                    
                    serializer.startTag("", "body");
                        serializer.startTag("", "appid");
                            serializer.text(params.versionName);
                        serializer.endTag("", "appid");
                        serializer.startTag("", "imsi");
                            serializer.text(params.downloadUrl);
                        serializer.endTag("", "imsi");
                        serializer.startTag("", "packagename");
                            serializer.text(params.description);
                        serializer.endTag("", "packagename");
                        serializer.startTag("", "versioncode");
                            serializer.text(String.valueOf(params.versionCode));
                        serializer.endTag("", "versioncode");
                        serializer.startTag("", "ua");
                            serializer.text(params.packageName);
                        serializer.endTag("", "ua");
                    serializer.endTag("", "body");
                serializer.endTag("", "root");
                serializer.endDocument();
            } catch (IllegalArgumentException e) {
                AspLog.e("Upgrade","",e);
                throw new RuntimeException();
            } catch (IllegalStateException e) {    
                AspLog.e("Upgrade","",e);
                throw new RuntimeException();
            } catch (IOException e) {
                AspLog.e("Upgrade","",e);
                throw new RuntimeException();
            }
            return writer.toString();
        }
        
        /**
         * A null response sets resultcode to -2 and nothing else; parse errors are only logged,
         * keeping whatever fields were already set.
         */
        public void parseVersionResponse(String queryResponse){
            if(queryResponse == null){
                params.upgradeResult.resultcode = "-2";
            }else{
                try {
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(new ByteArrayInputStream(queryResponse.getBytes()), "utf-8");
                    // The event type is captured before next() moves to the root start tag, so the
                    // switch first sees START_DOCUMENT and never sees the root tag; head and body
                    // are matched one level down.
                    int etype = parser.getEventType();
                    parser.next(); //越过根元素
                    while(etype!=XmlPullParser.END_DOCUMENT){
                        switch (etype) {
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if("head".equals(name)){
                                // Reads exactly three children of head in document order and logs
                                // their text under these labels without checking the real element
                                // names.
                                String[] headParam = {"msgtype","transactionid","version"};
                                for (int i = 0; i < headParam.length; i++) {
                                    parser.nextTag();
                                    String text = parser.nextText();
                                    AspLog.i("Upgrade",headParam[i] + "=" + text);
                                }
                            }else if("body".equals(name)){
                                // Body children must come in exactly this order: resultcode,
                                // resultmsg, versioncode, versionname; require throws on any other
                                // element, ending the parse with the fields read so far kept.
                                parser.nextTag();
                                parser.require(XmlPullParser.START_TAG, "", "resultcode");
                                params.upgradeResult.resultcode = parser.nextText();
                                parser.require(XmlPullParser.END_TAG, "", "resultcode");
                                AspLog.i("Upgrade","resultcode=" + params.upgradeResult.resultcode);
                                
                                parser.nextTag();
                                parser.require(XmlPullParser.START_TAG, "", "resultmsg");
                                params.upgradeResult.resultmsg = parser.nextText();
                                parser.require(XmlPullParser.END_TAG, "", "resultmsg");
                                AspLog.i("Upgrade","resultmsg=" + params.upgradeResult.resultmsg);
                                
                                parser.nextTag();
                                parser.require(XmlPullParser.START_TAG, "", "versioncode");
                                // A non-numeric versioncode throws NumberFormatException, caught
                                // by the generic handler below, so versionname stays unset.
                                params.upgradeResult.versionCode = Integer.parseInt(parser.nextText());
                                parser.require(XmlPullParser.END_TAG, "", "versioncode");
                                AspLog.i("Upgrade","versioncode=" + params.upgradeResult.versionCode);
                                
                                parser.nextTag();
                                parser.require(XmlPullParser.START_TAG, "", "versionname");
                                params.upgradeResult.versionName = parser.nextText();
                                parser.require(XmlPullParser.END_TAG, "", "versionname");
                                AspLog.i("Upgrade","versionname=" + params.upgradeResult.versionName);
                            }
                            break;
                        default:
                            break;
                        }
                        etype = parser.next();
                    }
                } catch (XmlPullParserException e) {
                    AspLog.e("Upgrade","XmlPullParserException",e);
                } catch (Exception e) {
                    AspLog.i("Upgrade","Exception",e);
                }
            }
        }
        
    }
    
    /**
     * Same protocol as VersionQuery but for AppUrlQueryReq, whose response carries the download
     * URL; results go into params.queryResult.
     */
    private class UrlQuery{
        
        /**
         * Sends the head fields plus appid, imsi and ua; packagename and versioncode are left out
         * of this request.
         */
        public String buildUrlQuery(){
            final XmlSerializer serializer = Xml.newSerializer();
            final StringWriter writer = new StringWriter();
            try {
                serializer.setOutput(writer);
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "root");
                    serializer.startTag("", "head");
                        serializer.startTag("", "msgtype");
                            serializer.text("AppUrlQueryReq");
                        serializer.endTag("", "msgtype");
                        serializer.startTag("", "transactionid");
                            serializer.text(params.appId);
                        serializer.endTag("", "transactionid");
                        serializer.startTag("", "version");
                            serializer.text(params.appName);
                        serializer.endTag("", "version");
                    serializer.endTag("", "head");
                    
                    serializer.startTag("", "body");
                        serializer.startTag("", "appid");
                            serializer.text(params.versionName);
                        serializer.endTag("", "appid");
                        serializer.startTag("", "imsi");
                            serializer.text(params.downloadUrl);
                        serializer.endTag("", "imsi");
                        serializer.startTag("", "ua");
                            serializer.text(params.packageName);
                        serializer.endTag("", "ua");
                    serializer.endTag("", "body");
                serializer.endTag("", "root");
                serializer.endDocument();
            } catch (IllegalArgumentException e) {
                AspLog.e("Upgrade","",e);
                throw new RuntimeException();
            } catch (IllegalStateException e) {    
                AspLog.e("Upgrade","",e);
                throw new RuntimeException();
            } catch (IOException e) {
                AspLog.e("Upgrade","",e);
                throw new RuntimeException();
            }
            return writer.toString();
        }
        
        /**
         * Returns the url element text, or null if the response is null, has no body, or fails to
         * parse before url; resultcode is set to -2 only for a null response.
         */
        public String parseUrlResponse(String queryResponse){
            String url = null;
            if(queryResponse == null){
                params.queryResult.resultcode = "-2";
            }else{
                try {
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(new ByteArrayInputStream(queryResponse.getBytes()), "utf-8");
                    int etype = parser.getEventType();
                    // Same skip as in parseVersionResponse: the switch first sees START_DOCUMENT,
                    // then the events after the root start tag.
                    parser.next(); //越过根元素
                    
                    while(etype!=XmlPullParser.END_DOCUMENT){
                        switch (etype) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                String name = parser.getName();
                                if("head".equals(name)){
                                    String[] headParam = {"msgtype","transactionid","version"};
                                    for (int i = 0; i < headParam.length; i++) {
                                        parser.nextTag();
                                        String text = parser.nextText();
                                        AspLog.i("Upgrade",headParam[i] + "=" + text);
                                    }
                                }else if("body".equals(name)){
                                    // Expects resultcode, resultmsg and url in that order; any
                                    // other order throws and leaves url null.
                                    parser.nextTag();
                                    parser.require(XmlPullParser.START_TAG, "", "resultcode");
                                    params.queryResult.resultcode = parser.nextText();
                                    parser.require(XmlPullParser.END_TAG, "", "resultcode");
                                    AspLog.i("Upgrade","url_resultcode=" + params.queryResult.resultcode);
                                    
                                    parser.nextTag();
                                    parser.require(XmlPullParser.START_TAG, "", "resultmsg");
                                    params.queryResult.resultmsg = parser.nextText();
                                    parser.require(XmlPullParser.END_TAG, "", "resultmsg");
                                    AspLog.i("Upgrade","resultmsg=" + params.queryResult.resultmsg);
                                    
                                    parser.nextTag();
                                    parser.require(XmlPullParser.START_TAG, "", "url");
                                    url = parser.nextText();
                                    parser.require(XmlPullParser.END_TAG, "", "url");
                                    AspLog.i("Upgrade","url=" + url);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        etype = parser.next();
                    }
                } catch (XmlPullParserException e) {
                    AspLog.e("Upgrade","XmlPullParserException",e);
                } catch (Exception e) {
                    AspLog.i("Upgrade","Exception",e);
                }
            }
            return url;
        }
    }
    
    /**
     * 构造一个APP升级的管理器实例
     * @param event  异步事件回调接口，在第三方应用中实现。
     * @param ctx    Context
     * @param param  升级参数
     */
    public UpgradeManager(UpgradeListener event, Context ctx, UpgradeParam param){
        this.callback = event;
        this.context = ctx;
        this.params = param;
        // Static slot: the most recently constructed manager replaces any earlier one as the
        // install result listener.
        InstallResultReceiver.listener = this;
        
        StringBuffer sb_queryUrl = new StringBuffer();
        StringBuffer sb_reqUrl = new StringBuffer();
        // The StringBuffers act as out-parameters; readUrlConfig appends to them, and they stay
        // empty if it fails.
        readUrlConfig(sb_queryUrl,sb_reqUrl);
        queryUrl = sb_queryUrl.toString();
        reqUrl = sb_reqUrl.toString();
        
        // These writes overwrite caller values in params: downloadUrl becomes the IMSI and
        // packageName the user agent, which the builders then send in the imsi and ua elements.
        params.appId = getTimestamp();
        params.downloadUrl = getImsi();
        params.description = getPackageName();
        params.versionCode = getVersionCode();
        params.packageName = getUserAgent();
    }

    /**
     * 返回错误码的描述 
     * @param errorCode 错误码
     * @return
     */
    private String describeError(int errorCode) {
        // Maps server codes 0, 5001 to 5007 and 5999, plus the local codes -1 and -2, to Chinese
        // descriptions; any other number yields "unknown error". For example a null HTTP response
        // makes a parser store -2, which maps to the empty-XML message.
        String errString = null;
        switch (errorCode) {
        case 0:
            errString = "操作成功";
            break;
        case 5001:
            errString = "消息格式不正确";
            break;
        case 5002:
            errString = "字段非法取值";
            break;
        case 5003:
            errString = "没有可升级版本";
            break;
        case 5004:
            errString = "应用在能力开放平台不存在";
            break;
        case 5005:
            errString = "开发者不存在";
            break;
        case 5006:
            errString = "升级版本不存在";
            break;
        case 5007:
            errString = "接口名称无效";
            break;
        case 5999:
            errString = "未知错误";
            break;
            
        case -1:
            errString = "网络不可用";
            break;
        case -2:
            errString = "服务器返回Xml内容为空";
            break;
        default:
            errString = "unknown error";
            break;
        }
        
        AspLog.i("Upgrade","errString=" + errString);
        return errString;
    }
    
    /**
     * Expects url.txt on the context class's loader as XML whose root holds queryUrl then reqUrl;
     * failures are logged or printed and leave the buffers as they are.
     */
    private void readUrlConfig(StringBuffer queryUrl,StringBuffer reqUrl){
        try {
            
            Class c = context.getClass();
            if(c == null){
                AspLog.i("Upgrade","mContext.getClass() == null");
            }
            ClassLoader cl=c.getClassLoader();
            if(cl == null){
                AspLog.i("Upgrade","mContext.getClass().getClassLoader() == null");
            }
            AspLog.i("Upgrade",cl.toString());
            // A null stream is only logged; the read below then throws into the outer catch,
            // leaving both URLs empty.
            InputStream ins= cl.getResourceAsStream("url.txt");
            if(ins == null){
                AspLog.i("Upgrade","mContext.getClass().getClassLoader().getResourceAsStream == null");
            }
            // Chunks of up to 2048 bytes are appended at offset mCount, so the buffer holds at
            // most 10240 bytes of the resource.
            byte[] buf = new byte[10240];
            int count = 0;
            int mCount = 0;
            byte[] data = new byte[2048];
            while((count=ins.read(data)) != -1){
                for (int i = 0; i < count; i++) {
                    buf[mCount+i] = data[i];
                }
                mCount = mCount+count;
            }
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new ByteArrayInputStream(buf), "utf-8");
                int etype = parser.getEventType();
                while(etype!=XmlPullParser.END_DOCUMENT){
                    switch (etype) {
                    // At the first start tag, the root, nextTag steps to its first child, which
                    // must be queryUrl, then reqUrl; the loop then runs on to the end of the
                    // document.
                    case XmlPullParser.START_TAG:
                        parser.nextTag();
                        parser.require(XmlPullParser.START_TAG, "", "queryUrl");
                        queryUrl.append(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, "", "queryUrl");
                        AspLog.i("Upgrade","queryUrl=" + queryUrl);
                        
                        parser.nextTag();
                        parser.require(XmlPullParser.START_TAG, "", "reqUrl");
                        reqUrl.append(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, "", "reqUrl");
                        AspLog.i("Upgrade","reqUrl=" + reqUrl);
                        break;
                    }
                    etype = parser.next();
                }
            } catch (XmlPullParserException e) {
                AspLog.e("Upgrade","XmlPullParserException",e);
            } catch (Exception e) {
                AspLog.i("Upgrade","Exception",e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Keeps the time of the last permitted download and a running count in the DownloadRecord
     * preferences. The window is 1000*60*60*24*5 = 432,000,000 ms (five days), which fits in an
     * int. Inside the window a call passes while the stored count is below 4, so counts 0 to 3
     * pass and the last stores 4. Once more than five days have passed, the count resets to 0 and
     * the call passes. A denied call writes nothing.
     */
    private boolean checkDownloadLimit(){
        boolean canDownload = false;
        long now = System.currentTimeMillis();
        SharedPreferences preferences = context.getSharedPreferences("DownloadRecord", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // With no record the stored time defaults to now, so distance is 0 and the first call
        // passes with count 0.
        long recordTime = preferences.getLong("time",now);
        int recordCount = preferences.getInt("count",0);
        long distance = now - recordTime;
        // Each allowed call rewrites time, so the window runs from the latest allowed download,
        // not the first; a distance of exactly 432,000,000 ms matches neither branch and is
        // denied.
        if(distance < 1000*60*60*24*5 && recordCount < 4){
            canDownload = true;
        }else if(distance > 1000*60*60*24*5){
            canDownload = true;
            recordCount = 0;
        }
        if(canDownload){
            editor.putLong("time", now);
            recordCount +=1;
            editor.putInt("count", recordCount);
            editor.commit();
        }
        
        return canDownload;
    }

    
    /**
     * 获取imsi
     * @return
     */
    private String getImsi(){
        // Returns an empty string when no subscriber ID is available.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        if(tm.getSubscriberId() != null){
            imsi = tm.getSubscriberId();
        }
        return imsi;
    }
    
    /**
     * 获取UA
     * @return
     */
    private String getUserAgent(){
        // Creates a WebView only to read its default user-agent string, then destroys it at once.
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        final String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        return userAgent;
    }
    
    /**
     * 获取包名
     * @return
     */
    private String getPackageName(){
        return context.getPackageName();
    }
    
    /**
     * 获取包的版本号
     * @return
     */
    private int getVersionCode(){
        // Returns 0 when the package manager cannot find this app's own package.
        PackageInfo pi;
        int versionCode = 0;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包时返回0
        }
        return versionCode;
    }
    
    /**
     * 检查安装包签名是否与当前应用一致
     * @return
     */
    private boolean isSignedLikeSelf(String path){
        // Returns false when the archive cannot be parsed or has no signatures; otherwise true
        // only if both signature arrays match element by element, in the same order and count.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if(archive == null || archive.signatures == null || archive.signatures.length == 0){
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(self.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * 将系统当前时间转换为字符串
     * @return
     */
    private String getTimestamp() {
        // Formats the current time as a 17-digit string, year down to milliseconds, in the default
        // time zone; the constructor stores it as appId, which is sent as transactionid.
        Date recentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timestamp = sdf.format(recentTime);
        return timestamp;
    }
    
    /**
     * 检测是否有应用更新
     * <p>该方法需要在新线程中执行，如果主线程中执行，可能导致Activity无响应异常
     */
    public void queryVersion() {
        // Blocking sequence: build the XML, post it to queryUrl with this manager as progress
        // listener, parse into upgradeResult, describe the code, then notify the listener.
        VersionQuery versionQuery = new VersionQuery();
        String strParams = versionQuery.buildVersionQuery();
        HttpEngine engine = new HttpEngine(context,this);
        String versionResponse = engine.doHttpPost(queryUrl, strParams);
        versionQuery.parseVersionResponse(versionResponse);
        
        // resultcode must be numeric here: -2 after a null response, otherwise whatever the server
        // sent or params already held.
        params.upgradeResult.description = describeError(Integer.parseInt(params.upgradeResult.resultcode));
        
        if(callback!=null){
            callback.onQueryFinished();
        }else{
            AspLog.e("Upgrade","UpgradeEvent event = null , Not call back");
        }
    }
    
    @Override
    public void onProgress(int currBytes, int totalBytes) {
        // Forwards HttpEngine progress straight to the listener, on the thread doing the transfer.
        callback.onProgress(currBytes, totalBytes);
    }
    
    //*****************************************new Thread****************************************************
    private UpgradeAction action = UpgradeAction.ENone;
    /**
     * ENone is the initial value and makes run do nothing.
     */
    public enum UpgradeAction{
        ENone,
        EQuery,
        EReq
    }
    /**
     * 设置线程待执行的动作
     *  @param v
     */
    public void setAction(UpgradeAction v){
        // Must be called before the manager is handed to a thread, since run reads this field once
        // to choose its work.
        action = v;
    }
    
    /**
     * 请求升级一个应用
     * <p>该方法需要在新线程中执行，如果主线程中执行，可能导致Activity无响应异常
     */
    public void requestUpgrade(){
        // The quota is checked and counted before any network call, so a later failure still uses
        // up one allowed download.
        boolean isPermitedDownload = checkDownloadLimit();
        if(!isPermitedDownload){
            params.queryResult.statusText="不符合5天下载不超过3次要求";
            callback.onUpgradeFinished();
        }else{
            UrlQuery urlQuery = new UrlQuery();
            String strParams = urlQuery.buildUrlQuery();
            request = new HttpEngine(context,this);
            // The engine is stored in request so cancel can stop this POST and the download that
            // follows.
            String requestUrl = urlQuery.parseUrlResponse(request.doHttpPost(reqUrl, strParams));
            // description is filled from resultcode even when no URL came back, e.g. -2 after a
            // null response.
            params.queryResult.description = describeError(Integer.parseInt(params.queryResult.resultcode));
            if(requestUrl != null){//得到下载url
                // The package is written under external storage, so any storage state other than
                // mounted stops here with a status text.
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    params.queryResult.statusText = "SD卡不能用";
                    callback.onUpgradeFinished();
                }else{
                    // A null return is treated as success; any other value is an error text that
                    // becomes statusText.
                    String errCode = request.doHttpGet(requestUrl, downloadDir,"pack.apk");
                    if(errCode != null){//如果没有下载成功则记录失败原因
                        params.queryResult.statusText = errCode;
                        callback.onUpgradeFinished();
                    }else if(!isSignedLikeSelf(downloadDir + "pack.apk")){
                        params.queryResult.statusText = "安装包签名校验失败";
                        callback.onUpgradeFinished();
                    }else{
                        AspLog.i("Upgrade", "Start installing package");
                        // Runs on a daemon thread; InstallTimeoutTask cancels it.
                        installTimer = new Timer(true);
                       // Hands the downloaded file to the system package installer through an
                       // ACTION_VIEW intent with the APK MIME type.
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       String path = downloadDir + "pack.apk";
                       Uri data = Uri.fromFile(new File(path));
                       String type= "application/vnd.android.package-archive";
                       intent.setDataAndType(data, type);
                       context.startActivity(intent);
                       
                       // The listener hears that the upgrade finished as soon as the installer
                       // activity starts, not when installation completes, with both status fields
                       // set to 0.
                       params.queryResult.installStatus = "0";
                       params.queryResult.statusText = "0";
                       callback.onUpgradeFinished();
                    }
                }
            }else{
                params.queryResult.statusText = "获取下载url失败";
                callback.onUpgradeFinished();
            }
        }
    }
    
    /**
     * Stops only the engine created by requestUpgrade; a running queryVersion uses its own local
     * engine and is unaffected, and before requestUpgrade this does nothing.
     */
    public void cancel(){
        if(request != null){
            request.cancel();
        }
    }

    @Override
    public void run() {
        AspLog.i("Upgrade","Runnable Thread id:" + Thread.currentThread().getId());
        AspLog.i("Upgrade" ,"Runnable Thread name:" + Thread.currentThread().getName());
        // Runs on whatever thread executes this Runnable, so the listener callbacks fired by
        // queryVersion and requestUpgrade arrive on that thread too.
        switch(action){
        case EQuery:
            AspLog.i("Upgrade","run -- EQuery");
            queryVersion();
            break;
            
        case EReq:
            AspLog.i("Upgrade","run -- EReq");
            requestUpgrade();
            break;
        default:
            break;
        }
    }

    /**
     * Callbacks into the host app: onQueryFinished after queryVersion, onProgress during
     * transfers, and onUpgradeFinished at the end of each requestUpgrade branch and from
     * InstallTimeoutTask. None of them is called on the main thread by this code.
     */
    public interface UpgradeListener {
        void onQueryFinished();

        void onProgress(int currBytes, int totalBytes);

        void onUpgradeFinished();
    }
}
