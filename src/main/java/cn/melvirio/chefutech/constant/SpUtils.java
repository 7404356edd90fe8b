/*
 * Wraps one private preferences file. putData and getData choose the boolean or string form by the
 * runtime type of the value or the default.
 */
package cn.melvirio.chefutech.constant;

import android.content.Context;
import android.content.SharedPreferences;

// Saves, reads and removes Boolean and String values in the "config" SharedPreferences file.
public class SpUtils {
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void putData(Context c, String key, Object value) {
		SharedPreferences.Editor e = sp(c).edit();
		// The value must be a Boolean or a String; any other type fails the String cast.
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
		else e.putString(key, (String) value);
		e.commit();
	}

	public static Object getData(Context c, String key, Object def) {
		if (def instanceof Boolean) return sp(c).getBoolean(key, (Boolean) def);
		// A null default also takes this string path.
		return sp(c).getString(key, (String) def);
	}

	public static void clearData(Context c) {
		sp(c).edit().clear().commit();
	}

	public static void removeValue(Context c, String key) {
		sp(c).edit().remove(key).commit();
	}
}
