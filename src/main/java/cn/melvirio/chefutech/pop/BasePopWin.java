package cn.melvirio.chefutech.pop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.melvirio.chefutech.application.ChefuApp;

/**
 * initPop runs inside this constructor, before subclass field initializers. It must not return
 * null, because a dismiss listener is set on its result right after.
 */
public abstract class BasePopWin {
    public PopupWindow pop;
    public Context context;
    private ProgressDialog loading = null;

    /**
     * 初始化 PopupWindow
     *
     * @param context
     */
    public abstract PopupWindow initPop(Context context);

    public BasePopWin(Context context) {
        this.context = context;
        pop = initPop(context);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing any popup built on this class sends empty message 0 to the shared
                // application handler.
                ChefuApp.handler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * 在父控件的哪个位置显示
     */
    public void showAsDown(View parent, int xOff, int yOff) {

        if (pop != null && !pop.isShowing()) {
            // Below API 24 the window drops down under parent and xOff is not applied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                pop.showAsDropDown(parent, 0, yOff);
            }
            else{
                // From API 24 the window is placed at an absolute screen position: y = parent top
                // + parent height + yOff. For example, top 200, height 100 and yOff 10 give y =
                // 310.
                int[] location = new int[2];
                parent.getLocationOnScreen(location);
                // On API 25 the height is cut to the space left below the anchor. With a 1920
                // screen and the numbers above, that is 1920 - 200 - 100 - 10 = 1610.
                if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N_MR1){
                    WindowManager wm=(WindowManager)pop.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                    int screenHeight=wm.getDefaultDisplay().getHeight();
                    pop.setHeight(screenHeight-location[1]-parent.getHeight()-yOff);
                }
                pop.showAtLocation(parent, Gravity.NO_GRAVITY, xOff,location[1]+parent.getHeight()+yOff);

            }
        }
    }

    /**
     * 在父控件的上面显示
     *
     * @param parent
     */
    public void showAsUp(View parent) {
        if (pop != null && !pop.isShowing()) {

            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // The bottom of the window meets the top of parent, using the height last set on the
            // window, or for a wrap-content window the measured height of its content.
            int height = pop.getHeight();
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                pop.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                height = pop.getContentView().getMeasuredHeight();
            }
            pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - height);

        }
    }

    /**
     * 在父控件的正下面显示
     *
     * @param parent
     */
    public void showAsDown(View parent) {

        showAsDown(parent, 0, 0);

    }

    /**
     * 在父控件的左面显示
     *
     * @param parent
     */
    public void showAsLeft(View parent) {
        if (pop != null && !pop.isShowing()) {

            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // The right edge of the window meets the left edge of parent, using the width set on
            // the window, or for a wrap-content window the measured width of its content.
            int width = pop.getWidth();
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                pop.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                width = pop.getContentView().getMeasuredWidth();
            }
            pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - width, location[1]);

        }

    }

    /**
     * 在父控件的右面显示
     *
     * @param parent
     */
    public void showAsRight(View parent) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth(), location[1]);
        }

    }

    /**
     * 让 PopupWindow 消失
     */
    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 显示加载
     *
     * @param msg
     */
    public void showLoading(CharSequence msg) {
        // The message is set only when the dialog is created. A later call with another msg keeps
        // the old text until dismissLoading clears the dialog.
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setCanceledOnTouchOutside(false);
            loading.setMessage(msg);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * 关闭加载
     */
    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            // Cleared so the next showLoading builds a new dialog with its own message.
            loading = null;
        }
    }

    /**
     * 初始化 PopupWindow
     *
     * @param layout     布局
     * @param w          宽度
     * @param h          高度
     * @return
     */
    public PopupWindow initPop(View layout, int w, int h) {

        // The last argument makes the window focusable, so it takes key input while shown.
        final PopupWindow pop = new PopupWindow(layout, w, h, true);

        // A background is set so outside touches and the back key can dismiss the window on older
        // platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        pop.setTouchable(true);

        return pop;
    }

    /**
     * 设置背景的透明度
     *
     * @param ctx   Activity 对象
     * @param alpha [0.0,1.0]
     */

    public void setBackAlpha(Context ctx, float alpha) {
        // Only an Activity has a window to dim; any other context is ignored.
        if (ctx instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) ctx).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) ctx).getWindow().setAttributes(lp);
        }
    }

    /**
     * 初始化一个宽高都包裹的 PopupWindow
     *
     * @param layout 布局
     * @return
     */
    public PopupWindow initWarpPop(View layout) {
        return initPop(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化一个全屏的 PopupWindow
     *
     * @param layout 布局
     * @return
     */
    public PopupWindow initMatchPop(View layout) {
        return initPop(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化一个宽度全屏、高度包裹的 PopupWindow
     *
     * @param layout 布局
     * @return
     */
    public PopupWindow initMatchWarpPop(View layout) {
        return initPop(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
