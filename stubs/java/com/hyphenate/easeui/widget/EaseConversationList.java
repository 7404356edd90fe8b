// Stand-in for the kit's conversation list: a ListView of conversations (avatar, name, last
// message, unread count) that can be filtered by name or id. getItemAtPosition gives the
// EMConversation.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationList extends ListView {
    private final List<EMConversation> all = new ArrayList<EMConversation>();
    private final List<EMConversation> shown = new ArrayList<EMConversation>();
    private String query = "";
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = getContext();
            EMConversation conv = shown.get(position);
            boolean group = conv.getType() == EMConversation.EMConversationType.GroupChat;
            LinearLayout row = new LinearLayout(c);
            ImageView avatar = new ImageView(c);
            EaseUserUtils.setAvatar(avatar, conv.conversationId(), group);
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            row.addView(avatar, size, size);
            LinearLayout texts = new LinearLayout(c);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(c);
            name.setText(EaseUserUtils.getNick(conv.conversationId(), group));
            texts.addView(name);
            TextView last = new TextView(c);
            // The last message is read with no check here, unlike EaseUI's adapter, which shows a
            // digest only when the conversation holds any message. So in this stub a conversation
            // with no messages fails when its row is drawn.
            last.setText(EaseUserUtils.getDigest(conv.getLastMessage()));
            last.setSingleLine();
            texts.addView(last);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (conv.getUnreadMsgCount() > 0) {
                TextView unread = new TextView(c);
                unread.setText(String.valueOf(conv.getUnreadMsgCount()));
                row.addView(unread);
            }
            return row;
        }
    };

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    /** Conversations must each have a last message. */
    public void setConversations(List<EMConversation> conversations) {
        all.clear();
        all.addAll(conversations);
        filter(query);
    }

    public void filter(CharSequence text) {
        query = text.toString();
        shown.clear();
        for (EMConversation c : all) {
            String id = c.conversationId();
            if (id.contains(query) || EaseUserUtils.getNick(id, c.getType() == EMConversation.EMConversationType.GroupChat).contains(query)) {
                shown.add(c);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Shapes are not drawn by this stand-in. */
    public void setAvatarShape(int shape) {
    }
}
