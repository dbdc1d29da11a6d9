/*
 * Wraps Android's CountDownTimer in five timer classes. Each class passes every tick on as a
 * seconds string, padded to at least two digits, and passes the finish event to its own listener
 * interface. Each constructor stores its listener in a static field that all instances of that
 * timer kind share. Creating a new timer therefore sends the callbacks of any earlier timer of the
 * same kind to the newest listener. Callers start each timer themselves, and every timer converts
 * milliseconds through the one shared getDownTime helper.
 */
package com.ixvitro.util;

import android.os.CountDownTimer;

/**
 * 倒计时工具
 *
 */
public class DownTimerUtil {
    private CountDownListener mListener;

    /**
     * These fields are static, so a timer's callbacks read whichever listener the most recent
     * constructor of that kind stored, and the reference stays after the timer ends.
     */
    public static RegCodeTimerListener regListener;
    public static CheckPhoneListener checkListener;
    public static UnsubscribeVpnListener unListener;
    public static OpenVpnCodeTimerListener vpnListener;
    public static OpenDiyCodeTimerListener diyListener;

    public interface RegCodeTimerListener{
        void onTick(String downTime);
        void onFinish();
    }
    public interface CheckPhoneListener{
        void onTick(String downTime);
        void onFinish();
    }
    public interface UnsubscribeVpnListener{
        void onTick(String downTime);
        void onFinish();
    }
    public interface OpenVpnCodeTimerListener{
        void onTick(String downTime);
        void onFinish();
    }
    public interface OpenDiyCodeTimerListener{
        void onTick(String downTime);
        void onFinish();
    }


    /**
     * Reports through regListener, so the listener passed in must be non-null, because onTick and
     * onFinish dereference it without a check.
     */
    public static class RegCodeTimer extends CountDownTimer{
        /**
         *
         * @param millisInFuture  总时长
         * @param countDownInterval 隔多少时间递减一次
         */
        public RegCodeTimer(long millisInFuture, long countDownInterval,RegCodeTimerListener listener) {
            super(millisInFuture, countDownInterval);
            // Overwrites the shared field, so an older RegCodeTimer that is still running will now
            // notify this listener as well.
            regListener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer supplies the remaining milliseconds about every countDownInterval;
            // for example, 59400 ms becomes "59".
            regListener.onTick(getDownTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            regListener.onFinish();
        }

    }

    /**
     * Follows the same forwarding pattern as RegCodeTimer, bound to checkListener.
     */
    public static class CheckPhoneTimer extends CountDownTimer{
        /**
         *
         * @param millisInFuture  总时长
         * @param countDownInterval 隔多少时间递减一次
         */
        public CheckPhoneTimer(long millisInFuture, long countDownInterval,CheckPhoneListener listener) {
            super(millisInFuture, countDownInterval);
            checkListener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            checkListener.onTick(getDownTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            checkListener.onFinish();
        }

    }

    /**
     * Follows the same pattern, bound to unListener.
     */
    public static class UnsubscribeVpnTimer extends CountDownTimer{

        public UnsubscribeVpnTimer(long millisInFuture, long countDownInterval,UnsubscribeVpnListener listener) {
            super(millisInFuture, countDownInterval);
            unListener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            unListener.onTick(getDownTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            unListener.onFinish();
        }
    }

    /**
     * Follows the same pattern, bound to vpnListener.
     */
    public static class OpenVpnCodeTimer extends CountDownTimer{

        public OpenVpnCodeTimer(long millisInFuture, long countDownInterval,OpenVpnCodeTimerListener listener) {
            super(millisInFuture, countDownInterval);
            vpnListener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            vpnListener.onTick(getDownTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            vpnListener.onFinish();
        }
    }
    /**
     * Follows the same pattern, bound to diyListener; constructing another instance replaces that
     * shared field.
     */
    public static class OpenDiyCodeTimer extends CountDownTimer{

        public OpenDiyCodeTimer(long millisInFuture, long countDownInterval, OpenDiyCodeTimerListener listener) {
            super(millisInFuture, countDownInterval);
            diyListener= listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            diyListener.onTick(getDownTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            diyListener.onFinish();
        }
    }


    /**
     * Truncates to whole seconds and pads values below 10 with one leading zero: 9800 ms gives 9
     * and then "09", 0 ms gives "00", and 125000 ms stays "125".
     */
    private static String getDownTime(long millisUntilFinished) {
        String downTime = String.valueOf(millisUntilFinished / 1000);
        // Parses the string back only to compare its numeric value with 10.
        if (Long.valueOf(downTime)<10) {
            downTime = "0" + downTime;
        }
        return downTime;
    }


    public interface CountDownListener {
        void onTick(String downTime);

        void onFinish();
    }
}
