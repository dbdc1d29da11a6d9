/*
 * Wraps a list of ActivityInfo entries with list and total counts. The overrides keep both counts
 * in this class's own fields, so BaseModel's private copies stay 0 while every call through these
 * getters and setters uses the fields here.
 */
package com.torvira.api.bean;

import java.util.List;

public class ActivityList extends BaseModel
{
    private static final long serialVersionUID = 1L;
    private List<ActivityInfo> activityInfos;
    private int listCount;
    private int totalCount;

    public List<ActivityInfo> getActivityInfos()
    {
        return activityInfos;
    }

    @Override
    public int getListCount()
    {
        return listCount;
    }

    @Override
    public int getTotalCount()
    {
        return totalCount;
    }

    public void setActivityInfos(List<ActivityInfo> activityInfos)
    {
        this.activityInfos = activityInfos;
    }

    @Override
    public void setListCount(int listCount)
    {
        this.listCount = listCount;
    }

    @Override
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

}
