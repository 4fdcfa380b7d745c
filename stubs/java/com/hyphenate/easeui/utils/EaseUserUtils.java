// Stand-in for EaseUI's user lookup helper.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** No profile provider exists in this stand-in, so there is never a profile. */
    public static EaseUser getUserInfo(String username) {
        return null;
    }
}
