/*
 * Runs one command, given as program name and arguments, as a child process and reads its output
 * to the end. It then closes the readers and destroys the process. Errors while starting or
 * reading are logged to logcat and are not passed to the caller.
 */
package com.braneza.zmadvser.android.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellUtil {

    private static final String TAG = "ShellUtil";

    public static void execCmd(String... cmds) {
        Process process = null;
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder errorBuilder = new StringBuilder();
        try {
            ProcessBuilder builder = new ProcessBuilder(cmds);
            // Standard error goes into standard output, so a full error pipe cannot block the child.
            builder.redirectErrorStream(true);
            process = builder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String temp;
            // Reading until end of stream blocks until the child closes its output, which normally
            // happens when it exits.
            while ((temp = reader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            while ((temp = errorReader.readLine()) != null) {
                errorBuilder.append(temp);
            }
        } catch (Exception e) {
            Log.e(TAG, "命令执行异常：" + e.toString());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (Exception e) {
            }
            if (process != null) {
                // Destroying the process in finally ends the child even if reading failed.
                process.destroy();
            }
        }
    }

}
