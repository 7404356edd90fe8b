// Stand-in for a Hyphenate message: type, chat type, direction, from/to, one body and string
// attributes. Written from this app's callers.
package com.hyphenate.chat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION
    }

    /** Same order as EMConversation.EMConversationType. */
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private EMMessageBody body;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** An incoming message: to is the current user; set from, body and chat type, then EMChatManager.importMessage. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.to = EMClient.getInstance().getCurrentUser();
        return m;
    }

    private static EMMessage send(Type type, EMMessageBody body, String to) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = to;
        m.body = body;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return send(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String path, boolean sendOriginalImage, String to) {
        // sendOriginalImage is ignored in this stub and the body holds only the local path, while
        // the Hyphenate SDK uses this flag to choose between sending the full image and a
        // compressed copy.
        return send(Type.IMAGE, new EMImageMessageBody(new File(path)), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return send(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int seconds, String to) {
        return send(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, seconds), to);
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The conversation id: the other user in a single chat, else the group or room id. */
    public String getUserName() {
        return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String v = attributes.get(key);
        return v != null ? v : defaultValue;
    }
}
