/*
 * A broadcast receiver that takes no action on any intent it receives, with a static callback slot
 * that starts as null.
 */
package com.zentezo.appautoupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallResultReceiver extends BroadcastReceiver   
{   
	public static InstallCallback listener = null;
	
	public interface InstallCallback
	{
	}
   
    @Override  
    public void onReceive(Context context, Intent intent)
    {

    } 
}
