package com.ixvitro.activities;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity {
}
