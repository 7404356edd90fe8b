/*
 * Holds the EaseUI notification and speaker settings as four booleans in a private
 * "SettingsProfile" preferences file. EaseUI reads them through the is* methods, and the setters
 * write them back with commit. The EMMessage argument is ignored, so each flag applies to every
 * message alike.
 */
package cn.melvirio.chefutech.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

public class MySettingsProfileProvider implements EaseUI.EaseSettingsProfileProvider {

	private final String FILE_NAME = "SettingsProfile";
	/**
	 * These public strings are the preference keys, shared by the getters and setters.
	 */
	public static final String isMsgNotifyAllowed = "SettingsProfile_isMsgNotifyAllowed";
	public static final String isMsgSoundAllowed = "SettingsProfile_isMsgSoundAllowed";
	public static final String isMsgVibrateAllowed = "SettingsProfile_isMsgVibrateAllowed";
	public static final String isSpeakerOpened = "SettingsProfile_isSpeakerOpened";

	private Context context;
	private SharedPreferences mSp;

	/**
	 * The first instance sets all four flags to true; later ones keep the values saved earlier.
	 */
	public MySettingsProfileProvider(Context context) {
		this.context = context;
		mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Only the notify key marks the file as set up; if it exists but another key is missing,
		// that getter falls back to false.
		if (!mSp.contains(isMsgNotifyAllowed)) {
			setMsgNotify(true);
			setMsgSound(true);
			setMsgVibrate(true);
			setSpeaker(true);
		}
	}

	@Override
	public boolean isMsgNotifyAllowed(EMMessage message) {
		// The false default applies only if the key is missing. The first constructor writes
		// every key.
		return mSp.getBoolean(isMsgNotifyAllowed, false);
	}

	@Override
	public boolean isMsgSoundAllowed(EMMessage message) {
		// Same rule as above: false only when the key is missing.
		return mSp.getBoolean(isMsgSoundAllowed, false);
	}

	@Override
	public boolean isMsgVibrateAllowed(EMMessage message) {
		return mSp.getBoolean(isMsgVibrateAllowed, false);
	}

	@Override
	public boolean isSpeakerOpened() {
		return mSp.getBoolean(isSpeakerOpened, false);
	}

	public void setMsgNotify(boolean isAllowed) {
		// commit writes synchronously, and its boolean result is not checked.
		mSp.edit().putBoolean(isMsgNotifyAllowed, isAllowed).commit();
	}

	public void setMsgSound(boolean isAllowed) {
		mSp.edit().putBoolean(isMsgSoundAllowed, isAllowed).commit();
	}

	public void setMsgVibrate(boolean isAllowed) {
		mSp.edit().putBoolean(isMsgVibrateAllowed, isAllowed).commit();
	}

	public void setSpeaker(boolean isOpened) {
		mSp.edit().putBoolean(isSpeakerOpened, isOpened).commit();
	}
}
