/*
 * Decides whether data collection should run from a CollectInfo record that names a package, and
 * writes an AES-encrypted string to external storage. shouldCollect returns false only when the
 * record names a different, installed package with versionCode 6 or more and a timestamp less than
 * the stored limit interval in the past; every other path returns true. writeToStorage encrypts
 * through AesCrypto.encryptToHex with the token cached by buildToken, so AesCrypto.salt must
 * already be set or the file is left empty.
 */
package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.collect.CollectInfo;

import app.feature.DataCollectWrapper;

import app.misc2.CrossPromotionUtils;

import app.valrirex.ValriRexUtils;

public abstract class MpaCollectGate {
    public static final String TAG = ValriRexUtils.logTag(MpaCollectGate.class);
    /**
     * Cache for buildToken, which computes the token only while this is null.
     */
    public static String encryptToken = null;

    public static boolean shouldCollect(Context context, CollectInfo collectInfo) {
        // A missing record or an empty package name lets collection proceed.
        if (collectInfo != null && !TextUtils.isEmpty((String)collectInfo.packageName)) {
            String currentProductName = context.getPackageName();
            int trialData = collectInfo.versionCode;
            String fileData = (String) collectInfo.packageName;
            long fileLastModifyTime = collectInfo.timeStamp;
            // Any versionCode below 6 allows collection before the package is examined; for
            // example, 5 returns true here.
            if (6 > trialData) {
                if (CrossPromotionUtils.debugLogEnabled) {
                    Log.d(TAG, "Current MPA is higher version");
                }

                return true;
            } else if(!TextUtils.isEmpty(fileData) && currentProductName.equals(fileData)) {
                if (CrossPromotionUtils.debugLogEnabled) {
                    Log.d(TAG, "Current MPA is itslef!");
                }
                return true;
            } else {
                String appPkg = (String)collectInfo.packageName;
                boolean installed = false;
                if (!TextUtils.isEmpty(appPkg)) {
                    PackageManager pm = context.getPackageManager();

                    try {
                        // Only whether the lookup succeeds matters, and NameNotFoundException
                        // leaves installed false; GET_UNINSTALLED_PACKAGES also finds packages
                        // that were uninstalled with their data kept.
                        pm.getApplicationInfo(appPkg, PackageManager.GET_UNINSTALLED_PACKAGES);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                boolean hasOtherProduct = installed;
                if (!hasOtherProduct) {
                    if (CrossPromotionUtils.debugLogEnabled) {
                        Log.d(TAG, "The other product is uninstall:" + (String)collectInfo.packageName);
                    }

                    return true;
                } else {
                    DataCollectWrapper dataCollectWrapper = new DataCollectWrapper(context, 5);
                    // The interval is read from prefs held by DataCollectWrapper and defaults to
                    // 172800000 ms, which is 48 hours.
                    long limitInterval = ((SharedPreferences) dataCollectWrapper.prefs).getLong("not_data_collection_limit_interval", 172800000L);
                    long timeDiff = System.currentTimeMillis() - fileLastModifyTime;
                    // Collection is blocked only while 0 < timeDiff < limitInterval. With the
                    // default, a timestamp 24 h ago gives 86400000 < 172800000 and so false; one
                    // 72 h ago gives true, and a future timestamp makes timeDiff negative and also
                    // gives true.
                    if (timeDiff < limitInterval && timeDiff > 0L) {
                        return false;
                    } else {
                        if (CrossPromotionUtils.debugLogEnabled) {
                            Log.d(TAG, "Current Time(" + com.bumptech.glide.c_2.A(System.currentTimeMillis()) + ") - Last collect Time(" + com.bumptech.glide.c_2.A(fileLastModifyTime) + ")" + "Limit Interval:" + com.bumptech.glide.c_2.z(limitInterval));
                        }

                        return true;
                    }
                }
            }
        } else {
            if (CrossPromotionUtils.debugLogEnabled) {
                Log.d(TAG, "No MPA.info file");
            }

            return true;
        }
    }

    // XORs the two key parts, Base64-encodes the result and appends a suffix
    public static String buildToken() {
        if (encryptToken == null) {
            byte[] str1 = "KEY_PART_1".getBytes();
            byte[] str2 = "".getBytes();
            int len = str1.length < str2.length ? str1.length : str2.length;
            byte[] byteStr = new byte[len];

            // The XOR runs over the shorter array's length, so extra bytes in the longer part are
            // ignored.
            for(int i = 0; i < len; ++i) {
                byteStr[i] = (byte)(str1[i] ^ str2[i]);
            }

            // Standard Base64 (with "=" padding) of the XORed bytes, then the "%1%." suffix.
            String byte64Bits = android.util.Base64.encodeToString(byteStr, android.util.Base64.NO_WRAP);
            encryptToken = byte64Bits + "%1%.";
        }

        return encryptToken;
    }

    public static String getStoragePath() {
        // Returns null unless external storage is in the mounted state; writeToStorage tests the
        // same state before it calls this.
        return Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getPath() + File.separator + "" + File.separator + "" : null;
    }

    public static void writeToStorage(String str) throws IOException {
        if (Environment.getExternalStorageState().equals("mounted")) {
            FileOutputStream outputStream = null;

            try {
                // An existing file is deleted first so the new content replaces it; when there is
                // none, parent directories are created so that the FileOutputStream can open.
                File infoFile = new File(getStoragePath());
                if (infoFile.exists()) {
                    infoFile.delete();
                } else {
                    File parent = infoFile.getParentFile();
                    parent.mkdirs();
                }

                outputStream = new FileOutputStream(infoFile);
                // If encryptToHex returns null, the opened file is left empty.
                String encryptedData = AesCrypto.encryptToHex(buildToken(), str);
                if (encryptedData != null) {
                    outputStream.write(encryptedData.getBytes());
                }
            } catch (Exception e) {
                // Failures inside the try are printed, not thrown, so only close() can raise the
                // declared IOException.
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }

    }
}
