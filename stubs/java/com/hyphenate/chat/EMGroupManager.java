// Stand-in for the Hyphenate group manager: no group events happen in memory, so listeners are
// accepted and never called.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

public class EMGroupManager {
    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
    }
}
