// Stand-in for the Hyphenate IM SDK's group manager.
package com.hyphenate.chat;

public class EMGroupManager {
    /** No groups are kept in this stand-in. */
    public void loadAllGroups() {
    }
}
