/*
 * Shows a bottom-anchored dialog offering three choices: pick a picture, take one with the camera,
 * or cancel. The constructor builds the dialog, so creating the object already displays it, and
 * showdoalog later redisplays that same dialog. Each of the first two choices hands the activity
 * and its own request code to PotoCast, and every choice then dismisses the dialog.
 */
package cn.melvirio.chefutech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.PotoCast;

public class SelecPictre {

   private Activity context;

    /**
     * Two distinct codes, 0x10 for picking and 0x20 for capture, each passed with its own PotoCast
     * call; they are fixed per instance.
     */
    private final int IMAGE_REQUEST_CODE1 = 0x10;
    private final int CAPTURE_REQUEST_CODE1 = 0x20;
    private Dialog dilaog;

    public SelecPictre(Activity context) {
        this.context = context;
        show();
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_select_picture, null);// 额外布局
        dilaog = AtyUtils.showDilaog(context, view, R.style.SimpleDialog, Gravity.BOTTOM);
        TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
        TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PotoCast.getNativeImage(context, IMAGE_REQUEST_CODE1);
                dilaog.dismiss();
            }
        });
        tv_carame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PotoCast.getCaptrueImage(context, CAPTURE_REQUEST_CODE1);
                dilaog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dilaog.dismiss();
            }
        });
    }

    /**
     * Reuses the dialog built by show(); the constructor has already set it, so it is non-null
     * here.
     */
    public void showdoalog() {
        dilaog.show();
    }
}
