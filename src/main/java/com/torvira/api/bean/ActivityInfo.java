/*
 * Plain serializable holder for one activity entry: an id, title, image path, a content string and
 * int codes, with nested groups of named int constants for those codes. Extending BaseModel adds a
 * result code, message and counts, so the entry can carry a status too. The getters and setters
 * only read and write fields, with no checks or defaults.
 */
package com.torvira.api.bean;

/**
 * 活动信息
 */
public class ActivityInfo extends BaseModel
{
    /**
     * Values for btype: 0 keeps the page in the app's front end and 1 hands it to an external
     * browser, so a btype that was never set reads 0, the in-app case.
     */
    public static class BType
    {
        /** 1外部浏览器 */
        public static final int EXTERNAL_BROWSER = 1;
        /** 0前端 */
        public static final int INTERNAL_BROWSER = 0;
    }

    /**
     * Status codes start at 1, so a status that was never set reads 0 and matches neither
     * constant.
     */
    public static class Status
    {
        /** 正常 */
        public static final int NORMAL = 1;
        /** 显示 */
        public static final int SHOW = 2;
    }

    public static class Type
    {
        /** 普通页面 */
        public static final int NORMAL_ACTIVITY = 1;
        /** 外部页面 */
        public static final int EXTERNAL_ACTIVITY = 2;
        /** 内部页面 */
        public static final int INTERNAL_ACTIVITY = 3;
    }

    /**
     * Link categories are numbered 1 to 3 with no zero member, so an unset int field reads as none
     * of them.
     */
    public static class UrlType
    {
        public static final int COLUMN = 1;
        public static final int DIY = 2;
        public static final int MENU = 3;
    }

    private static final long serialVersionUID = 1L;

    /** 0前端 1外部浏览器 */
    private int btype;
    /** 活动地址、packageName#xml、MainActivity#xml或胖菜单url等 */
    private String content;
    /** 链接类别 */
    private int contype;
    /** 活动id */
    private String id;
    /** 活动图 */
    private String logopath;
    /** 活动标题 */
    private String name;
    /** 状态 */
    private int status;

    public int getBtype()
    {
        return btype;
    }

    public String getContent()
    {
        return content;
    }

    public int getContype()
    {
        return contype;
    }

    public String getId()
    {
        return id;
    }

    public String getLogopath()
    {
        return logopath;
    }

    public String getName()
    {
        return name;
    }

    public int getStatus()
    {
        return status;
    }

    public void setBtype(int btype)
    {
        this.btype = btype;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContype(int contype)
    {
        this.contype = contype;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLogopath(String logopath)
    {
        this.logopath = logopath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

}
