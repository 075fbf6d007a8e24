/*
 * Extracts every entry of a zip archive into a directory, streaming each file through one shared 8
 * KB buffer.
 */
package com.meldatra.tmyl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    // 解压zip到dir目录
    public static void unzip(String zip, String dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Entry names may hold subfolders, so each target path is resolved against dir.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdirs();
                    continue;
                }
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
                // Parent folders are made first because an archive need not list directory entries
                // before its files; an existing file at the path is overwritten.
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not the archive, so this
                    // loop stops per entry and the outer loop moves on.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
