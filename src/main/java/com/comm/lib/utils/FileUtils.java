/*
 * Recursively deletes a file tree.
 */
package com.comm.lib.utils;

import java.io.File;

public class FileUtils {

    // 删除目录及其下所有文件
    public static void deleteDir(File dir) {
        // listFiles returns null for plain files, which ends the recursion; children are removed
        // first because File.delete fails on a non-empty directory.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        dir.delete();
    }
}
