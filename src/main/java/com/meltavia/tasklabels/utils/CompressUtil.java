/*
 * Packs a single file into a one-entry zip archive, copying it through an 8 KB buffer.
 */
package com.meltavia.tasklabels.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件
 */
public class CompressUtil {

    /**
     * Zips the file src into destDir as "<file name>.zip", with caption as the archive comment,
     * and returns the archive's path (null when it could not be written).
     */
    public static String zip(String src, String destDir, String caption) {
        File srcFile = new File(src);
        File dir = new File(destDir);
        // A failed mkdirs is not reported here; the FileOutputStream below then throws and the
        // method returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File zipFile = new File(dir, srcFile.getName() + ".zip");
        ZipOutputStream out = null;
        FileInputStream in = null;
        try {
            // An existing archive of the same name is overwritten.
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            if (caption != null) {
                out.setComment(caption);
            }
            // The entry carries only the file name, with no directory path.
            out.putNextEntry(new ZipEntry(srcFile.getName()));
            in = new FileInputStream(srcFile);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of file, and only the len bytes of each read are written.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // closeEntry ends this entry's data; closing the stream in finally writes the
            // archive's central directory.
            out.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return zipFile.getAbsolutePath();
    }
}
