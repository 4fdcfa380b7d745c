// Stand-in for EaseUI's common helpers.
package com.hyphenate.easeui.utils;

import android.content.Context;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {
    /** The text of a text message, else "". */
    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }
}
