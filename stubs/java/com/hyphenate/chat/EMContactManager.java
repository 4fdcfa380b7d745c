// Stand-in for the Hyphenate IM SDK's contact manager (blacklist kept in memory).
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {
    final Set<String> blackList = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** No contact events happen in this stand-in. */
    public void setContactListener(EMContactListener l) {
    }

    public void removeContactListener(EMContactListener l) {
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        check();
        synchronized (blackList) {
            return new ArrayList<>(blackList);
        }
    }

    /**
     * The both flag is ignored here, and the name only goes into this in-memory set; no server is
     * asked, as it is in the SDK.
     */
    public void addUserToBlackList(String user, boolean both) throws HyphenateException {
        check();
        blackList.add(user);
    }

    public void removeUserFromBlackList(String user) throws HyphenateException {
        check();
        blackList.remove(user);
    }

    private void check() throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) throw new HyphenateException("not logged in");
    }
}
