/*
 * Builds and shows bottom-sheet dialogs whose buttons start actions: generating lines from text,
 * choosing a photo, setting a ring, or sharing to social apps. Most methods first call
 * initBottomLayout, which inflates a fresh DialogBottomLayout into the shared static
 * mBottomLayout, then add buttons with click listeners, and finally call show. Each call replaces
 * that static field, so listeners are created with mBottomLayout.new, which binds each one to the
 * layout instance that is current while the sheet is being built. shareDialogAPP instead builds
 * its own Dialog from a separate layout, and handleWeibo passes a returning intent on to
 * SinaWeiBoManager.
 */
package com.ixvitro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.dialog.DialogBottomLayout;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.QQManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.SinaWeiBoManager;
import com.ixvitro.manager.WeChatManager;
import com.ixvitro.util.Util;
import com.ralveno.yilingFree.R;

/**
 * @description 用于底部框显示和响应
 */
public class DialogBottomUtil {
    /**
     * Holds the layout from the latest successful initBottomLayout call; every dialog method
     * reassigns it, so it refers to the most recently built sheet, not to any earlier one still on
     * screen.
     */
    private static DialogBottomLayout mBottomLayout;

    /**
     * Adds two generation buttons and a cancel button. Both generation buttons run the same
     * CREAT_LINES_SHOW task on edString and differ only in the last argument, "4" or "2". On
     * success the task result goes unchanged to listener.onComplete. The failure callback has an
     * empty body, so listener hears only of success, and it must be non-null by the time a success
     * arrives.
     */
    public static void autogenerationLinesShowDialog(Context context, String edString, final DialogListener listener) {
        if (initBottomLayout(context)) {
            mBottomLayout.addIconButton(R.drawable.diy_tts_boy,
                    context.getString(R.string.generate_boys),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CREAT_LINES_SHOW, context, new AsyncTaskManager.AsyncTaskListener() {
                                @Override
                                public void onFailListener(Object obj) {

                                }

                                @Override
                                public void onSuccessListener(Object obj) {
                                    listener.onComplete(obj);
                                }
                            }, edString, "4");
                        }
                    });
            mBottomLayout.addIconButton(R.drawable.diy_tts_girl,
                    context.getString(R.string.generate_girl),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            AsyncTaskManager.getInstance()
                                    .executeTask(
                                            AsyncTaskManager.Task.CREAT_LINES_SHOW,
                                            context,
                                            new AsyncTaskManager.AsyncTaskListener() {
                                                @Override
                                                public void onFailListener(Object obj) {

                                                }

                                                @Override
                                                public void onSuccessListener(Object obj) {
                                                    listener.onComplete(obj);
                                                }

                                            }, edString, "2");
                        }
                    });

            // 取消
            mBottomLayout.addEndButton(context.getString(R.string.cancel),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                        }
                    });
            mBottomLayout.show();
        }
    }

    /**
     * 获取到新浪微博应用程序回来的值
     *
     * @param intent 意图
     */
    public static void handleWeibo(Intent intent) {
        // A null intent is skipped, so SinaWeiBoManager is only handed an actual result.
        if (intent != null) {
            SinaWeiBoManager.getInstance().handleWeibo(intent);
        }
    }

    /**
     * Returns false without building anything when the activity is finishing, so callers show no
     * dialog on a closing screen. context must be an Activity, or the cast throws
     * ClassCastException. Inflating with a null parent gives a detached view, and mBottomLayout is
     * replaced only on the true path.
     */
    private static boolean initBottomLayout(Context context) {
        if (((Activity) context).isFinishing()) {
            return false;
        }
        mBottomLayout = (DialogBottomLayout) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_view, null);
        return true;
    }

    /**
     * Starts the album or camera through the given fragment; context serves only for the finishing
     * check and for inflation. The last button, cancel, is added without a listener of its own.
     */
    public static void setIconDialog(final Context context, final Fragment fragment, ContactInfo info) {
        if (initBottomLayout(context)) {
            mBottomLayout.addButton(R.string.photo_album, mBottomLayout.new RingClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    IntentManager.startPhotoAlbum(fragment);
                }
            }).addButton(R.string.photograph_upload, mBottomLayout.new RingClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    IntentManager.startCamera(fragment);
                }
            }).addButton(R.string.cancel)
                    .show();
        }
    }

    /**
     * Same sheet as the fragment overload, but both the album and the camera are started from
     * context itself.
     */
    public static void setIconDialog(final Context context, ContactInfo info) {
        if (initBottomLayout(context)) {
            mBottomLayout.addButton(R.string.photo_album, mBottomLayout.new RingClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    IntentManager.startPhotoAlbum(context);
                }
            }).addButton(R.string.photograph_upload, mBottomLayout.new RingClickListener() {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    IntentManager.startCamera(context);
                }
            }).addButton(R.string.cancel)
                    .show();
        }
    }

    /**
     * 设置默认铃声弹框
     *
     * @param context 上下文对象
     * @param info    铃声信息
     */
    public static void setRingDialog(Context context, final Ring.RingInfo info) {
        if (initBottomLayout(context)) {
            // 设置默认铃声
            mBottomLayout.addButton(
                    R.string.default_set,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            RingManager.setDefault(context, info);
                        }
                    });

            // 选择联系人
            mBottomLayout.addButton(
                    R.string.select_contact,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            // Opens contact choice for this ring; the extra argument 0 is passed
                            // through unchanged.
                            ActivityManager.showContactActivity(context, info, 0);
                        }
                    });
            // 取消
            mBottomLayout.addButton(R.string.cancel);

            mBottomLayout.show();
        }
    }

    /**
     * Shorter form of setRingDialog with only the default-set and cancel buttons and no contact
     * choice.
     */
    public static void setRingDialogMSG(Context context, final Ring.RingInfo info) {
        if (initBottomLayout(context)) {
            // 设置默认铃声
            mBottomLayout.addButton(
                    R.string.default_set,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            RingManager.setDefault(context, info);
                        }
                    });

            mBottomLayout.addButton(R.string.cancel);

            mBottomLayout.show();
        }
    }

    /**
     * 分享弹框
     *
     * @param context  上下文对象
     * @param shareUrl 分享链接地址模版
     * @param ringId   铃声或部位的ID
     */
    public static void shareDialog(Context context, String shareUrl, String ringId) {
        // Passing isRing as false makes shareDialogRing fill the {partid} placeholder, so ringId
        // is always used as a part id here.
        shareDialogRing(context, shareUrl, ringId, false);
    }

    /**
     * 分享弹框
     *
     * @param context 上下文对象
     * @param url     分享链接地址
     * @param title   分享标题
     * @param desc    分享描述
     * @param imgUrl  分享图片地址
     */
    public static void shareDialogAPP(final Context context, final String url, final String title, final String desc, final String imgUrl) {
        // Builds a standalone Dialog around share_app instead of the shared bottom layout, so
        // mBottomLayout is left untouched. Each share row sends url, title, desc and imgUrl to its
        // service.
        final View view = View.inflate(context, R.layout.share_app, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.show();
        // context must be an Activity, both for this cast and for the window lookup below.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        // 获取状态栏的高度
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame gives the status bar height. For example, a top of 72 px on
        // a 1920 px tall display leaves 1848 px for the content height below.
        int statuBarHeight = frame.top;

        // The content spans the full display width and all of the height below the status bar,
        // anchored to the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d.getWidth(),
                d.getHeight() - statuBarHeight);
        params.gravity = Gravity.BOTTOM;
        dialog.show();
        dialog.getWindow().setContentView(view, params);
        LinearLayout weixinLayout = (LinearLayout) view.findViewById(R.id.ll_weixin);
        LinearLayout weixin_frienLayout = (LinearLayout) view.findViewById(R.id.ll_weixin_friend);
        LinearLayout weiboLayout = (LinearLayout) view.findViewById(R.id.ll_sina);
        LinearLayout qqZoneLayout = (LinearLayout) view.findViewById(R.id.ll_qqzone);
        TextView tv_cancleTV = (TextView) view.findViewById(R.id.tv_cancle);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that WeChat is installed before sending, and otherwise shows a toast
                // asking the user to install it. The 0 here and the 1 in the next listener are the
                // only difference between the two WeChat rows.
                if (Util.isWeixinAvilible(context)) {
                    WeChatManager.getInstance(context).sendWebMessage(url, title, desc, 0, imgUrl);
                } else {
                    AppManager.makeText(context, "请先安装微信客户端");
                }
            }
        });
        weixin_frienLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isWeixinAvilible(context)) {
                    WeChatManager.getInstance(context).sendWebMessage(url, title, desc, 1, imgUrl);
                } else {
                    AppManager.makeText(context, "请先安装微信客户端");
                }
            }
        });
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Weibo result is only logged; no toast is shown in either case.
                SinaWeiBoManager.getInstance().share(context, url, title, desc, imgUrl, new SinaWeiBoManager.SinaWeiBoListener() {

                    @Override
                    public void onComplete(Object object) {
                        Log.e("tag", "result:" + object);

                    }
                });
            }
        });
        qqZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                QQManager.getInstance().sendTextToQzone(context, title, desc, url, imgUrl, new QQManager.QQListener() {
                    @Override
                    public void onComplete(boolean flag) {
                        // A toast appears only on success; a false result shows nothing.
                        if (flag) {
                            AppManager.makeText(context, R.string.share_success);
                        }
                    }
                });
            }
        });

        tv_cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path in this method that closes the dialog, because the share
                // rows leave it open.
                dialog.dismiss();
            }

        });
    }

    /**
     * Fills the share template, then shows icon buttons for Weibo, WeChat chat, WeChat friends and
     * Qzone, plus cancel, and each of them sends the same text. isRing chooses the placeholder.
     * With shareUrl "share/{ringid}", ringId "42" and isRing true, text becomes "share/42". With
     * isRing false that template stays unchanged, because String.replace returns the string as it
     * is when nothing matches. shareUrl and ringId must be non-null, or replace throws.
     */
    public static void shareDialogRing(final Context context, final String shareUrl, final String ringId, final boolean isRing) {
        String shareText;
        if (isRing) {
            shareText = shareUrl.replace("{ringid}", ringId);
        } else {
            shareText = shareUrl.replace("{partid}", ringId);
        }
        final String text = shareText;
        Log.e("aaa", "shareText=" + text);
        if (initBottomLayout(context)) {
            // 新浪微博
            mBottomLayout.addIconButton(R.drawable.share_icon_1,
                    context.getString(R.string.sina_weibo),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            SinaWeiBoManager.getInstance().share(context, text, new SinaWeiBoManager.SinaWeiBoListener() {
                                @Override
                                public void onComplete(Object object) {
                                    // The listener's object is cast to Boolean, so
                                    // SinaWeiBoManager must report a Boolean here; a success toast
                                    // follows only on true.
                                    boolean flag = (Boolean) object;
                                    if (flag) {
                                        AppManager.makeText(context, R.string.share_success);
                                    }
                                }
                            });
                        }
                    });
            // 微信
            mBottomLayout.addIconButton(R.drawable.share_icon_2,
                    context.getString(R.string.weixin),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            // The text is the filled template; 0 is used for this chat row and 1
                            // for the friends row below.
                            WeChatManager.getInstance(context).sendTextMessage(text, 0);
                        }
                    });
            // 微信朋友圈
            mBottomLayout.addIconButton(R.drawable.share_icon_3,
                    context.getString(R.string.weixin_friends),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            WeChatManager.getInstance(context).sendTextMessage(text, 1);
                        }
                    });
            // QQ空间
            mBottomLayout.addIconButton(R.drawable.share_icon_4,
                    context.getString(R.string.qzone),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            // Same success-only toast as the Weibo row, but QQManager reports a
                            // primitive boolean, so no cast is needed.
                            QQManager.getInstance().sendTextToQzone(context, text, new QQManager.QQListener() {

                                @Override
                                public void onComplete(boolean flag) {
                                    if (flag) {
                                        AppManager.makeText(context, R.string.share_success);
                                    }
                                }

                            });
                        }
                    });

            // 取消
            mBottomLayout.addEndButton(context.getString(R.string.cancel),
                    true,
                    mBottomLayout.new RingClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                        }
                    });
            mBottomLayout.show();
        }
    }

    /**
     * Callback for autogenerationLinesShowDialog; it receives the task's success result unchanged.
     */
    public interface DialogListener {
        void onComplete(Object object);
    }
}
