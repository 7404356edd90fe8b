/*
 * Asks the user to confirm leaving the account in a centered dialog with cancel and confirm
 * buttons. Cancel only closes it. Confirm closes it, sets the is_Login flag to false, clears the
 * stored preference data, blanks the shared ChefuApp.mID, logs out of the chat client, and then
 * notifies the registered listener with fixed arguments. BaseDialog builds the dialog through
 * initDialog.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.SpUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class ShowBackapp extends BaseDialog implements OnClickListener {



    public ShowBackapp(Context context) {
        super(context);
    }

    private OnGoodsScreeningPriceListener onGoodsScreeningPriceListener;

    @Override
    public Dialog initDialog(final Context context) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_backapp, null);
        TextView tv_cansle = (TextView) view.findViewById(R.id.tv_cansle);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cansle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissDialog();
            }
        });
        tv_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissDialog();
                SpUtils.putData(context, "is_Login", false);
                SpUtils.clearData(context);
                ChefuApp.mID = "";
                // Chat logout is asynchronous, so the listener below is called right away, before
                // the chat server has answered.
                logoutChat();
                if (onGoodsScreeningPriceListener != null) {
                    // The arguments 0 and "0" are fixed, so the listener only learns that the user
                    // confirmed logging out.
                    onGoodsScreeningPriceListener.onGoodsScreeningPrice(0, "0");
                }
            }
        });

        return initMatchDialog(view, context, Gravity.CENTER,
                android.R.style.Animation_Toast);
    }

    private void logoutChat() {

        // Failures are only logged, so the local login state stays cleared even if the chat logout
        // fails; success calls dismissDialog again, after the confirm button has already closed
        // the dialog.
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                Loger.i("TAG", "退出成功");
                dismissDialog();
            }

            @Override
            public void onProgress(int progress, String status) {
                Loger.i("TAG", "退出中");
            }

            @Override
            public void onError(int code, String message) {
                Loger.i("TAG", "code-"+code+"---------message"+message);
            }
        });
    }

    /**
     * Both buttons have their own anonymous listeners, so this interface method has nothing to do.
     */
    @Override
    public void onClick(View v) {

    }

    public interface OnGoodsScreeningPriceListener {
        void onGoodsScreeningPrice(int minPrice,String brands);
    }

    public void setOnGoodsScreeningPriceListener(
            OnGoodsScreeningPriceListener onGoodsScreeningPriceListener) {
        this.onGoodsScreeningPriceListener = onGoodsScreeningPriceListener;
    }
}
