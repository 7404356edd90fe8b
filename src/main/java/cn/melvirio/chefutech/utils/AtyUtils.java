/*
 * Gathers static helpers used across screens. The title-bar methods need the activity's layout to
 * contain the title-bar view ids, and both overloads share initBar and menuClick. The three
 * truntime methods all go through format, which first tries the numeric timestamp forms and then a
 * list of date patterns. The version getters share info, which falls back to an empty PackageInfo.
 */
package cn.melvirio.chefutech.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.dialog.HintDialog;
import cn.melvirio.chefutech.dialog.HintDialogListener;
import cn.melvirio.chefutech.utils.version.VersupdateDialog;

/** Screen helpers: title bar, toasts, dialogs, time formatting, app version, phone and browser. */
public class AtyUtils {

	public static String getText(TextView tv) {
		return tv.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView tv) {
		return TextUtils.isEmpty(getText(tv));
	}

	public static void showShort(Context ctx, String msg, boolean flag) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** Fills the included title bar (ll_title): back finishes the activity, menu calls clickMenu. */
	public static void initTitleBar(Activity aty, boolean showBack, String title, String menuText,
									boolean showMenu, TitleBarInterface l) {
		// initBar wires the back button and the title first, then the menu text and its visibility
		// are applied.
		TextView menu = initBar(aty, showBack, title, l);
		menu.setText(menuText);
		menu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
	}

	public static void initTitleBar(Activity aty, boolean showBack, String title, int menuIcon,
									TitleBarInterface l) {
		// The text menu is hidden and the icon menu is shown instead; both use the same menuClick
		// handler.
		initBar(aty, showBack, title, l).setVisibility(View.GONE);
		ImageView iv = (ImageView) aty.findViewById(R.id.iv_title_bar_menu);
		iv.setImageResource(menuIcon);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(menuClick(l));
	}

	private static TextView initBar(final Activity aty, boolean showBack, String title, TitleBarInterface l) {
		View back = aty.findViewById(R.id.iv_title_bar_back);
		// INVISIBLE rather than GONE keeps the back button's space in the layout.
		back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back always finishes the activity, whatever listener is passed.
				aty.finish();
			}
		});
		((TextView) aty.findViewById(R.id.tv_bar_title)).setText(title);
		TextView menu = (TextView) aty.findViewById(R.id.tv_title_bar_menu);
		menu.setOnClickListener(menuClick(l));
		return menu;
	}

	private static View.OnClickListener menuClick(final TitleBarInterface l) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes a menu tap do nothing.
				if (l != null) {
					l.clickMenu();
				}
			}
		};
	}

	public static void loadImageByUrl(Context ctx, String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public static String get2Point(double d) {
		// Locale.US keeps a dot as the decimal separator: 2 becomes "2.00" and 3.14159 becomes
		// "3.14".
		return String.format(Locale.US, "%.2f", d);
	}

	/** Server time as "yyyy-MM-dd HH:mm". */
	public static String truntime(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** Server time as "HH:mm". */
	public static String truntimehour(String time) {
		return format(time, "HH:mm");
	}

	/** Server time as "yyyy-MM-dd HH:mm:ss". */
	public static String truntimehourss(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Accepts ms-epoch digits, "/Date(ms)/", "yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd" or "HH:mm[:ss]";
	 * anything else is returned unchanged, null as "".
	 */
	private static String format(String time, String out) {
		// Null and "" both return "".
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = null;
		// "/Date(12345678)/" becomes "12345678", and any trailing text inside the brackets is
		// dropped. Strings that do not start with "/Date(" pass through unchanged.
		String ms = time.replaceFirst("^/Date\\((-?\\d+).*", "$1");
		// Five or more digits are read as epoch milliseconds, so "12:30" and other short inputs go
		// to the patterns instead.
		if (ms.matches("-?\\d{5,}")) {
			date = new Date(Long.parseLong(ms));
		} else {
			// The longest pattern comes first because parse reads only a leading prefix. A shorter
			// pattern tried first would accept a full date-time and lose its time part.
			for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"}) {
				try {
					// The time-only patterns give a date on the epoch day, so truntime of "08:30"
					// prints that day followed by 08:30.
					date = new SimpleDateFormat(p, Locale.US).parse(time);
					break;
				} catch (ParseException e) {
					// try the next pattern
				}
			}
		}
		// Input that no pattern matches is returned exactly as given.
		return date == null ? time : new SimpleDateFormat(out, Locale.US).format(date);
	}

	/** Fills the container with five star images (added if missing); the first score are lit. */
	public static void handlestore(LinearLayout stars, int score) {
		for (int i = 0; i < 5; i++) {
			// Only missing star views are added and existing ones are reused, so calling this
			// again on the same container does not pile up stars.
			if (stars.getChildCount() <= i) {
				stars.addView(new ImageView(stars.getContext()));
			}
			((ImageView) stars.getChildAt(i)).setImageResource(
					i < score ? android.R.drawable.star_on : android.R.drawable.star_off);
		}
	}

	public static void setinfowb(WebView wb, String html) {
		// A score of 3 lights stars 0 to 2. A score of 0 or less lights none, and 5 or more lights
		// all five.
		wb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public static Dialog showDilaog(Activity aty, View content, int style, int gravity) {
		Dialog d = new Dialog(aty, style);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(content);
		// The dialog spans the full width and wraps its height, and gravity places it, for example
		// at the bottom.
		d.getWindow().setGravity(gravity);
		d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		d.show();
		return d;
	}

	public static void showHintDialog(Context ctx, String title, String msg, HintDialogListener l) {
		new HintDialog(ctx).showHintDialog(title, msg, l);
	}

	public static void Simpshowupdate(Context ctx, String msg, HintDialogListener l) {
		// The title is fixed to "提示".
		showHintDialog(ctx, "提示", msg, l);
	}

	public static void showupdate1(Context ctx, String msg, String apkUrl) {
		new VersupdateDialog(ctx, msg, apkUrl).show();
	}

	private static PackageInfo info(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, versionCode reads as 0 and versionName as null.
			return new PackageInfo();
		}
	}

	public static int getVersionCode(Context ctx) {
		return info(ctx).versionCode;
	}

	public static String getVersionName(Context ctx) {
		return info(ctx).versionName;
	}

	public static void callPhone(Context ctx, String number) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void openBrowser(Context ctx, String url) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Drops the map pin into place, then calls l.clickMenu() as the finished callback. */
	public static void startTranslateAnim(ImageView pin, final TitleBarInterface l) {
		// The pin starts 30 dp above its place (60 px at density 2) and slides down over 300 ms.
		pin.setTranslationY(-pin.getResources().getDisplayMetrics().density * 30);
		pin.animate().translationY(0).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				// Unlike menuClick, this has no null check, so l must not be null.
				l.clickMenu();
			}
		});
	}
}
