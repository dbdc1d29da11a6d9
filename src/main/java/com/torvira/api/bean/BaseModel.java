/*
 * Base for the response beans: each carries a result code, a message, and list and total counts
 * alongside its own data, all 0 or null until a setter runs.
 */
package com.torvira.api.bean;

import java.io.Serializable;

public class BaseModel implements Serializable
{
    /**
     * A fresh object's code is 0, the same value as CODE_FAIL, until setCode runs, so an unset
     * response reads as a failure.
     */
    public static int CODE_SUCCESS = 1;
    public static int CODE_FAIL = 0;
    private int code;

    private int listCount;
    private String msg;

    private int totalCount;

    public BaseModel()
    {
        super();

    }

    public int getCode()
    {
        return code;
    }

    public int getListCount()
    {
        return listCount;
    }

    public String getMsg()
    {
        return msg;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setListCount(int listCount)
    {
        this.listCount = listCount;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

}
