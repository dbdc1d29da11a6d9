/*
 * Shows a campaign's intro page. It reads the ActivityInfo passed under "info", sets the intro
 * title, and adds the join button for status 1 through the shared ActivitiesDetailActivity helper.
 * It then starts the ACTIVITY_INFO task for the campaign id.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvira.api.bean.ActivityInfo;
import com.ixvitro.manager.AsyncTaskManager;
import com.ralveno.yilingFree.R;

public class ActivityInfoActivity extends BaseActivity
{
    private ActivityInfo		mInfo;
    private static boolean		isActivity	= false;

    private void getData()
    {
        // Reads mInfo, so it only works after initRes has filled it.
        AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.ACTIVITY_INFO, (Activity) mContext, mInfo.getId());
    }

    private void initRes()
    {
        Bundle bundle = getIntent().getExtras();
        // The extras must hold a Serializable ActivityInfo under "info", or the lookups below
        // throw.
        mInfo = (ActivityInfo) bundle.getSerializable("info");
        onBack();
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.activity_intro);

        // Same join rule as the detail screen: only status 1 gets the button.
        if (mInfo.getStatus() == 1) {
            Button right = (Button) findViewById(R.id.title_right);
            right.setText(R.string.i_want_to_attend);
            right.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    ActivitiesDetailActivity.showPersonalityRecordingActivityFromActivity(mContext, mInfo);
                }
            });
        }
    }

    public static boolean isFromActivity()
    {
        return isActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_fram);
        // initRes must come before getData, because getData reads the mInfo that initRes sets.
        initRes();
        getData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Resets the static flag read through isFromActivity.
        isActivity = false;
    }
}
