// Stand-in for the Hyphenate contact manager: no contact events happen in memory, so listeners are
// accepted and never called.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    public void setContactListener(EMContactListener listener) {
    }

    public void removeContactListener(EMContactListener listener) {
    }
}
