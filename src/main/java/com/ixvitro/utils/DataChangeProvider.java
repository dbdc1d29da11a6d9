/*
 * Registers a ContentObserver on the system contacts URI and its descendant URIs, and posts
 * ChangeContactUri to the given Handler on each change. The observer is returned so the caller can
 * unregister it; a null handler registers nothing and gives null.
 */
package com.ixvitro.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

public class DataChangeProvider {
	public static final int ChangeContactUri = 5001;
	
	private static ContentObserver CreateCO(final Handler handler){
		if (null == handler)
			return null;
		ContentObserver co = new  ContentObserver(handler) 
		{  
			@Override  
			public void onChange(boolean selfChange){  
				super.onChange(selfChange);
				handler.obtainMessage(ChangeContactUri).sendToTarget();
			}  
		};
		return co;
	}

	public static ContentObserver registerContentObserver(Context context, Handler handler){
		ContentObserver co = CreateCO(handler);
		if (null != co)
			context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,co);
		return co;
	}
}
