/*
 * Receives incoming-call broadcasts, reads the caller and whether the call is video from the
 * intent extras, and writes a debug log line.
 */
package com.lorverex.patient.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	String from = intent.getStringExtra("from");
    	// A missing "type" extra gives false, because equals with a null argument returns false.
    	boolean isVideo = "video".equals(intent.getStringExtra("type"));
        
        EMLog.d("CallReceiver", "app received a incoming call");
    }

}
