/*
 * Shows a modal loading box with a text message, fixed in size and centred on screen, which a
 * touch outside does not close.
 */
package com.azhon.basic.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.azhon.basic.R;
import com.azhon.basic.utils.DensityUtil;

/**
 * @desc 公用Loading
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setCanceledOnTouchOutside(false);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        // Kept so that setLoadingMsg can change the text after the dialog is built.
        tvMsg = rootView.findViewById(R.id.tv_msg);
        setContentView(rootView);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The box is 150 by 110 dp, converted to pixels for this screen's density.
        layoutParams.width = DensityUtil.dip2px(context, 150);
        layoutParams.height = DensityUtil.dip2px(context, 110);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    public void setLoadingMsg(String msg) {
        // A null or empty message keeps whatever text the layout or an earlier call set.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        tvMsg.setText(msg);
    }

}
