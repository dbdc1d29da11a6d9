/*
 * Renders one activity entry: bind copies a remote logo, a status icon and a name from an
 * ActivityInfo into child views that onFinishInflate looked up and cached. When the logo finishes
 * downloading, a listener stretches it to the full screen width and sets its height from the
 * drawable's aspect ratio. bind reads the cached holder, so it only works after inflation has run
 * onFinishInflate.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.ActivityInfo;
import com.torvira.control.OnImageDownloadedListener;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.util.UiCommon;
import com.ralveno.yilingFree.R;

public class ActivitiesItemView extends LinearLayout {

    private Context mContext;
    /**
     * Filled once by onFinishInflate and null before it.
     */
    private ViewHolder mHolder;

    public ActivitiesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void bind(ActivityInfo info, boolean isTextHidden) {
        // A null or empty logo path makes the image INVISIBLE, not GONE, so it still takes its
        // space in the row.
        if (! TextUtils.isEmpty(info.getLogopath())) {
            // The listener is attached before setImageUrl so that it is in place when the download
            // completes.
            mHolder.imageView.setOnImageDownloadedListener(new OnImageDownloadedListener() {
                
                @Override
                public void onImageDownloaded() {
                    mHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // The cast requires this view to be inflated with an Activity context; any
                    // other Context throws ClassCastException here.
                    DisplayMetrics dm = UiCommon.getMetrics((Activity)mContext);
                    // With no drawable, the layout params are left as they were.
                    if (mHolder.imageView.getDrawable() != null) {
                        // Height over width, done in float. For example, a 400x200 image on a 1080
                        // px wide screen gives scale 0.5 and a height of 540 px.
                        float scale = Float.parseFloat(mHolder.imageView.getDrawable().getIntrinsicHeight()+"") / Float.parseFloat(mHolder.imageView.getDrawable().getIntrinsicWidth()+"");
                        l.width = dm.widthPixels;
                        l.height = (int) (dm.widthPixels * scale);
                        mHolder.imageView.setLayoutParams(l);
                    }
                }
            });
            mHolder.imageView.setImageUrl(info.getLogopath(), 0, 80, false, 8f, ApplicationContext.getInstance().getCacheManager());
            mHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            mHolder.imageView.setVisibility(View.INVISIBLE);
        }
        if (! isTextHidden) {
            // Status 1 and 2 choose the two icons. Any other status leaves stateView's current
            // image unchanged.
            if (info.getStatus() == 1) {
                mHolder.stateView.setImageResource(R.drawable.g6_hd_icon_ing);
            } else if (info.getStatus() == 2) {
                mHolder.stateView.setImageResource(R.drawable.g6_hd_icon_end);
            }
            mHolder.textView.setText(info.getName());
            mHolder.textView.setVisibility(View.VISIBLE);
        } else {
            mHolder.textView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The guard keeps the lookups to one pass per view.
        if (mHolder == null) {
            mHolder = new ViewHolder();
            mHolder.imageView = (RemoteImageView) findViewById(R.id.image);
            mHolder.stateView = (ImageView) findViewById(R.id.state);
            mHolder.textView = (TextView) findViewById(R.id.text);
        }
    }

    private static class ViewHolder {
        RemoteImageView imageView;
        ImageView stateView;
        TextView textView;
    }
}
