/*
 * Helpers for small text files. readFile returns the whole content as lines joined with "\n", or
 * null when the path is not a regular file. writeFile creates the missing parent directories and
 * then writes, skipping empty content. I/O failures are rethrown wrapped in a new IOException, and
 * close errors are ignored.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    public static String readFile(String fileName) throws IOException {
        return readFile(fileName, "UTF-8");
    }

    public static String readFile(String fileName, String charset) throws IOException {

        File file = new File(fileName);

        String fileText = null;

        // Missing paths and directories return null without throwing.
        if (file.isFile()) {

            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines "a" and "b" give "a\nb"; the final line break is not kept.
                    if (!sb.toString().equals("")) {
                        sb.append("\n");
                    }
                    sb.append(line);
                }
                fileText = sb.toString();
            } catch (IOException e) {
                throw new IOException(e);
            } finally {
                closeQuietly(reader);
            }
        }
        return fileText;
    }


    /**
     * Close errors are swallowed so they cannot replace the exception being thrown from try.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {

        }
    }

    public static boolean overwriteFile(String fileName, String content) throws IOException {
        return writeFile(fileName, content, false);
    }

    public static boolean writeFile(String fileName, String content, boolean append) throws IOException {

        // Null or empty content returns false and leaves any existing file untouched.
        if (!TextUtils.isEmpty(content)) {

            FileWriter writer = null;
            try {
                // The result is ignored; if the directories can't be made, the FileWriter
                // constructor throws instead.
                ensureParentDirs(fileName);
                writer = new FileWriter(fileName, append);
                writer.write(content);
                writer.flush();
                return true;
            } catch (IOException e) {
                throw new IOException(e);
            } finally {
                closeQuietly(writer);
            }
        } else {
            return false;
        }
    }

    public static boolean ensureParentDirs(String fileName) {
        String parentPath = getParentPath(fileName);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        File parentFile = new File(parentPath);
        if (parentFile.exists() && parentFile.isDirectory()) {
            return true;
        } else {
            return parentFile.mkdirs();
        }
    }

    /**
     * "/sdcard/x/a.txt" gives "/sdcard/x" and "a.txt" gives "". A null or empty name is returned
     * as is, so ensureParentDirs returns false for it.
     */
    public static String getParentPath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(File.separator);
            if (index == -1) {
                return "";
            } else {
                return fileName.substring(0, index);
            }
        }
        return fileName;
    }
}
