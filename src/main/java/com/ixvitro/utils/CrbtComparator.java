/*
 * Orders ring entries for the DIY list. The first key is a rank derived from the DIY state, the
 * second is how the caller field marks a default, and the last is the track id. A null on either
 * side compares as equal (0).
 */
package com.ixvitro.utils;

import android.text.TextUtils;

import com.torvira.api.bean.Ring;

import java.util.Comparator;

/**
 * 铃音DIY列表排序
 */
public class CrbtComparator implements Comparator<Ring.RingInfo> {

    @Override
    public int compare(Ring.RingInfo lhs, Ring.RingInfo rhs) {
        int compareResult = 0;
        if (lhs != null && rhs != null) {
            // Within one state the caller field decides. Exactly "0" comes first, then comma lists
            // that contain "0" (e.g. "5,0"), then other non-empty values, then empty or null
            // callers. Ties go to trackid order.
            if (lhs.getDiyState() == rhs.getDiyState()) {
                String caller = lhs.getCaller();
                String caller1 = rhs.getCaller();
                if (!TextUtils.isEmpty(caller)) {
                    if ("0".equals(caller)) {
                        if ("0".equals(caller1)) {
                            return lhs.getTrackid().compareTo(rhs.getTrackid());
                        } else {
                            return -1;
                        }
                    } else {
                        if (!"0".equals(caller1)) {
                            boolean hasDefault = false;
                            // Splits on commas to find "0" among several entries: "3,0,7" sets
                            // hasDefault, but "3,7" does not.
                            for (String callerValue : caller.split(",")) {
                                if ("0".equals(callerValue)) {
                                    hasDefault = true;
                                    break;
                                }
                            }
                            boolean hasDefault1 = false;
                            for (String callerValue1 : caller1.split(",")) {
                                if ("0".equals(callerValue1)) {
                                    hasDefault1 = true;
                                    break;
                                }
                            }
                            if (hasDefault) {
                                if (hasDefault1) {
                                    return lhs.getTrackid().compareTo(rhs.getTrackid());
                                } else {
                                    return -1;
                                }
                            } else {
                                if (hasDefault1) {
                                    // 仅右侧含默认来电，右侧在前
                                    return 1;
                                } else if (!TextUtils.isEmpty(caller1)) {
                                    // Neither side has a default, so equal track ids fall through
                                    // to return 0.
                                    if (!lhs.getTrackid().equals(rhs.getTrackid())) {
                                        return lhs.getTrackid().compareTo(rhs.getTrackid());
                                    }
                                } else {
                                    // caller1 is empty here, so the non-empty lhs sorts first.
                                    return -1;
                                }
                            }
                        } else {
                            return 1;
                        }
                    }
                } else if (TextUtils.isEmpty(caller1)) {
                    if (!lhs.getTrackid().equals(rhs.getTrackid())) {
                        compareResult = lhs.getTrackid().compareTo(rhs.getTrackid());
                    }
                } else {
                    return 1;
                }
            } else {
                // The states differ, so their rank strings are compared. For example, state 2
                // ("1") against state 0 ("2") gives a negative result, which puts state 2 first.
                compareResult = changeoverOrder(lhs.getDiyState()).compareTo(changeoverOrder(rhs.getDiyState()));
            }
        }
        return compareResult;
    }

    /**
     * 以状态值为标识来记录，以免在以后的扩展中，状态名称改变识别失败
     *
     * @param state 原铃音DIY音轨状态
     * @return 用于排序的顺序值
     */
    private String changeoverOrder(int state) {
        // The ranks give the order 2, 0, 4, 1, 3. Any other state gets "0" and sorts ahead of all
        // of them. Single-digit strings compare in the same order as the digits they hold.
        String order = "0";
        switch (state) {
            case 0:
                order = "2";
                break;
            case 4:
                order = "3";
                break;
            case 3:
                order = "5";
                break;
            case 1:
                order = "4";
                break;
            case 2:
                order = "1";
                break;
        }
        return order;
    }


}
