/*
 * Shows the boot clip while checking for updates, then opens MainActivity when the clip ends. A
 * new version of this app sets updating and is downloaded, which keeps the splash screen open;
 * versions of other apps are downloaded too but do not hold it. Packages go to the apk files
 * directory, and App installs each one when its download finishes. clipPath is shared with
 * MainActivity to turn clips bundled in assets into file paths.
 */
package com.braneza.zmadvser.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.azhon.download.bean.DownloadTask;
import com.azhon.download.core.DownloadManager;
import com.braneza.zmadvser.android.bean.VersionBean;
import com.braneza.zmadvser.android.fragment.BootFragment;
import com.braneza.zmadvser.android.util.Constants;
import com.braneza.zmadvser.android.util.LogUtil;
import com.braneza.zmadvser.android.util.ToastUtils;
import com.braneza.zmadvser.android.vm.SplashViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动页：播放开机视频并检查更新，视频播完后进入主页（本应用升级中则停留）
 */
public class SplashActivity extends FragmentActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Set only by the own-version observer and never cleared in this class.
     */
    private boolean updating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BootFragment bootFragment = BootFragment.newInstance(clipPath(this, Constants.BOOT));
        bootFragment.setBootCompleteListener(() -> {
            // updating is read at the moment the clip ends, so an update found after that does not
            // stop the move to MainActivity.
            if (updating) {
                LogUtil.saveLog(TAG, "正在升级，停留在启动页");
                return;
            }
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, bootFragment)
                .commit();

        SplashViewModel viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        viewModel.getVersion().observe(this, data -> {
            // Set before the download is queued, so the boot callback sees it even if the clip
            // ends right after.
            updating = true;
            download(data);
        });
        viewModel.getThirdAppVersion().observe(this, list -> {
            for (VersionBean.DataBean data : list) {
                download(data);
            }
        });
        viewModel.getError().observe(this, ToastUtils::showToast);
        viewModel.checkVersion();
    }

    /**
     * 下载安装包到FileProvider共享的apk目录，下载完成后由App安装
     */
    private void download(VersionBean.DataBean data) {
        // The file is named from appId, so two tasks for the same app share a file name; the .apk
        // ending is what makes App install it.
        DownloadManager.getInstance().addTask(new DownloadTask.Builder()
                .setUrl(data.getDownloadUrl())
                .setName(data.getAppId() + ".apk")
                .setPath(getExternalFilesDir("apk").getPath())
                .build());
    }

    /**
     * 开机、默认、错误视频随应用打包在assets中，首次使用时复制到files目录
     */
    public static String clipPath(Context context, String name) {
        // Copies only when the file is missing, so the asset is read once and later calls just
        // return the path.
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks; read returns -1 at the end of the asset.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                LogUtil.saveLog(TAG, "复制视频失败：" + name + "，" + e.getMessage());
            }
        }
        // The path is returned even after a failed copy.
        return file.getPath();
    }
}
