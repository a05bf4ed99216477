/*
 * Gzip compression and decompression held in memory. compress feeds a byte array through
 * compressStream and throws on I/O errors. decompress reverses it but returns null on any failure,
 * including input that is not gzip data.
 */
package com.zennora.data.open;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip压缩解压缩工具类
 */
public class GzipUtil {

    /**
     * 压缩字节
     *
     * @param data 待压缩的字节数组
     * @return 压缩后的字节数组
     * @throws java.io.IOException
     */
    public static byte[] compress(byte[] data) throws IOException {
        // Null only if compression throws, in which case the exception propagates instead.
        byte[] result = null;
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            bais = new ByteArrayInputStream(data);
            baos = new ByteArrayOutputStream();
            compressStream(bais, baos);
            // compressStream has already closed baos through the gzip stream, but closing a
            // ByteArrayOutputStream has no effect, so its bytes can still be read.
            result = baos.toByteArray();
            baos.flush();
        } finally {
            if (baos != null) {
                baos.close(); //关闭输出流
            }
            if (bais != null) {
                bais.close(); //关闭输入流
            }
        }
        return result;
    }

    /**
     * 压缩流
     *
     * @param is 待压缩的数据输入流
     * @param os 压缩后的数据输出流
     * @throws java.io.IOException
     */
    public static void compressStream(InputStream is, OutputStream os)
            throws IOException {
        // Closing gos also closes os, so the caller's stream is closed when this returns.
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(os);
            int count;
            byte[] data = new byte[1024];
            while ((count = is.read(data, 0, 1024)) != -1) {
                gos.write(data, 0, count);
            }
            // finish writes the gzip trailer; without it the output could not be decompressed.
            gos.finish();
        } finally {
            if (gos != null) {
                gos.close();
            }
        }
    }

    /**
     * 解压字节
     *
     * @param data 待解压的数据
     * @return 解压的字节数组，出现异常则返回null
     */
    public static byte[] decompress(byte[] data) {
        // Stays null on any exception, so null means both "failed" and "not gzip".
        byte[] resultData = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream baos = null;
        try {
            byte[] buf = new byte[1024];
            bais = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(bais);

            baos = new ByteArrayOutputStream();
            int cnt;
            // Reads 1024-byte chunks until the gzip stream reports its end with -1.
            while ((cnt = gis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, cnt);
            }
            resultData = baos.toByteArray();
            baos.flush();
        } catch (Exception e) { //出错的话直接忽略
        } finally {
            if (baos != null) {
                try {
                    baos.close(); //关闭输出流
                } catch (IOException e) { //忽略
                }
            }
            if (gis != null) {
                try {
                    gis.close(); //关闭压缩数据输入流
                } catch (IOException e) { //忽略
                }
            }
            if (bais != null) {
                try {
                    bais.close(); //关闭输入流
                } catch (IOException e) { //忽略
                }
            }
        }
        return resultData;
    }
}
