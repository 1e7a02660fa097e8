/*
 * Reads device memory once at init into cached megabyte values, and answers storage-size and
 * tablet queries using the stored activity.
 */
package cn.fenvotor.toolkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

import com.brasavia.PianoWhiteGo.AppActivity;

public class DeviceLibrary {
    public static final int MEMTOTAL = 1001;
    public static final int MEMFREE = 1002;

    private static AppActivity mActivity = null;
    /**
     * These 1024 MB defaults remain until init runs, or if reading memory info fails.
     */
    private static long mFreeMemoryMB = 1024;
    private static long mTotalMemoryMB = 1024;


    /**
     * Total bytes of the data partition, computed as block count times block size, or 0 if StatFs
     * throws.
     */
    public static long getInternalToatalSpace() {
        long totalSpace = 0;
        try {
            String path = Environment.getDataDirectory().getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            totalSpace = totalBlocks * blockSize;
        }
        catch (Exception e) {}
        return totalSpace;
    }

    public static long getMemoryFree() {
        FenvoTorLog.e("Hello", "FreeMemoryMB = " + mFreeMemoryMB);
        return mFreeMemoryMB;
    }

    public static long getTotalMemory() {
        FenvoTorLog.e("Hello", "TotalMemoryMB = " + mTotalMemoryMB);
        return mTotalMemoryMB;
    }

    public static void init(AppActivity activity) {
        mActivity = activity;
        try {
            ActivityManager am = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Bytes divided by 1024 twice gives whole megabytes; for example, 3221225472 bytes
            // becomes 3072.
            mTotalMemoryMB = info.totalMem / 1024 / 1024;
            mFreeMemoryMB = info.availMem / 1024 / 1024;
        }
        catch (NoSuchMethodError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A screen size class of large or above counts as a tablet; init must run first to set
     * mActivity.
     */
    public static boolean isTablet() {
        boolean rst = (mActivity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        FenvoTorLog.e("Hello Tablet", "Tablet = " + rst);
        return rst;
    }
}
