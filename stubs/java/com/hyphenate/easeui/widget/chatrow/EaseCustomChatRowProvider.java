// Stand-in for the kit's custom chat row provider; this app only ever returns null.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
