// Stand-in for the kit's chat screen: a support-v4 fragment built in code. Title bar, the
// conversation's messages (EaseChatMessageList, one row per message: avatar + text), the extend
// menu ("+"), a text box and a send button. Arguments: EaseConstant.EXTRA_USER_ID,
// EXTRA_CHAT_TYPE, "showExtendMenu" (menu open at start). Written from this app's callers.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    private static final int REQUEST_CODE_CAMERA = 2;
    public static final int ITEM_LOCATION = 3;

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void onMessageBubbleLongClick(EMMessage message);

        boolean onMessageBubbleClick(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarLongClick(String username);

        void onAvatarClick(String username);

        boolean onExtendMenuItemClick(int itemId, View view);
    }

    protected String toChatUsername;
    protected int chatType;
    protected EMConversation conversation;
    private EaseChatFragmentHelper helper;
    private EaseTitleBar titleBar;
    private EaseChatMessageList messageList;
    private LinearLayout extendMenu;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(messages.get(position));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.values()[chatType - 1], true);
        Activity a = getActivity();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(a);
        titleBar.setTitle(EaseUserUtils.getNick(toChatUsername, chatType == EaseConstant.CHATTYPE_GROUP));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) {
                    helper.onEnterToChatDetails();
                }
            }
        });
        root.addView(titleBar);
        messageList = new EaseChatMessageList(a);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(a);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button more = new Button(a);
        more.setText("+");
        bar.addView(more);
        final EditText text = new EditText(a);
        bar.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(a);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar);
        extendMenu = new LinearLayout(a);
        extendMenu.setVisibility(args.getBoolean("showExtendMenu", false) ? View.VISIBLE : View.GONE);
        root.addView(extendMenu);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = text.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    sendTextMessage(s);
                    text.setText("");
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (helper != null) {
            // The returned row provider is dropped in this stub and every row is drawn the same
            // way, whereas the kit uses the provider to draw custom message rows.
            helper.onSetCustomChatRowProvider();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onPause();
    }

    private void refresh() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        messageList.setSelection(messages.size() - 1);
    }

    private View row(final EMMessage m) {
        Activity a = getActivity();
        final String from = m.getFrom();
        boolean mine = m.direct() == EMMessage.Direct.SEND;
        LinearLayout row = new LinearLayout(a);
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        ImageView avatar = new ImageView(a);
        EaseUserUtils.setAvatar(avatar, from, false);
        TextView bubble = new TextView(a);
        bubble.setText(EaseUserUtils.getDigest(m));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        if (!mine) {
            row.addView(avatar, size, size);
        }
        row.addView(bubble);
        if (mine) {
            row.addView(avatar, size, size);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) {
                    helper.onAvatarClick(from);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (helper != null) {
                    helper.onAvatarLongClick(from);
                }
                return true;
            }
        });
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) {
                    // The helper's return value is ignored in this stub, which has no default
                    // bubble action, whereas in the kit a false return lets the fragment run its
                    // own handling, such as opening an image or location.
                    helper.onMessageBubbleClick(m);
                }
            }
        });
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (helper != null) {
                    helper.onMessageBubbleLongClick(m);
                }
                return true;
            }
        });
        return row;
    }

    public void setChatFragmentListener(EaseChatFragmentHelper helper) {
        this.helper = helper;
    }

    public EaseTitleBar getTitleBar() {
        return titleBar;
    }

    public EaseChatMessageList getMessageList() {
        return messageList;
    }

    public void registerOtherExtendMenuItem(int nameRes, int drawableRes, int itemId) {
        addMenuItem(getString(nameRes), drawableRes, itemId);
    }

    public void registerLocationExtendMenuItem() {
        addMenuItem("位置", android.R.drawable.ic_menu_mylocation, ITEM_LOCATION);
    }

    private void addMenuItem(CharSequence name, int drawableRes, final int itemId) {
        TextView item = new TextView(getActivity());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) {
                    // The return value is ignored and nothing else runs, so location and other
                    // items do nothing unless the helper acts, whereas the kit falls back to its
                    // own handling when the helper returns false.
                    helper.onExtendMenuItemClick(itemId, v);
                }
            }
        });
        extendMenu.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Opens the camera; the photo (the camera's thumbnail) is sent as an image. */
    public void selectPicFromCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
                File f = new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    sendImageMessage(f.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    public void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    /** A file Uri or a MediaStore content Uri. */
    public void sendPicByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor c = getActivity().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                }
                c.close();
            }
        }
        sendImageMessage(path != null ? path : uri.toString());
    }

    public void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    public void sendLocationMessage(double latitude, double longitude, String address) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, address, toChatUsername));
    }

    /** Sets the chat type, lets the helper add attributes, sends through the chat manager and shows it. */
    protected void sendMessage(EMMessage message) {
        message.setChatType(EMMessage.ChatType.values()[chatType - 1]);
        if (helper != null) {
            helper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        // Refreshes for any incoming message, even one from another conversation, and never calls
        // the notifier, whereas the kit refreshes only for this conversation and passes other
        // messages to EaseNotifier.onNewMsg.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
    }
}
