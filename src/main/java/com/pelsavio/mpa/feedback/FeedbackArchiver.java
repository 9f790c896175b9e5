/*
 * Packs either a single file or the regular files directly inside a directory into an in-memory
 * zip, then wraps those zip bytes in an EventReport protobuf with GMT and local time stamps and
 * optional product and user fields, and writes the message to a destination file.
 * writeTextFeedback saves a text string to a temporary file beside the destination, runs the same
 * packaging on it, then deletes the temporary file. addFileToZip is the shared step that copies
 * one file into the zip as a single entry.
 */
package com.pelsavio.mpa.feedback;

import android.util.Log;

import androidx.emoji2.text.FeedbackUserInfo;

import com.google.protobuf.ByteString;

import app.devicestats.EventReport;
import app.devicestats.ProductInfo;
import app.devicestats.ProductInfoBuilder;
import app.devicestats.ProfileMessageBuilder;
import app.devicestats.TimeInfo;
import app.devicestats.TimeInfoBuilder;
import app.devicestats.UserInfo;
import app.devicestats.UserInfoBuilder;
import app.misc2.CrossPromotionUtils;
import localscan.LocalScanDao;
import product.ProductDetails;
import app.valrirex.ValriRexUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class FeedbackArchiver {
    public final static String TAG = ValriRexUtils.logTag(FeedbackArchiver.class);

    /**
     * Nothing is written to desFile when fileOrDirectory is neither a file nor a listable
     * directory, for example when it does not exist. Subdirectories are skipped rather than
     * walked, so only top-level regular files are archived.
     */
    public static void buildPackage(File fileOrDirectory, LocalScanDao value, File desFile) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);

        if (fileOrDirectory.isFile()) {
            addFileToZip(fileOrDirectory, zos);
        } else {
            File[] children = fileOrDirectory.listFiles();
            ArrayList<String> files;
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case ends the method early below.
            if (children == null) {
                files = null;
            } else {
                files = new ArrayList<>();
                for (File child : children) {
                    if (child.isFile())
                        files.add(child.getAbsolutePath());
                }
            }
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.size(); i++) {
                addFileToZip(new File(files.get(i)), zos);
            }
        }
        // The zip must be closed before its bytes are read, because closing writes the archive's
        // central directory; without it the payload would be an incomplete zip.
        zos.flush();
        zos.close();
        ByteString byteString = ByteString.copyFrom(baos.toByteArray());

        ProfileMessageBuilder pb = EventReport.newBuilder();
        TimeInfoBuilder time = TimeInfo.newBuilder();
        long now = System.currentTimeMillis();
        // The raw offset excludes daylight saving. With a raw offset of +3600000 ms and now =
        // 1,000,000,000 ms, gmt is 1,000,000 s and local is 1,003,600 s.
        int gmtOffset = Calendar.getInstance().getTimeZone().getRawOffset();
        Calendar gmtCalendar = Calendar.getInstance();
        Date gmtDate = new Date(now + gmtOffset);
        // The calendar only round-trips gmtDate, so getTimeInMillis below returns now + gmtOffset
        // unchanged.
        gmtCalendar.setTime(gmtDate);
        time.setGmt(now / 1000);
        time.setLocal(gmtCalendar.getTimeInMillis() / 1000);
        if (CrossPromotionUtils.scamCheckEnabled) {
            StringBuilder stringBuilder = new StringBuilder("platinum.time.gmt:");
            stringBuilder.append(now / 1000);
            Log.d(TAG, stringBuilder.toString());
        }
        pb.setEntry(time);
        ProductInfoBuilder col1;
        // Code and version are always copied when product info exists, while lpid and vid are set
        // only when non-null, so absent values leave those fields unset.
        if (value.productInfo != null) {
            col1 = ProductInfo.newBuilder();
            col1.setCode((String) ((ProductDetails) value.productInfo).code);
            col1.setVersion((String) ((ProductDetails) value.productInfo).version);
            String lpid = (String) ((ProductDetails) value.productInfo).lpid;
            if (lpid != null)
                col1.setLpid(lpid);
            String vid = (String) ((ProductDetails) value.productInfo).vid;
            if (vid != null)
                col1.setVid(vid);
            pb.setSection(col1);
        }
        // The four user values are set the same way: lguid always, and the three hashed values
        // only when present.
        if (value.userInfo != null) {
            UserInfoBuilder col = UserInfo.newBuilder();
            col.setLguid((String) ((FeedbackUserInfo) value.userInfo).a);
            String hashedSn = (String) ((FeedbackUserInfo) value.userInfo).b;
            if (hashedSn != null)
                col.setHashedSn(hashedSn);
            String hashedPk = (String) ((FeedbackUserInfo) value.userInfo).c;
            if (hashedPk != null)
                col.setHashedPk(hashedPk);
            String hashedAccountId = (String) ((FeedbackUserInfo) value.userInfo).d;
            if (hashedAccountId != null)
                col.setHashedAccountId(hashedAccountId);
            pb.setItem(col);
        }
        // The whole zip archive travels as one binary field of the report.
        pb.setData(byteString);

        FileOutputStream out = null;
        // The output stream is closed in the finally block even when building or writing the
        // report throws.
        try {
            out = new FileOutputStream(desFile);
            ((EventReport) pb.build()).writeTo(out);
            baos.close();
            out.flush();
        } finally {
            if (out != null)
                out.close();
        }
    }

    /**
     * The text becomes a file named query_timestamp_string, so that name is also the entry name
     * inside the zip. An existing file with that name in the destination folder is deleted first,
     * then replaced.
     */
    public static void writeTextFeedback(String query_timestamp_string, String text, LocalScanDao value, File desFile) throws IOException {
        if (CrossPromotionUtils.scamCheckEnabled) {
            StringBuilder stringBuilder = new StringBuilder("generatePB from text, fileName:");
            stringBuilder.append(query_timestamp_string);
            stringBuilder.append(", plainText:");
            stringBuilder.append(text);
            stringBuilder.append(", desFile:");
            stringBuilder.append(desFile);
            Log.d(TAG, stringBuilder.toString());
        }

        // The destination's folder is created if needed so both the temporary file and desFile can
        // be written there.
        File saveME = desFile.getParentFile();
        if (!saveME.exists())
            saveME.mkdirs();

        File tempFile = new File(saveME, query_timestamp_string);
        if (tempFile.exists())
            tempFile.delete();

        Writer writer = null;
        try {
            // FileWriter encodes the text with the platform default charset.
            writer = new FileWriter(tempFile);
            writer.write(text);
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
        }

        // The temporary file is deleted only after packaging returns normally.
        buildPackage(tempFile, value, desFile);
        tempFile.delete();
    }

    /**
     * The entry is named by the file's name alone, without its directory path. Bytes are copied in
     * chunks of up to 1024 until read returns -1, and the input stream is closed in the finally
     * block.
     */
    public static void addFileToZip(File file, ZipOutputStream zos) throws IOException {
        zos.putNextEntry(new ZipEntry(file.getName()));
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));

            byte[] data = new byte[1024];
            int index;
            while ((index = is.read(data, 0, data.length)) != -1)
                zos.write(data, 0, index);
            zos.closeEntry();
        } finally {
            if (is != null)
                is.close();
        }
    }
}
