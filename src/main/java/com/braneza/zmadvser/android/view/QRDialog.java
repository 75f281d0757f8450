/*
 * Shows a square QR code for a URL in a non-focusable dialog placed at pixel offsets from the
 * screen's top-left, only while playback is inside one time window. The constructor parses the
 * window text into start and end seconds and sets up the window. The caller then feeds playback
 * positions to setProgress, which shows the dialog on entering the window and dismisses it on
 * leaving. After that dismissal the window is cleared, so the code appears at most once, and
 * unparsable text means it never appears.
 */
package com.braneza.zmadvser.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braneza.zmadvser.android.R;
import com.braneza.zmadvser.android.util.LogUtil;
import com.king.zxing.util.CodeUtils;

import java.util.Arrays;

public class QRDialog extends Dialog {
    private static final String TAG = "QRDialog";
    private Context context;
    private int qrCodeSize;
    private int qrCodeLeft;
    private int qrCodeTop;
    private String showQrCodeUrl;
    private int[] between;

    public QRDialog(Context context, int left, int top, int size, String showTime,String url) {
        super(context, R.style.NormalDialogStyle);
        this.context = context;
        this.qrCodeLeft = left;
        this.qrCodeTop = top;
        this.qrCodeSize = size;
        this.showQrCodeUrl = url;
        between = convertTime(showTime);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LogUtil.d(TAG, "左：" + qrCodeLeft + " 上：" + qrCodeTop + " 大小：" + qrCodeSize + " 二维码显示时段：" + Arrays.toString(between));
        setContentView(createQr());
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning replaces all existing flags; not focusable means key input stays with the
        // window behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = qrCodeSize;
        params.height = params.width;
        // Top-left gravity makes x and y offsets from that corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = qrCodeLeft;
        params.y = qrCodeTop;
        window.setAttributes(params);
    }

    private View createQr() {
        Bitmap qrcode = CodeUtils.createQRCode(showQrCodeUrl, qrCodeSize);
        ImageView img = new ImageView(context);
        img.setImageBitmap(qrcode);
        return img;
    }

    public void setProgress(int position, int duration) {
        if (between == null) return;//没有时段，不显示二维码

        // Milliseconds to whole seconds, e.g. 5061999 ms is second 5061; both ends of the window
        // are inclusive.
        int currentSecond = position / 1000;
        if (between[0] <= currentSecond && currentSecond <= between[1]) {
            if (!isShowing()) {
                LogUtil.d(TAG, "显示二维码");
                show();
            }
        } else {
            if (isShowing()) {
                LogUtil.d(TAG, "关闭二维码");
                dismiss();
                // Nulling the window makes every later call return early, so the code is not shown
                // again even after seeking back.
                between = null;
            }
        }
    }

    /**
     * @param showTime 例如 01:24:21-01:24:27，转成起止秒数与视频进度对应
     * @return 起止秒数，格式错误时为null
     */
    private int[] convertTime(String showTime) {
        try {
            // E.g. 01:24:21-01:24:27 gives 3600+1440+21 = 5061 and 5067; a missing dash, a missing
            // field or a non-number throws and yields null.
            String[] split = showTime.split("-");
            String start = split[0];
            String end = split[1];
            String[] splitStart = start.split(":");
            String[] splitEnd = end.split(":");
            return new int[]{getTotal(splitStart), getTotal(splitEnd)};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private int getTotal(String[] split) {
        return Integer.parseInt(split[0]) * 60 * 60 + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2]);
    }


}
