// Stand-in for the kit's profile helpers: names and avatars from the EaseUI providers, and a
// one-line digest of a message.
package com.hyphenate.easeui.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** {name, avatar} of a user, or of a group when group is true; null if unknown. */
    private static String[] profile(String id, boolean group) {
        EaseUI ui = EaseUI.getInstance();
        if (group) {
            EaseGroup g = ui.getGroupProfileProvider() == null ? null : ui.getGroupProfileProvider().getGroup(id);
            return g == null ? null : new String[] {g.getGroupName(), g.getAvatar()};
        }
        EaseUser u = ui.getUserProfileProvider() == null ? null : ui.getUserProfileProvider().getUser(id);
        return u == null ? null : new String[] {u.getNickname(), u.getAvatar()};
    }

    public static String getNick(String id, boolean group) {
        String[] p = profile(id, group);
        return p != null && !TextUtils.isEmpty(p[0]) ? p[0] : id;
    }

    /** A numeric avatar is a drawable id; anything else shows the default icon. */
    public static void setAvatar(ImageView view, String id, boolean group) {
        String[] p = profile(id, group);
        String a = p == null ? null : p[1];
        view.setImageResource(!TextUtils.isEmpty(a) && TextUtils.isDigitsOnly(a) ? Integer.parseInt(a) : android.R.drawable.sym_def_app_icon);
    }

    public static String getDigest(EMMessage m) {
        switch (m.getType()) {
        case TXT:
            return ((EMTextMessageBody) m.getBody()).getMessage();
        case IMAGE:
            return "[图片]";
        case LOCATION:
            return "[位置] " + ((EMLocationMessageBody) m.getBody()).getAddress();
        default:
            return "[视频]";
        }
    }
}
