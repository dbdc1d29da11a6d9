/*
 * Turns a JSON response holding a list of posts into an array of WBlog objects. Each element of
 * data.info is converted by WBInfoBuild, collected in a list, and then copied into an array. The
 * method returns null whenever nothing was built.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatuseBulid {

    public WBlog[] user_timeOnlineBulid(JSONObject json) throws JSONException {
        WBlog[] wblog = null;
        JSONArray infoArry = null;

        @SuppressWarnings("rawtypes")
        List wblogs = null;

        // A missing "ret" and a "ret" equal to 1 both skip all parsing and return null. Any other
        // value, including 0, counts as success here.
        if (!json.isNull("ret")) {
            if (json.getInt("ret") != 1) {
                // 验证成功处理
                if (!json.isNull("data")) {

                    JSONObject obj = json.getJSONObject("data");
                    wblogs = new ArrayList<WBlog>();
                    if (!obj.isNull("info")) {
                        infoArry = obj.getJSONArray("info");

                        WBInfoBuild wbinfo = new WBInfoBuild();
                        for (int i = 0; i < infoArry.length(); i++) {
                            // This cast throws ClassCastException, rather than JSONException, if
                            // an element of info is not a JSON object.
                            JSONObject JSON_info = (JSONObject) infoArry.get(i);

                            WBlog wb = new WBlog();

                            // The WBlog made on the line above is discarded and replaced by the
                            // one WBInfoBuild returns.
                            wb = wbinfo.build(JSON_info);

                            wblogs.add(wb);
                        }
                    }
                    // The list exists even when "info" is absent, so it can be empty here. In that
                    // case the array is never allocated and null is returned, not a zero-length
                    // array.
                    int SS = wblogs.size();
                    if (SS > 0) {
                        wblog = new WBlog[SS];
                        for (int i = 0; i < SS; i++) {
                            wblog[i] = (WBlog) wblogs.get(i);
                        }
                    }
                }

            }

        }
        return wblog;

    }
}
