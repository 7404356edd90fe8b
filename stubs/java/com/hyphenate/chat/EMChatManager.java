// Stand-in for the Hyphenate chat manager: conversations and messages live in memory.
// importMessage is how a local caller (e.g. a test) makes a message arrive.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    /** Conversations deleted with their messages kept; getConversation(..., true) brings them back. */
    private final Map<String, EMConversation> kept = new HashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists) {
            c = kept.remove(id);
            if (c == null) {
                c = new EMConversation(id, type);
            }
            conversations.put(id, c);
        }
        return c;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversations);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation c = conversations.remove(id);
        if (c != null && !deleteMessages) {
            kept.put(id, c);
        }
        return c != null;
    }

    /** Stores the message in its conversation; it is "sent" at once. */
    public void sendMessage(EMMessage message) {
        conversationOf(message).add(message);
    }

    /**
     * Stores a message in its conversation. A received one (EMMessage.createReceiveMessage) is
     * also passed to every message listener's onMessageReceived, on the calling thread.
     */
    public void importMessage(EMMessage message) {
        conversationOf(message).add(message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            for (EMMessageListener l : listeners) {
                l.onMessageReceived(Collections.singletonList(message));
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private EMConversation conversationOf(EMMessage m) {
        return getConversation(m.getUserName(), EMConversation.EMConversationType.values()[m.getChatType().ordinal()], true);
    }
}
