// Stand-in for the Hyphenate chat client: no server, everything is kept in memory but the signed-in
// user, who is kept in the app's preferences until logout, as the real client keeps its automatic
// login across a restart. Any non-empty name and password log in. Callbacks of login/logout are
// posted to the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private SharedPreferences saved;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Started by EaseUI.init: the user signed in at an earlier start is signed in again. */
    public void init(Context context) {
        saved = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        currentUser = saved.getString("user", null);
    }

    public void login(final String username, String password, final EMCallBack callback) {
        final boolean ok = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
        post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    callback.onError(EMError.USER_AUTHENTICATION_FAILED, "invalid username or password");
                    return;
                }
                currentUser = username;
                saved.edit().putString("user", username).apply();
                callback.onSuccess();
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
        saved.edit().remove("user").apply();
    }

    public void logout(final boolean unbindToken, final EMCallBack callback) {
        post(new Runnable() {
            @Override
            public void run() {
                logout(unbindToken);
                callback.onSuccess();
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Test hook: the chat server ends the connection with that EMError code, as the real client reports it. */
    public void disconnect(int errorCode) {
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(errorCode);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
