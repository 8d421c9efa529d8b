/*
 * Checked exception holding a context and a message, so the code that catches it can show the
 * message as a toast.
 */
package com.telmetor.baseframework;

import android.content.Context;

import com.telmetor.baseframework.utils.Utils;

public class NoNetException extends Exception{

	private Context mContext;
	private String  mMsg;
	
	public NoNetException(Context context,String msg){
		mContext = context;
		mMsg = msg;
	}
	
	public void showToast(){
		Utils.showToast(mContext, mMsg);
	}
}
