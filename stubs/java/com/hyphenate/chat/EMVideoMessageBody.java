// Stand-in for the Hyphenate video body: local files only.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
