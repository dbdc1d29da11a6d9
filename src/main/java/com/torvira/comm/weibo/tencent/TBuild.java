/*
 * Builds a list of WBlog posts from a response whose "ret" is 0, converting each element of
 * data.info with WBInfoBuild. The method returns null, never an empty list, when "ret" is missing
 * or non-zero, "data" or "info" is absent, or info is empty.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBuild {

    public List<WBlog> build(JSONObject json) throws JSONException {

        List wblogs = null;

        if (!json.isNull("ret")) {
            if (json.getInt("ret") == 0) {
                // 验证成功处理
                if (!json.isNull("data")) {

                    JSONObject obj = json.getJSONObject("data");
                    if (!obj.isNull("info")) {
                        JSONArray jarr = obj.getJSONArray("info");
                        // The list is created only after this check, so an empty info array yields
                        // null.
                        if (jarr.length() > 0) {

                            WBInfoBuild wbinfo = new WBInfoBuild();
                            wblogs = new ArrayList<WBlog>();

                            for (int i = 0; i < jarr.length(); i++) {
                                // getJSONObject throws JSONException if an element is not an
                                // object, and that aborts the whole list.
                                JSONObject JSON_info = jarr.getJSONObject(i);
                                WBlog wb = new WBlog();

                                wb = wbinfo.build(JSON_info);

                                wblogs.add(wb);
                            }
                        }
                    }
                }
            }
        }
        return wblogs;
    }
}
