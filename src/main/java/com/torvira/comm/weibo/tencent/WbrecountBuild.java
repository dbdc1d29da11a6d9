/*
 * Pairs a counts response with an array of posts and yields one WbCount per post, index-aligned
 * with the input. The counts in "data" are keyed by each post's id written as a decimal string.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;
import com.torvira.comm.bean.WbCount;

import org.json.JSONException;
import org.json.JSONObject;

public class WbrecountBuild {

    /**
     * wb must not be null because its length is read unconditionally. An empty wb array returns
     * null.
     */
    public WbCount[] build(JSONObject json, WBlog[] wb) throws JSONException {
        WbCount[] wbcount = null;
        JSONObject obj;

        if (!json.isNull("ret")) {

            if (json.getInt("ret") == 0) {
                // 验证成功处理
                if (!json.isNull("data")) {
                    JSONObject obj2 = json.getJSONObject("data");
                    int size = wb.length;
                    if (size > 0) {
                        wbcount = new WbCount[size];
                        for (int i = 0; i < wb.length; i++) {
                            WbCount count = new WbCount();
                            // For example, a post id of 123 looks up data["123"]. When that key is
                            // absent, the slot still gets a WbCount, but its id and counts are
                            // never set.
                            if (!obj2.isNull(wb[i].getTblogid() + "")) {
                                obj = obj2.getJSONObject(wb[i].getTblogid()
                                        + "");
                                count.setId(wb[i].getTblogid());
                                if (!obj.isNull("count")) {
                                    count.setRt(obj.getLong("count"));
                                }
                                if (!obj.isNull("mcount")) {
                                    count.setComments(obj.getLong("mcount"));
                                }
                            }
                            // Every index is filled, so the result has no null entries whenever it
                            // is non-null.
                            wbcount[i] = count;
                        }
                    }
                }
            }
        }
        return wbcount;

    }

}
