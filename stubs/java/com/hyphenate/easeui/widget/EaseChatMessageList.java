// Stand-in for the kit's message list: a plain ListView (rows come from EaseChatFragment).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.ListView;

public class EaseChatMessageList extends ListView {
    public EaseChatMessageList(Context context) {
        super(context);
    }

    /** Shapes are not drawn by this stand-in. */
    public void setAvatarShape(int shape) {
    }
}
