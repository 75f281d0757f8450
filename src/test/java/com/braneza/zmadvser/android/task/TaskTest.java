/*
 * Runs the log writer and the periodic tasks under Robolectric and checks their effects in the
 * app's external "logs" directory. Each test calls a task's run() directly. It then polls with
 * TestHost.await until the expected text or requests show up, because the writes and uploads
 * complete later. The text helper joins every file that has a given name prefix, so the checks
 * don't depend on exact file names.
 */
package com.braneza.zmadvser.android.task;

import com.braneza.zmadvser.android.TestHost;
import com.braneza.zmadvser.android.util.AppData;
import com.braneza.zmadvser.android.util.LogUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Log files and the periodic tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    @Rule
    public TestHost host = new TestHost();
    private final File logs = RuntimeEnvironment.getApplication().getExternalFilesDir("logs");

    /** The text of the log files whose names start with prefix. */
    private String text(String prefix) {
        StringBuilder text = new StringBuilder();
        // A file removed between listing and reading is skipped by the catch, so the polling just
        // tries again on the next pass.
        for (File file : logs.listFiles()) {
            try {
                if (file.getName().startsWith(prefix)) text.append(new String(Files.readAllBytes(file.toPath())));
            } catch (IOException ignored) {
                // deleted meanwhile
            }
        }
        return text.toString();
    }

    @Test
    public void logLinesStorageAndTheNetworkCheckGoToTheLogFiles() {
        // The net_ check below expects this setting on. It is switched back off once the test
        // passes.
        AppData.getInstance().setNetLogEnable(true);
        LogUtil.saveLog("T", "hello");
        new StorageTask().run();
        new NetworkTask().run();
        // Passes once the log_ files hold the saved line in its "[T]：hello" form and the storage
        // report, and the net_ files hold the ping result.
        TestHost.await(() -> text("log_").contains("[T]：hello") && text("log_").contains("存储总内存")
                && text("net_").contains("ping 网络检测结果"));
        AppData.getInstance().setNetLogEnable(false);
    }

    @Test
    public void uploadLogTaskUploadsTenFilesAndDeletesTheOlderOnes() throws IOException {
        logs.mkdirs();
        // These are newer than the app's own log, which is written meanwhile and is left out.
        long now = System.currentTimeMillis();
        // Thirteen files, one second apart and all at least a minute after now, so the task treats
        // them as its newest logs.
        for (int i = 0; i < 13; i++) {
            File file = new File(logs, "old_" + i + ".txt");
            file.createNewFile();
            file.setLastModified(now + 60_000 + i * 1000L);
        }
        new UploadLogTask().run();
        // Passes only when exactly ten upload requests are recorded and no old_ file is left, so
        // all thirteen are deleted, including the three that are not uploaded.
        TestHost.await(() -> TestHost.REQUESTS.size() == 10 && !String.join(",", logs.list()).contains("old_"));
    }
}
