/*
 * Maps one post's JSON object onto a WBlog. Each field is set only when its key is present and
 * non-null, so absent keys leave the bean's defaults in place. A post of type 2 carrying a
 * "source" object is built recursively into the retweeted post.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WBInfoBuild {

    public WBlog build(JSONObject json) throws JSONException {
        WBlog wblog = new WBlog();
        if (!json.isNull("text")) {
            wblog.setContent(json.getString("text"));
        }
        if (!json.isNull("count")) {
            // The integer counts are stored as strings. For example, a count of 7 becomes "7".
            wblog.setForwardNum(json.getInt("count") + "");
        }
        if (!json.isNull("mcount")) {
            wblog.setCommentNum(json.getInt("mcount") + "");
        }
        if (!json.isNull("from")) {
            wblog.setSource(json.getString("from"));
        }
        if (!json.isNull("head")) {
            wblog.setPic_url(json.getString("head") + "/40");
        }
        // Only the first image is used, and both picture fields get different suffixes on the same
        // URL. An empty image array makes get(0) throw JSONException.
        if (!json.isNull("image")) {
            JSONArray images = json.getJSONArray("image");
            String url = images.get(0).toString();
            wblog.setThumbnail_pic(url + "/120");

            wblog.setBmiddle_pic(url + "/160");
        }
        if (!json.isNull("id")) {
            // The id is read as a string and parsed. A non-numeric id throws
            // NumberFormatException.
            wblog.setTblogid(Long.valueOf(json.getString("id")));
        }
        if (!json.isNull("isvip")) {
            // Only the value 1 counts as verified. Any other number stores false.
            wblog.setVerified(json.getInt("isvip") == 1 ? true : false);
        }
        if (!json.isNull("name")) {
            wblog.setNickname(json.getString("name"));
        }
        if (!json.isNull("nick")) {
            wblog.setArtname(json.getString("nick"));
        }
        if (!json.isNull("timestamp")) {
            // The timestamp is in seconds and Date expects milliseconds. For example, 1000 becomes
            // new Date(1000000).
            wblog.setTime(new Date(json.getLong("timestamp") * 1000));

        }
        // 转发
        if (!json.isNull("type")) {
            if (json.getInt("type") == 2) {
                if (!json.isNull("source")) {
                    JSONObject source = json.getJSONObject("source");
                    // The recursion follows the nesting of "source" objects. A source that itself
                    // has type 2 and a source is built the same way.
                    wblog.setRetweeted(build(source));
                }

            }

        }
        return wblog;
    }
}
