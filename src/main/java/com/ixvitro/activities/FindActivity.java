/*
 * An activity that only runs the base setup and sets no layout.
 */
package com.ixvitro.activities;

import android.os.Bundle;

public class FindActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
