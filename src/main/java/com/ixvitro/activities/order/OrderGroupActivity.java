/*
 * Runs a multi-step order flow in which each step is an OrderActivity embedded in one FrameLayout,
 * shown one at a time. onCreate stores the "type" extra in the static mAction, initData turns it
 * and the cached user, operator info and ring-back state into the ordered page list mList, and
 * initRes shows the first page. The affirm button calls open() on the embedded page, and
 * next(type) re-logs in, checks whether the current step took effect and hands over to
 * nextSuccess. nextSuccess drops later pages whose goal is already met, then advances or finishes.
 * A finish reached through nextSuccess sets mIsFinish, so onDestroy then notifies OrderManager.
 */
package com.ixvitro.activities.order;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.User;
import com.ixvitro.activities.MoreActivity;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.fragment.MeFragment;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserLimitManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.Util;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class OrderGroupActivity extends ActivityGroup {
    /**
     * Points at the most recently created instance, set in initData, and is readable from any
     * class.
     */
    public static OrderGroupActivity INSTANCE;
    //页面类型
    private List<Integer> mList;

    //内容
    private FrameLayout mContentLayout;
    //打开提示或取消提示
    private TextView mOpenPrompt;
    //确定按钮
    private Button mAffirmButton;

    /**
     * Static, so it is shared by all instances and overwritten by each onCreate.
     */
    private static int mAction;

    //当前页
    private int mPage;
    private Context mContext;
    // 用户运营商信息
    private CrbtSpinfo mSpinfo;
    //完成此功能时关闭当前Activity
    private boolean mIsFinish;

    /**
     * 初始化数据
     */
    private void initData() {
        INSTANCE = this;
        mContext = this;
        mList = new ArrayList<Integer>();
        mIsFinish = false;

        User user = UserManager.getUser(mContext);
        mSpinfo = UserManager.getCrbtSpinfo(mContext);
        CrbtState state = UserManager.getCrbtState(mContext);

        if (user != null) {
            // Maps the action to page codes, for example action 4 gives [4, 5] and actions 3 and 5
            // both give [3]. An unknown action, or a null user, leaves the list empty, so
            // addContentLayout finishes at once.
            switch (mAction) {
                case 1: {
                    mList.add(1);
                    break;
                }
                case 3:
                case 5: {
                    mList.add(3);
                    break;
                }
                case 4: {
                    mList.add(4);
                    mList.add(5);
                    break;
                }
                case 7: {
                    // Page 3 is added whenever isYXSCoprinfo is true, and otherwise only if the
                    // user is not already on the monthly plan.
                    if (Util.isYXSCoprinfo(mContext)) {
                        mList.add(3);
                    } else if (!OrderManager.isPayInterim(user)) {
                        mList.add(3);
                    }

                    mList.add(6);
                    mList.add(7);
                    break;
                }
                case 9: {
                    mList.add(8);
                    break;
                }
                default:
                    break;
            }
            // Without operator info or a ring-back state, the list stays as the switch built it,
            // with no reordering or pruning.
            if (mSpinfo == null || state == null) return;
            // Moves or inserts page 6 before page 3. For example, [3, 6, 7] becomes [3, 7], the
            // index of 3 is 0, and the result is [6, 3, 7]. A list of just [3] also gains a 6 and
            // becomes [6, 3].
            if (mSpinfo.isOrderbycrbt() && mList.contains(3)) {
                mList.remove(Integer.valueOf(6));
                //先开通彩铃，再开通包月
                int index = mList.indexOf(Integer.valueOf(3));
                mList.add(index, Integer.valueOf(6));
            }
            //彩铃已开通则去掉开通彩铃页
            if (mList.contains(6) && state.isCrbt()) {
                mList.remove(Integer.valueOf(6));
            }
            // A DIY type of 10, or DIY already enabled, drops the DIY page 7.
            if (mSpinfo.getDiyType() == 10 || state.isDiy()) {
                mList.remove(Integer.valueOf(7));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_group_fram);

        // Must be set before initData, which reads it; a missing extra gives 0 and so an empty
        // page list.
        mAction = getIntent().getIntExtra("type", 0);
        initData();
        initRes();
    }

    /**
     * 初始化按钮，确定按钮，布局
     */
    private void initRes() {
        // The views must be found before addContentLayout, which writes to all three.
        mContentLayout = (FrameLayout) findViewById(R.id.content);
        mOpenPrompt = (TextView) findViewById(R.id.open_prompt);
        mAffirmButton = (Button) findViewById(R.id.affirm);

        addContentLayout();

        // Runs after addContentLayout has hidden the prompt, so for action 9 the prompt is shown
        // again. The panel is 85% of the display width, so a 1080 px display gives 918 px.
        if (mAction == 9) { // 清除缓存状态下进行显示不同的样式
            mOpenPrompt.setVisibility(View.VISIBLE);
            mOpenPrompt.setText(R.string.isClearCache);

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            LinearLayout ll = (LinearLayout) this.findViewById(R.id.order_group_fram_ll);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (windowManager.getDefaultDisplay().getWidth() * 0.85), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            ll.setLayoutParams(params);
        } else {
            // This also hides any prompt the first page set inside addContentLayout.
            mOpenPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * 增加界面
     */
    private void addContentLayout() {
        int type = 0;
        // Past the end of the list the group closes; on the first call this happens only when the
        // list is empty.
        if (mPage >= mList.size()) {
            finish();
        } else {
            // The type is read before mPage++, so afterwards mPage is one past the shown index,
            // which getCurrentPage, next and onAffirm rely on.
            type = mList.get(mPage);
            mContentLayout.removeAllViews();
            mPage++;
            mOpenPrompt.setVisibility(View.GONE);
            int strId = 0;
            switch (type) {
                case 1: {
                    strId = R.string.checkIt;
                    break;
                }
                case 3: {
                    CrbtSpinfo spinfo3 = UserManager.getCrbtSpinfo(null);
                    // Every month type falls into the default branch. YXS operators get "affirm",
                    // users that OrderManager.isNoPay reports get "upgrade", and all others get
                    // "affirm".
                    switch (spinfo3 != null ? spinfo3.getMonthType() : 0) {
                        default: {
                            if (Util.isYXSCoprinfo(mContext)) {
                                strId = R.string.affirm;
                                break;
                            }
                            if (OrderManager.isNoPay(UserManager.getUser(null))) {
                                strId = R.string.str_upgrade;
                                // The extra notice appears only when the month type is not 10 and
                                // the user is not a true mobile user.
                                if(spinfo3 != null && spinfo3.getMonthType()!=10 && !UserManager.getUser(mContext).getIstruemobile()){
                                    mOpenPrompt.setVisibility(View.VISIBLE);
                                    mOpenPrompt.setText(OrderManager.getInformation(mContext, "00201"));
                                }
                            } else {
                                strId = R.string.affirm;
                            }
                            break;
                        }
                    }

                    break;
                }
                case 4: {
                    User countFreeInfo = UserManager.getUser(mContext);
                    // Order states 3 and 4 show the already-unsubscribed label and make the button
                    // unclickable; any other state offers the exit action.
                    if (countFreeInfo.getOrderState() != 4
                            && countFreeInfo.getOrderState() != 3) {
                        strId = R.string.exit_vpn;
                    } else {
                        strId = R.string.unsubcribed;
                        mAffirmButton.setClickable(false);
                    }
                    break;
                }
                case 5:
                    strId = R.string.unsubscribe;
                    break;
                case 6:
                case 7:
                    User user1 = UserManager.getUser(mContext);

                    if (user1 != null) {
                        strId = user1.getIstruemobile() ? R.string.opening : R.string.str_reg;
                    }
                    break;
                case 8:
                    UserManager.getUser(mContext);

                    strId = R.string.yes;

                    break;
                default:
                    break;
            }

            mAffirmButton.setText(strId);

            // The embedded page receives its page code as "type", and the same code, as a string,
            // is its id in the LocalActivityManager.
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("type", type);

            mContentLayout.addView(getLocalActivityManager().startActivity(String.valueOf(type), intent).getDecorView());
        }
    }

    /**
     * 用户按了升级或启用DIY等操作后
     */
    private void nextSuccess(int prompt) {
        // A prompt of 0 means no toast.
        if (prompt != 0) {
            AppManager.makeText(mContext, prompt);
        }
        User user = UserManager.getUser(mContext);
        CrbtState state = UserManager.getCrbtState(mContext);

        // Scans only the pages not yet shown and removes those already satisfied; i-- re-checks
        // the element that slides into the removed slot. For example, with [6, 3, 7] and mPage 1,
        // if paid and DIY is on, index 1 drops 3, leaving [6, 7], and then drops 7, leaving [6].
        for (int i = mPage; i < mList.size(); i++) {
            // A missing user or state skips all pruning but still reaches the finish check below.
            if (user == null || state == null) continue;
            switch (mList.get(i)) {
                case 3: {
                    //判断是否包月
                    if (OrderManager.isPayInterim(user)) {
                        mList.remove(i--);
                    }
                    break;
                }
                case 6: {
                    //是否启用彩铃
                    if (OrderManager.isOpenCrbt()) {
                        mList.remove(i--);
                    }
                    break;
                }
                case 7: {
                    //是否开通DIY
                    if (OrderManager.isOpenDiy()) {
                        mList.remove(i--);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Ends when no pages remain, or when the page just shown was 4, so page 5 is never reached
        // from here. For example, [6] with mPage 1 finishes. mIsFinish is set before finish() so
        // that onDestroy sees it.
        if (mList.size() == mPage || (mPage != 0 && mList.get(mPage - 1) == 4)) {
            mIsFinish = true;
            finish();
        } else {
            addContentLayout();
        }
    }

    public int getAction() {
        return mAction;
    }

    public int getCurrentPage() {
        // Zero-based index of the visible page, or -1 before any page is added.
        return mPage - 1;
    }

    public boolean isColse() {
        return (mPage - 1) == mList.size();
    }

    /**
     * 下一步操作
     */
    public void next(final int type) {
        // All checks run inside the success callback of the auto-login, so the user read
        // afterwards is the one available after that call. A login failure only shows a generic
        // toast.
        UserManager.userAutoLogin(mContext, true, new AsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object result) {
                // The code of the page currently shown.
                final int code = mList.get(mPage - 1);
                boolean isSuccess = false;
                int prompt = 0;
                User user = UserManager.getUser(null);
                CrbtSpinfo spinfo = UserManager.getCrbtSpinfo(mContext);
                // An unsupported operator for this action closes the group without setting
                // mIsFinish, so onDestroy does nothing further.
                if (spinfo != null && OrderManager.isNotSupport(spinfo, mAction)) {
                    AppManager.makeText(mContext, R.string.str_sp_notsupport);
                    finish();
                    return;
                }
                OrderActivity orderActivity = (OrderActivity) getCurrentActivity();
                // A failed verification-code check returns with no toast from this method.
                if(!orderActivity.checkVCode()){
                    return;
                }
                // For page 3, type 1 counts as success without a check; any other type succeeds
                // only when isPayInterim reports the plan.
                if (code == 3) {
                    if (type == 1) {
                        isSuccess = true;
                    } else {
                        isSuccess = OrderManager.isPayInterim(user);
                    }

                    if (isSuccess) {
                        prompt = 0;
                    } else {
                        prompt = R.string.str_open_month_notsucc;
                    }
                } else if (code == 5 || code == 4) {
                    // For unsubscribe pages 4 and 5, success means the order end time is not -1.
                    isSuccess = user.getOrderendtime() != -1;

                    if (isSuccess) {
                        prompt = 0;
                    } else {
                        prompt = R.string.unsubscribe_fail;
                    }
                } else if (code == 1) {
                    if (user.getIstruemobile()) {
                        isSuccess = true;
                        prompt = 0;
                    } else {
                        prompt = R.string.str_check_fail;
                    }
                } else {
                    if (code == 6) {
                        //是否启用彩铃
                        isSuccess = OrderManager.isOpenCrbt();
                        if (isSuccess) {
                            prompt = R.string.str_crbtopen_request_succ;
                        } else {
                            prompt = R.string.str_ringtone_noopen;
                        }
                    } else if (code == 7) {
                        //是否开通DIY
                        isSuccess = OrderManager.isOpenDiy();
                        if (isSuccess) {
                            prompt = R.string.str_diyopen_request_succ;
                        } else {
                            prompt = R.string.str_diyfunction_noopen;
                        }
                    }
                    // Before giving up on pages 6 and 7, the current ring-back state is fetched
                    // once more. isNext is only set when the page type is 6 or 7.
                    if (!isSuccess) {
                        // Copied into a final local so that the anonymous listener can read it.
                        final int promptTemp = prompt;
                        // Runs alongside the failure toast below, which is shown at once whatever
                        // this request returns.
                        orderActivity.checkCrbtIsOpen(new AsyncTaskManager.AsyncTaskListener() {

                                                           boolean isNext = false;

                                                           @Override
                                                           public void onSuccessListener(Object result) {
                                                               if (result instanceof CrbtState) {
                                                                   // The fetched state is saved through UserManager
                                                                   // before isOpenCrbt or isOpenDiy is asked.
                                                                   UserManager.setCrbtState((CrbtState) result);
                                                                   if (code == 6) {
                                                                       isNext = OrderManager.isOpenCrbt();
                                                                   } else if (code == 7) {
                                                                       isNext = OrderManager.isOpenDiy();
                                                                   }
                                                               }
                                                               if (isNext) {
                                                                   nextSuccess(promptTemp);
                                                               } else {
                                                                   AppManager.makeText(mContext, promptTemp);
                                                               }
                                                           }

                                                           @Override
                                                           public void onFailListener(Object result) {
                                                               AppManager.makeText(mContext, promptTemp);
                                                           }
                                                       }
                        );
                    }
                }
                if (isSuccess) {
                    nextSuccess(prompt);
                } else {
                    AppManager.makeText(mContext, prompt);
                }
                // Set whenever the login callback gets past the early returns, whether or not the
                // step succeeded.
                MeFragment.isRefresh = true;
                DefaultRingFragment.isRefresh = true;
            }

            @Override
            public void onFailListener(Object result) {
                AppManager.makeText(mContext, R.string.str_caozuo_fail);
            }
        });
    }


    /**
     * 确定按钮
     */
    public void onAffirm(View view) {
        OrderActivity currentActivity = (OrderActivity) getCurrentActivity();
        // On page 4, an unorder type of 1 asks the embedded page to open. Otherwise the group
        // moves straight to the next page, so [4, 5] then shows page 5 without calling open.
        if (mList.get(mPage - 1) == 4) {
            int type = mSpinfo != null ? mSpinfo.getUnorderType() : 0;
            if (type == 1) {
                currentActivity.open();
            } else {
                addContentLayout();
            }
        } else {
            // Action 9 only sets MoreActivity.mclear and closes, leaving mIsFinish false.
            if (mAction == 9) {  //返回
                MoreActivity.mclear = true;
                finish();
            } else {
                currentActivity.open();
            }
        }
    }

    /**
     * 取消按钮
     */
    public void onCancel(View view) {
        // Closes without setting mIsFinish, so onDestroy skips every follow-up.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Follow-ups run only after a flow that nextSuccess completed.
        if (mIsFinish) {
            // When OrderManager's action is 1, its listener runs whatever mAction is.
            if (OrderManager.getAction() == 1) {
                OrderManager.executeAsyncListener(mContext);
            } else {
                // For the check flow, ring-back related actions 5, 6 and 7 first refresh user
                // limits, then run OrderManager.check; any other action runs the check directly.
                if (mAction == 1) {
                    final int action = OrderManager.getAction();
                    //彩铃相关操作 需更新缓存信息
                    if (5 == action || 6 == action || 7 == action) {
                        // doInBackground runs off the main thread and onPostExecute runs back on
                        // it. The Boolean result is ignored, so the check runs whether or not the
                        // refresh succeeded.
                        new AsyncTask<Void, Void, Boolean>() {

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                int type = 0;
                                // Maps OrderManager actions to limit types as follows: 5 gives 8,
                                // 6 gives 10, and 7 gives 9.
                                switch (action) {
                                    case 5:
                                        type = 8;
                                        break;
                                    case 6:
                                        type = 10;
                                        break;
                                    case 7:
                                        type = 9;
                                        break;
                                }
                                // 更新用户信息
                                return UserLimitManager.limit(mContext, type);
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                OrderManager.check(mContext, OrderManager.getListener());
                            }
                        }.execute();
                    } else {
                        OrderManager.check(mContext, OrderManager.getListener());
                    }
                } else {
                    OrderManager.executeAsyncListener(mContext);
                }
            }
        }
    }
}
