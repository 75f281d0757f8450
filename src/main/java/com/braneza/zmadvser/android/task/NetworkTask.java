/*
 * Logs network reachability. When the network-log switch in AppData is on, each run pings
 * AdNettyClient.IP five times through a shell process and saves the collected output with
 * LogUtil.saveNetLog. The ping helper catches every failure (a null process, a non-zero exit
 * status or an exception) and turns it into text appended to the result, so the log always
 * receives a string.
 */
package com.braneza.zmadvser.android.task;

import com.braneza.zmadvser.android.netty.AdNettyClient;
import com.braneza.zmadvser.android.util.AppData;
import com.braneza.zmadvser.android.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkTask extends BaseTask {

    private static final String TAG = "NetworkTask";


    /**
     * A 60-second interval puts this task in its own group in TaskManager, apart from the
     * 300-second tasks.
     */
    public NetworkTask() {
        setInterval(60);
    }

    @Override
    public void run() {
        // The switch is read again on every run, so the task is skipped or resumed from one tick
        // to the next without rescheduling.
        if (!AppData.getInstance().netLogEnable()) {
            return;
        }
        LogUtil.saveNetLog(TAG, "ping 网络检测结果：\n" + ping(AdNettyClient.IP));
    }

    private String ping(String ip) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        Process process = null;
        try {
            // The -c 5 option makes ping stop after five echo requests, so the process ends and
            // the read loop below reaches end of stream.
            process = Runtime.getRuntime().exec("ping -c 5 " + ip);
            if (process == null) {
                sb.append("ping 失败了 process = null");
                return sb.toString();
            }
            is = process.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            // The output is read to the end before waitFor, so the child process is not left
            // blocked on a full output pipe while this thread waits.
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            int status = process.waitFor();
            // A non-zero exit status, for example when no reply comes back, is noted after the
            // output lines that were already collected.
            if (status != 0) {
                sb.append("ping 失败了 status = ").append(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("ping 失败了 msg = ").append(e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The process is destroyed in finally, so the child does not outlive the call even
            // when an exception was thrown.
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }

}
