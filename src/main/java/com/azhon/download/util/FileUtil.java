/*
 * File helpers for downloads: checking whether a file exists, opening a random-access file for
 * writing after creating its directory, and computing a file's MD5.
 */
package com.azhon.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * @desc 下载文件工具
 */
public class FileUtil {

    public static boolean fileExists(String path, String name) {
        return new File(path, name).exists();
    }

    /**
     * 创建可随机写入的文件，目录不存在时一并创建
     */
    public static RandomAccessFile createRAFile(String path, String name) throws FileNotFoundException {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Mode rwd writes every change to the file content synchronously to storage, and the file
        // is created if it is absent.
        return new RandomAccessFile(new File(dir, name), "rwd");
    }

    /**
     * 文件的MD5，小写十六进制；读取失败时为空字符串
     */
    public static String getFileMD5(File file) {
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, so a byte of -1
                // prints as ff and the result has 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
