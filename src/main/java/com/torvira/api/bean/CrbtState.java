/*
 * Holds a ring-back tone status response: 0/1 flags for standard and personalised tones with
 * boolean views, an error code, and optional CrbtInfo order details. State gives names to the type
 * codes and leaves 2 undefined.
 */
package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 彩铃状态，type --0：开通彩铃 1：关闭彩铃 3：动感彩铃 4:开通个性化铃声 5：关闭个性化铃声 6：已彩个性化
 */
public class CrbtState extends BaseModel
{
    /**
     * An inner, non-static class, so each CrbtInfo instance is bound to an enclosing CrbtState.
     */
    public class CrbtInfo implements Serializable
    {
        private int isFree;
        private long ordertime;
        private int waitstate;
        public int getIsFree()
        {
            return isFree;
        }
        public long getOrdertime()
        {
            return ordertime;
        }
        public int getWaitstate()
        {
            return waitstate;
        }
        public void setIsFree(int isFree)
        {
            this.isFree = isFree;
        }
        
        public void setOrdertime(long ordertime)
        {
            this.ordertime = ordertime;
        }
        
        public void setWaitstate(int waitstate)
        {
            this.waitstate = waitstate;
        }
        

        
        
    }

    private CrbtInfo crbtInfo;

    private int errorcode;

    private int isCrbt;

    private int isDiy;

    /**
     * Null until setCrbtInfo runs, so callers must check before reading its fields.
     */
    public CrbtInfo getCrbtInfo()
    {
        return crbtInfo;
    }

    public int getErrorcode()
    {
        return errorcode;
    }

    public int getIsCrbt()
    {
        return isCrbt;
    }

    public int getIsDiy()
    {
        return isDiy;
    }

    /**
     * True only when isCrbt is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isCrbt()
    {
        return isCrbt == 1;
    }

    /**
     * Same rule as isCrbt(): only 1 counts, so the default 0 reads false.
     */
    public boolean isDiy()
    {
        return isDiy == 1;
    }

    public void setCrbtInfo(CrbtInfo crbtInfo)
    {
        this.crbtInfo = crbtInfo;
    }

    public void setErrorcode(int errorcode)
    {
        this.errorcode = errorcode;
    }

    public void setIsCrbt(int isCrbt)
    {
        this.isCrbt = isCrbt;
    }

    public void setIsDiy(int isDiy)
    {
        this.isDiy = isDiy;
    }

    public class State
    {

     
        
        /** 开通彩铃 */
        public static final int OPEN_CRBT = 0;
        /** 关闭彩铃 */
        public static final int CLOSE_CRBT = 1;

        /** 个性化彩铃开通*/
        public static final int OPEN_DIY = 4;
        
        /** 个性化彩铃关闭*/
        public static final int CLOSE_DIY = 5;
        
        /** 已设个性化彩铃（已经设上别家个性化彩铃）*/
        public static final int OTHER_DIY = 6;  
        
        /** 动感彩铃*/
        public static final int OTHER_CRBT = 3;
        
        
    }

}
