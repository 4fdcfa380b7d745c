// Stand-in for the Hyphenate IM SDK's push manager.
package com.hyphenate.chat;

public class EMPushManager {
    /**
     * Always true here; the Hyphenate SDK updates the nickname on the server.
     */
    public boolean updatePushNickname(String nick) {
        return true;
    }
}
