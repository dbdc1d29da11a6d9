/*
 * Decides whether a chosen ring can be set right away, or whether a limit, a pending state or a
 * repeat blocks it. crbtReplace reads the user's package limits through UserManager and the
 * current ring list through RingManager. It then does one of three things: it copies the chosen
 * ring's fields into the target with setRingInfo and returns true; it shows a toast and returns
 * false; or it opens a confirm dialog leading to CrbtReplaceActivity, or opens
 * SelectContactActivity, and returns false. The limit getters share one pattern: they read
 * CrbtSpinfo, map -1 to 50 and give 0 when there is no package info. Toasts and dialogs are posted
 * with runOnUiThread, so the Context passed in must be an Activity.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.Ring;
import com.ixvitro.activities.CrbtReplaceActivity;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.fragment.CrbtManageFragment;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.io.Serializable;
import java.util.List;

/**
 * 彩铃替换管理类
 */
public class CrbtReplaceManager {
    /**
     * Action codes for crbtReplaceDialog; each one selects the dialog message and is sent to
     * CrbtReplaceActivity as the "id" extra.
     */
    public static final int CRBT = 1; // 彩铃达到最大数替换

    public static final int DIY = 2; // 自制彩铃达到最大数替换

    public static final int CONTACT = 3; // 号码彩铃达到最大数替换

