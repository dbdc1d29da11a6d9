/*
 * Builds a signed query string from named parameters. put records each name in mList and its value
 * in mCache. GetSignedQuery sorts the names ignoring case, URL-encodes each pair, joins the pairs
 * with '&' and appends a hash taken over the joined raw values followed by GetApiImpl.key.
 * GetEncodeUrl() takes the common parameters from GetApiImpl's static fields, which
 * ApiInitialization sets, while the other overload takes them as arguments along with extra
 * name=value strings. Parameters pile up on the instance across calls, so call clearCache before
 * building a second query with the same object.
 */
package com.torvira.api;

import android.text.TextUtils;
import android.util.Log;

import com.torvira.comm.BaseCommon;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

public class GenApiHashUrl {
    /**
     * Orders names ignoring case, so uid, AppId and timespan sort to AppId, timespan, uid; names
     * that differ only in case compare as 0 and keep their insertion order, because
     * Collections.sort is stable.
     */
    private class ParamNameComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareToIgnoreCase(str2);
        }
    }

    /**
     * Holds the latest value for each name; Hashtable throws NullPointerException on a null name
     * or value, and put relies on that.
     */
    private Hashtable<String, String> mCache = new Hashtable<String, String>();
    /**
     * Holds the names in the order they were put, in step with mCache; a name put twice appears
     * twice here, while mCache keeps only the last value.
     */
    ArrayList<String> mList = new ArrayList<String>();

    private String GetSignedQuery()
    {
        // Sorts mList in place, so a later GetUrl call also walks the names in sorted order.
        Collections.sort(mList, new ParamNameComparator());

        String keyString = null;
        String Hash = "";
        String query = null;
        int i = 0;
        int count = mList.size();
        for (i = 0; i < count; i++)
        {
            String value = mCache.get(mList.get(i));
            String key = mList.get(i);

            // Values are joined with no separator, in sorted key order; for example, appid=5 and
            // uid=u7 give "5u7".
            keyString = TextUtils.isEmpty(keyString) ? value : keyString + value;

            // Only the query text is percent-encoded; the hash input uses the raw values.
            String valueUnEncode = URLEncoder.encode(value);
            String keyUnEncode = URLEncoder.encode(key);

            query = TextUtils.isEmpty(query) ? keyUnEncode + "=" + valueUnEncode : query + "&" + keyUnEncode + "=" + valueUnEncode;
        }

        // hash = md5(all values in sorted key order + secret key)
        keyString = "" + keyString + GetApiImpl.key;
        Hash = BaseCommon.toMd5(keyString.getBytes());

        // The hash is always the last pair, after all the sorted parameters.
        query = query + "&" + "hash=" + Hash;

        return query;
    }

    public String GetEncodeUrl()
    {
        // These values come from the GetApiImpl statics, so ApiInitialization must have run before
        // this method.
        put("appid", GetApiImpl.appId);
        put("usercode", GetApiImpl.userCode);
        put("uid", GetApiImpl.uId);
        // The time in milliseconds since the epoch; it changes on every call, so the hash changes
        // too.
        put("timespan", String.valueOf(new Date().getTime()));

        // Only codes 2 to 8 add a spinfocode parameter; any other value leaves it out of both the
        // query and the hash.
        switch (GetApiImpl.spinfoCode)
        {
            case 2:
                put("spinfocode", "02000490341");
                break;
            case 8:
                put("spinfocode", "00000290341");
                break;
            case 3:
                put("spinfocode", "030000");
                break;
            case 4:
                put("spinfocode", "030001");
                break;
            case 5:
                put("spinfocode", "020002");
                break;
            case 6:
                put("spinfocode", "024500");
                break;
            case 7:
                put("spinfocode", "030007");
                break;
        }
        put("nettype", String.valueOf(GetApiImpl.netType));
        put("version", GetApiImpl.version);

        return GetSignedQuery();
    }

    public String GetEncodeUrl(int appId, String keyStr, String userCode, String uId, String phone, String param[])
    {
        put("appid", appId);
        put("src", keyStr);
        put("usercode", userCode);
        put("uid", uId);

        if (!TextUtils.isEmpty(phone))
        {
            put("mobile", phone);
        }

        put("timespan", String.valueOf(new Date().getTime()));

        if (param != null)
        {
            for (String p : param)
            {
                // Entries without '=' are dropped. split keeps only the text between the first and
                // second '=', so "a=b=c" becomes a=b. "a=" becomes a with an empty value, because
                // split drops trailing empty strings.
                if (p.contains("="))
                {
                    String[] ps = p.split("=");
                    String paramName = ps[0];
                    String paramValue = "";

                    if(ps.length>1){
                        paramValue = ps[1];
                    }

                    put(paramName, paramValue);
                }
            }
        }

        return GetSignedQuery();
    }

    /**
     * Joins the stored pairs without encoding and without a hash, skipping timespan; the order is
     * mList's, which is sorted only if GetSignedQuery ran first.
     */
    public String GetUrl()
    {
        String url = "";

        int count = mList.size();
        for (int i = 0; i < count; i++)
        {
            String val = mCache.get(mList.get(i));
            String key = mList.get(i);

            if (key.equals("timespan"))
            {
                continue;
            }

            url = url.equals("") ? key + "=" + val : url + "&" + key + "=" + val;
        }

        return url;
    }

    /**
     * Empties both collections, so the next build starts with no parameters.
     */
    public void clearCache(){
        if(mList!=null){
            mList.clear();
        }

        if(mCache!=null){
            mCache.clear();
        }
    }

    public void put(String key, int val)
    {
        put(key, String.valueOf(val));
    }

    public void put(String key, long val)
    {
        put(key, String.valueOf(val));
    }

    /**
     * If key or val is null, Hashtable.put throws before mList.add runs, so the pair goes into
     * neither collection and the error is only logged.
     */
    public void put(String key, String val)
    {
        try{
            mCache.put(key, val);
            mList.add(key);
        }catch(NullPointerException exception){
            Log.e("GenApiHashUrl", "val is not null");
        }
    }

    public void remove(String key)
    {
        mList.remove(key);
        mCache.remove(key);
    }
}
