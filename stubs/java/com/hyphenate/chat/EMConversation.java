// Stand-in for a Hyphenate conversation: an in-memory list of messages with an unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    /** Same order as EMMessage.ChatType. */
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    synchronized void add(EMMessage m) {
        messages.add(m);
        if (m.direct() == EMMessage.Direct.RECEIVE) {
            unread++;
        }
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    /**
     * This stub only zeroes the counter, while the Hyphenate SDK also marks each stored message of
     * the conversation as read.
     */
    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