    /**
     * 设为彩铃-判断彩铃
     * 
     * @param context
     * @param oldRingInfo 要设置的铃音
     * @param newRingInfo 接收设置数据的铃音
     * @param newStartList 要设置的联系人列表,为null时设置默认彩铃
     */
    public static boolean crbtReplace(final Context context, Ring.RingInfo oldRingInfo, Ring.RingInfo newRingInfo,
            List<ContactInfo> newStartList) {
        // A true return means newRingInfo has been filled and the caller may go on with it. A
        // false return means user or package info is missing, or a toast, dialog or activity has
        // taken over.
        boolean set = false;
        // With no user or no package info, nothing is filled and false is returned before any list
        // is fetched.
        if (UserManager.getUser(context) == null) {
            return false;
        }
        CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(context);
        if (crbtSpinfo == null) {
            return false;
        }
        // Limit checks apply only to rings of source 8 or when getIsonlinetodiy is set. Any other
        // ring is filled and accepted in the final else.
        if (oldRingInfo.getRingSource() == 8 || (crbtSpinfo.getIsonlinetodiy())) {
            // Fetches the current ring list with "1" and null as arguments; a null list aborts
            // with false.
            Ring crbtList = RingManager.getCrbtList(context, "1", null);
            if (null == crbtList) {
                return false;
            }
            List<Ring.RingInfo> startCrbtList = crbtList.getRingInfoList();
            // With no rings set yet there is no limit to reach and nothing to repeat, so the ring
            // is accepted at once.
            if (ListUtil.isEmpty(startCrbtList)) {
                setRingInfo(oldRingInfo, newRingInfo);
                return true;
            }

            // 判断彩铃设置方式(无联系人列表时设置默认彩铃)
            if (newStartList == null) {
                // Default-ring path. If any existing ring has diy state 1 or 3 and its caller list
                // holds "0", setting a default is refused with a toast.
                for (Ring.RingInfo crbtInfo : startCrbtList) {
                    if ((crbtInfo.getDiyState() == 1 || crbtInfo.getDiyState() == 3)
                            && isDefault(crbtInfo.getCaller())) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.makeText(context, R.string.can_not_setting_verifying_default_crbt);
                            }
                        });
                        return false;
                    }
                }
                // 重复提交默认彩铃的判断
                if (oldRingInfo.getRingSource() == 2) {
                    // For source 2, the existing entry whose source id equals the chosen track id
                    // is passed to repeatDefault with its own caller list. If none matches,
                    // control falls through to the limit checks.
                    for (Ring.RingInfo crbtInfo : startCrbtList) {
                        if (oldRingInfo.getTrackid().equals(crbtInfo.getSourceId())) {
                            return repeatDefault(context, crbtInfo.getCaller(), crbtInfo, newRingInfo);
                        }
                    }
                } else if (oldRingInfo.getRingSource() == 3) {
                    // A source 3 ring carries its own caller list, so repeatDefault is given
                    // oldRingInfo itself.
                    return repeatDefault(context, oldRingInfo.getCaller(), oldRingInfo, newRingInfo);
                }

                // With a limit of exactly one ring, the ring is accepted without counting.
                if (isOneCrbtMax(context)) {
                    setRingInfo(oldRingInfo, newRingInfo);
                    return true;
                }
                // The DIY limit is checked before the total limit. For example, with diyMax 5 and
                // five DIY rings the DIY dialog appears even if the total is below getCrbtMax.
                int diyCount = 0;
                int diyMax = getDiyMax(context);
                for (Ring.RingInfo sInfo : startCrbtList) {
                    if (sInfo.isDiy()) {
                        diyCount++;
                    }
                }
                if (diyCount >= diyMax) {
                    crbtReplaceDialog(context, DIY, oldRingInfo, null);
                } else {
                    int max = getCrbtMax(context);
                    // Example: a limit of -1 becomes 50, so 49 rings accepts the ring and 50 rings
                    // shows the CRBT dialog and returns false.
                    if (crbtList.getTotalCount() < max) {
                        setRingInfo(oldRingInfo, newRingInfo);
                        return true;
                    } else {
                        crbtReplaceDialog(context, CRBT, oldRingInfo, null);
                    }
                }
            } else {
                // Contact path. Each number is shortened with RingManager.subNumberLength and
                // looked up in the CrbtManageFragment maps. If any number's current ring has diy
                // state 1 or 3, the whole request is refused with a toast.
                for (ContactInfo newContact : newStartList) {
                    List<PhoneInfo> contactNum = newContact.getPhoneInfoList();
                    if (ListUtil.isEmpty(contactNum)) {
                        continue;
                    }
                    for (PhoneInfo newCaller : contactNum) {
                        String newNum = newCaller.getPhoneNumber();
                        if (TextUtils.isEmpty(newNum)) {
                            continue;
                        }
                        String num = RingManager.subNumberLength(newNum);
                        ContactInfo contactInfo = CrbtManageFragment.getNumberMap().get(num);
                        if (contactInfo != null) {
                            Ring.RingInfo crbtInfo = CrbtManageFragment.getContactMap().get(
                                    contactInfo);
                            if ((crbtInfo.getDiyState() == 1 || crbtInfo.getDiyState() == 3)
                                    && CrbtManageFragment.getNumberMap().containsKey(num)) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppManager.makeText(context, R.string.can_not_setting_verifying_contact_crbt);
                                    }
                                });
                                return false;
                            }
                        }
                    }
                }
                // An empty but non-null contact list for a source 2 ring reuses the matching
                // existing entry through repeatContact.
                if (ListUtil.isEmpty(newStartList) && oldRingInfo.getRingSource() == 2) {
                    for (Ring.RingInfo crbtInfo : startCrbtList) {
                        if (oldRingInfo.getTrackid().equals(crbtInfo.getSourceId())) {
                            return repeatContact(context, crbtInfo, newRingInfo);
                        }
                    }
                }
                // 号码彩铃数量上限判断(同diy类型)
                if (!ListUtil.isEmpty(newStartList)
                        && (oldRingInfo.getRingSource() == 2 || oldRingInfo.getRingSource() == 8)) {
                    // Same DIY-then-total order as the default path, but here the one-ring check
                    // comes after counting. Passing both limits leads to checkReplaceContact,
                    // which applies the per-number limit.
                    int diyCount = 0;
                    int diyMax = getDiyMax(context);
                    for (Ring.RingInfo sInfo : startCrbtList) {
                        if (sInfo.isDiy()) {
                            diyCount++;
                        }
                    }
                    if (isOneCrbtMax(context)) {
                        setRingInfo(oldRingInfo, newRingInfo);
                        return true;
                    }
                    if (diyCount >= diyMax) {
                        crbtReplaceDialog(context, DIY, oldRingInfo, newStartList);
                    } else {
                        int max = getCrbtMax(context);
                        if (crbtList.getTotalCount() >= max) {
                            crbtReplaceDialog(context, CRBT, oldRingInfo, newStartList);
                        } else {
                            return checkReplaceContact(context, startCrbtList, crbtList, oldRingInfo, newRingInfo,
                                    newStartList);
                        }
                    }
                } else {
                    // Other sources compare getSetNumMax with the caller count from DialogUtil.
                    // For example, a limit of 10 with 8 callers accepts the ring, while 12 callers
                    // goes to the contact picker.
                    int setMax = getSetNumMax(context);
                    int contactCount = DialogUtil.getContactCallerCount(newStartList);
                    if (setMax == -1 || setMax >= contactCount) {
                        // 号码数未超过上限
                        setRingInfo(oldRingInfo, newRingInfo);
                        return true;
                    } else {
                        // Over the limit, newRingInfo is filled, its caller is set to the selected
                        // numbers, and SelectContactActivity is opened with it as "info"; false is
                        // returned.
                        if (!ListUtil.isEmpty(newStartList)) {
                            StringBuffer caller = ContactsManager.getCotractPhones(context, newStartList);
                            setRingInfo(oldRingInfo, newRingInfo);
                            newRingInfo.setCaller(caller.toString());// 已设号码
                            Intent intent1to = new Intent(context, SelectContactActivity.class);
                            intent1to.putExtra("info", newRingInfo);
                            ActivityManager.showActivity(context, intent1to, Constant.RequestCode.CONTACT_CODE);
                        }
                        return set;
                    }
                }
            }
        } else {
            // Rings outside the checked sources skip every limit and are accepted as they are.
            setRingInfo(oldRingInfo, newRingInfo);
            return true;
        }
        return set;
    }

    private static boolean checkReplaceContact(Context context, List<Ring.RingInfo> startCrbtList, Ring crbtList,
            Ring.RingInfo oldRingInfo, Ring.RingInfo newRingInfo, List<ContactInfo> newStartList) {
        // Counts existing rings tied to specific numbers and compares the count with
        // getOnsetCrbtMax. At or over that limit, the CONTACT dialog is shown and false is
        // returned.
        int count = 0;
        int onsetCount = getOnsetCrbtMax(context);
        for (Ring.RingInfo sInfo1 : startCrbtList) {
            if (!TextUtils.isEmpty(sInfo1.getCaller())) {
                String[] callers = sInfo1.getCaller().split(",");
                // A caller list counts when it has several entries or one entry other than "0".
                // For example, "0" alone is skipped, while "0,a" and "a" are counted.
                if (callers.length > 0 && (callers.length > 1 || !callers[0].equals("0"))) {
                    count++;
                }
            }
        }
        if (count >= onsetCount) {
            crbtReplaceDialog(context, CONTACT, oldRingInfo, newStartList);
            return false;
        } else {
            setRingInfo(oldRingInfo, newRingInfo);
            return true;
        }
    }

    /**
     * 检查彩铃上限是否为1个
     * 
     * @param context
     */
    public static boolean isOneCrbtMax(Context context) {
        // Compares the raw limit, so -1 is not treated as 1; missing package info gives false.
        CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(context);
        if (crbtSpinfo != null && crbtSpinfo.getCrbtmax() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 重复提交默认彩铃
     */
    private static boolean repeatDefault(final Context context, String startCaller, Ring.RingInfo oldRingInfo,
            Ring.RingInfo newRingInfo) {
        // Only diy state 2 can be resubmitted; any other state shows the verifying toast. With
        // state 2, a caller list that already holds "0" gets the already-default toast instead.
        if (oldRingInfo.getDiyState() == 2) {
            if (isDefault(startCaller)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.makeText(context, R.string.already_setting_default_ring);
                    }
                });
                return false;
            } else {
                setRingInfo(oldRingInfo, newRingInfo);
                return true;
            }

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.makeText(context, R.string.crbt_is_verifying);
                }
            });
            return false;
        }
    }

    /**
     * 把相应数值添加到要设置的ringinfo
     * 
     * @param oldRingInfo
     * @param newRingInfo
     */
    private static void setRingInfo(Ring.RingInfo oldRingInfo, Ring.RingInfo newRingInfo) {
        // Copies field by field into the caller's object, so the target keeps its identity and any
        // field not listed here.
        newRingInfo.setId(oldRingInfo.getId());
        newRingInfo.setTrackid(oldRingInfo.getTrackid());
        newRingInfo.setSourceId(oldRingInfo.getSourceId());
        newRingInfo.setSourceType(oldRingInfo.getSourceType());
        newRingInfo.setSynopsis(oldRingInfo.getSynopsis());
        newRingInfo.setTrack(oldRingInfo.getTrack());
        newRingInfo.setRingType(oldRingInfo.getRingType());
        newRingInfo.setSpType(oldRingInfo.getSpType());
        newRingInfo.setCaller(oldRingInfo.getCaller());
        newRingInfo.setCallerName(oldRingInfo.getCallerName());
        newRingInfo.setRingSource(oldRingInfo.getRingSource());
        newRingInfo.setPlayurl(oldRingInfo.getPlayurl());
        newRingInfo.setLen(oldRingInfo.getLen());
        newRingInfo.setDiyState(oldRingInfo.getDiyState());
    }

    /**
     * 重复提交联系人彩铃
     * 
     * @param context
     * @param oldRingInfo
     * @param newRingInfo
     */
    private static boolean repeatContact(final Context context, Ring.RingInfo oldRingInfo, Ring.RingInfo newRingInfo) {
        // Unlike repeatDefault, no caller check is made: state 2 is accepted outright.
        if (oldRingInfo.getDiyState() == 2) {
            setRingInfo(oldRingInfo, newRingInfo);
            return true;
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.makeText(context, R.string.crbt_is_verifying);
                }
            });
            return false;
        }
    }

    /**
     * 检查是否是默认彩铃 true 默认彩铃 false 不是默认
     */
    public static boolean isDefault(String startCaller) {
        boolean isDefault = false;
        // Splits on commas and looks for an exact "0" entry. For example, "12,0" is default and
        // "10" is not. A null argument throws.
        String[] callArray = startCaller.split(",");
        for (String caller : callArray) {
            if ("0".equals(caller)) {
                isDefault = true;
                break;
            }
        }

        return isDefault;
    }

    /**
     * 检查是否是号码彩铃 true 号码彩铃 false 没有号码彩铃
     */
    public static boolean isContact(String startCaller) {
        boolean isContact = false;
        // True when any entry is non-empty and not "0". For example, "0,,5" is true, and "0," is
        // false because split drops the trailing empty entry.
        String[] callArray = startCaller.split(",");
        for (String caller : callArray) {
            if (!TextUtils.isEmpty(caller) && !"0".equals(caller)) {
                isContact = true;
                break;
            }
        }

        return isContact;
    }

    /**
     * 彩铃替换提示对话框
     * 
     * @param context
     */
    private static void crbtReplaceDialog(final Context context, final int action, final Ring.RingInfo info,
            final List<ContactInfo> list) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An action other than the three codes leaves msgId at 0.
                int msgId = 0;
                switch (action) {
                case CrbtReplaceManager.CRBT:
                    msgId = R.string.crbt_toplimit_whether_replace;
                    break;
                case CrbtReplaceManager.CONTACT:
                    msgId = R.string.contact_toplimit_whether_replace;
                    break;
                case CrbtReplaceManager.DIY:
                    msgId = R.string.diy_toplimit_whether_replace;
                    break;
                }
                // CrbtReplaceActivity starts only when the user confirms. It receives the ring,
                // the contact list (null on the default path) and the action code, with
                // CrbtReplaceActivity.REQUEST_CODE as the request code.
                DialogUtil.affirmDialog(context, msgId, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CrbtReplaceActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("list", (Serializable) list);
                        intent.putExtra("id", action);
                        // REORDER_TO_FRONT brings an existing CrbtReplaceActivity in the task
                        // forward instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ActivityManager.showActivity(context, intent, CrbtReplaceActivity.REQUEST_CODE);
                    }
                });
            }
        });
    }

    /**
     * 彩铃最大值
     * 
     * @param context
     */
    public static int getCrbtMax(Context context) {
        // Example: a package value of -1 gives 50 and 30 gives 30; with no package info the result
        // is 0.
        int crbtMax = 0;
        CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(context);
        if (crbtSpinfo != null) {
            crbtMax = crbtSpinfo.getCrbtmax();
            if (crbtMax == -1) {
                crbtMax = 50;
            }
        }
        return crbtMax;
    }

    /**
     * DIY彩铃最大值
     * 
     * @param context
     */
    public static int getDiyMax(Context context) {
        // Same mapping as getCrbtMax, applied to the DIY limit.
        int diyMax = 0;
        CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(context);
        if (crbtSpinfo != null) {
            diyMax = crbtSpinfo.getDiymax();
            if (diyMax == -1) {
                diyMax = 50;
            }
        }
        return diyMax;
    }

    /**
     * 可设置号码最大值(个数)
     * 
     * @param context
     */
    public static int getSetNumMax(Context context) {
        // Same mapping, applied to how many numbers one ring may be set for.
        int setMax = 0;
        CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(context);
        if (crbtSpinfo != null) {
            setMax = crbtSpinfo.getSetnummax();
            if (setMax == -1) {
                setMax = 50;
            }
        }
        return setMax;
    }

    /**
     * 号码彩铃最大值(个数)
     * 
     * @param context
     */
    public static int getOnsetCrbtMax(Context context) {
        // Same mapping, applied to how many rings may be tied to numbers; checkReplaceContact uses
        // it.
        int setMax = 0;
        CrbtSpinfo crbtSpinfo = UserManager.getCrbtSpinfo(context);
        if (crbtSpinfo != null) {
            setMax = crbtSpinfo.getOnsetcrbtmax();
            if (setMax == -1) {
                setMax = 50;
            }
        }
        return setMax;
    }

}
