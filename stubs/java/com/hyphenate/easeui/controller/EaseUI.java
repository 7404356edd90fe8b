// Stand-in for EaseUI's controller: providers, notifier and an in-memory db manager.
// Call init(context) once (e.g. in the Application) so the notifier can post notifications and
// the chat client starts.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.sql.DbManager;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    Context context;
    private final EaseNotifier notifier = new EaseNotifier();
    private final DbManager dbManager = new DbManager();
    private EaseUserProfileProvider userProvider;
    private EaseGroupProfileProvider groupProvider;
    private EaseSettingsProfileProvider settingsProvider;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseGroupProfileProvider {
        EaseGroup getGroup(String username);
    }

    public interface EaseSettingsProfileProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Takes only a context and returns nothing in this stub, whereas EaseUI's init also takes the
     * EMOptions it hands to EMClient and returns a boolean.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        EMClient.getInstance().init(this.context);
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    public EaseGroupProfileProvider getGroupProfileProvider() {
        return groupProvider;
    }

    public void setGroupProfileProvider(EaseGroupProfileProvider provider) {
        groupProvider = provider;
    }

    public EaseSettingsProfileProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(EaseSettingsProfileProvider provider) {
        settingsProvider = provider;
    }
}
