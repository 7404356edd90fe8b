// Stand-in for the Hyphenate image body: a local file only.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(File file) {
        localUrl = file.getPath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
