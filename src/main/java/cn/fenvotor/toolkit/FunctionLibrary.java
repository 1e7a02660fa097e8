/*
 * Static helpers for a Cocos2d-x game's Android activity: device and network queries, a region
 * check, store, web, email and share intents, vibration and toasts, screenshot file copying, and a
 * persisted A/B bucket. initData must run first to store the activity that these helpers share.
 * Most methods that use the activity return false or -1, or do nothing, while it is still null.
 * Actions that touch the UI or start activities are posted through runOnUiThread so the game
 * thread can call them. setTARandomNumber assigns the stored bucket that getABTestToTA later
 * reads.
 */
package cn.fenvotor.toolkit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.brasavia.PianoWhiteGo.AppActivity;
import com.brasavia.PianoWhiteGo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FunctionLibrary {
    /**
     * The activity behind every system service, SharedPreferences and startActivity call in this
     * class.
     */
    private static AppActivity m_targetView = null;
    private static boolean mIsAdmobScreenOut = false;
    /**
     * Cached A/B bucket; -1 means it has not yet been read from preferences.
     */
    private static int mTARandomNumber = -1;
    /**
     * Holds a pending string that getRecipeStr hands out once and then clears.
     */
    public static String recipeStr = "";
    
    public static void initData(AppActivity activity, boolean isAdmobScreenOut){
        m_targetView = activity;
        mIsAdmobScreenOut = isAdmobScreenOut;
    }

    /**
     * Returns false when the activity is unset, when there is no active network, or when any
     * exception occurs.
     */
    public static boolean isNetworkConnected() {
        if(m_targetView == null)
        {
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) m_targetView.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) { // connected to the internet
                return activeNetwork.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns whole hours of the raw UTC offset with its sign. For example, -300 minutes gives -5.
     * Partial hours are truncated, so +5:30 gives 5. DST is ignored.
     */
    private static int createGmtOffsetInt() {
        try{
            // getRawOffset is in milliseconds, so dividing by 60000 gives minutes. For example,
            // UTC+3 gives 10800000 / 60000 = 180.
            int gmtOffset = TimeZone.getDefault().getRawOffset() / 60000;

            gmtOffset = gmtOffset / 60;

            return gmtOffset;
        } catch (AssertionError e) {
            e.printStackTrace();
        }

        // -1 is returned only when an AssertionError is caught. It looks the same as a real offset
        // of one hour west, and isRussiaForOne rejects both.
        return -1;
    }

    /**
     * Turns the short English display name into an hour string. For example, "GMT+03:00" becomes
     * "03:00" after removing "GMT" and "+", then "03" after cutting at the colon. "GMT-05:00"
     * becomes "-05". If the name is an abbreviation rather than a GMT offset, the later
     * Integer.parseInt fails.
     */
    private static String getTimeZone(){
        try{
            String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
            if(timeZone != null){
                timeZone = timeZone.replace("GMT", "").replace("+", "");
                if(timeZone.contains(":")){
                    timeZone = timeZone.substring(0, timeZone.indexOf(":"));
                }
            }
            return timeZone;
        } catch (AssertionError e) {
            e.printStackTrace();
        }
        return null;
    }

    // calculate telephone country in Russia compute
    private static boolean isRussiaForTwo() {
        // Unlike isRussiaForOne, this check relies on the mobile network and SIM country codes. It
        // returns true when either one equals "RU", ignoring case. Any exception, including one
        // from a null country string, results in false.
        if(m_targetView == null)
        {
            return false;
        }

        try {
            TelephonyManager tm = (TelephonyManager) m_targetView.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null){
                final String strNetworkCountry = tm.getNetworkCountryIso();
                final String strSimCountry =  tm.getSimCountryIso();

                FenvoTorLog.e("Hello IsRussia", "1111 Country = " + strNetworkCountry);
                FenvoTorLog.e("Hello IsRussia", "2222 Country = " + strSimCountry);

                if(strNetworkCountry.equalsIgnoreCase("RU") || strSimCountry.equalsIgnoreCase("RU")){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // calculate time zone in Russia compute
    private static boolean isRussiaForOne() {
        // default check country
        String country = Cocos2dxHelper.getCurrentCountry();
        // The device country from Cocos2dxHelper must be "RU", and the time zone must also be 0 to
        // 12 hours east of UTC. For example, a raw offset of 3 returns true at once. A raw offset
        // of -5 falls through to the display-name parse, which also gives -5 and returns false. A
        // null display name falls through to the final log line and returns false.
        if(country.equalsIgnoreCase("RU")){
            int timeZoneGmt = createGmtOffsetInt();
            FenvoTorLog.e("Hello IsRussia", "1111 GMT = " + timeZoneGmt);
            if(timeZoneGmt >= 0 && timeZoneGmt <= 12)
            {
                return true;
            }
            else{
                String timeZoneStr = getTimeZone();
                if(timeZoneStr != null){
                    try {
                        int iTimeZone = Integer.parseInt(timeZoneStr);
                        FenvoTorLog.e("Hello IsRussia", "2222 GMT = " + iTimeZone);
                        if(iTimeZone >= 0 && iTimeZone <= 12){
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }

        FenvoTorLog.e("Hello IsRussia", "country = " + country);

        return false;
    }

    /**
     * Returns true unconditionally; nothing is checked.
     */
    public static boolean isGooglePlayServiceAvailable() {
        return true;
    }

    /**
     * Reads and writes go through Cocos2dxHelper's persistent key-value store, so values persist
     * across launches.
     */
    public static int getIntegerForKey(String key, int def) {
        return Cocos2dxHelper.getIntegerForKey(key, def);
    }

    public static void setIntegerForKey(String key, int val) {
        Cocos2dxHelper.setIntegerForKey(key, val);
    }

    /**
     * Only the country-and-timezone check decides the result here; isRussiaForTwo is not
     * consulted.
     */
    public static boolean isRussia() {
        return isRussiaForOne();
    }

    public static boolean getIsADMOBScreenOut(){
        return mIsAdmobScreenOut;
    }

    /**
     * Falls back to "1.0" when Cocos2dxHelper.getVersion throws.
     */
    public static String getCurVersionName(){
        String strVersion = "1.0";
        try {
            strVersion = Cocos2dxHelper.getVersion();
        } catch (Exception e) {
            return strVersion;
        }

        return strVersion;
    }

    /**
     * Returns the Android release string, such as "13", or "0" if reading it throws.
     */
    public static String GetReleaseVersion() {
        String strVersion = "0";
        try {
            strVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            return strVersion;
        }

        return strVersion;
    }

    public static String getCurrentCountry() {
        return Cocos2dxHelper.getCurrentCountry();
    }

    /**
     * Any failure, such as a malformed URL or no app to open it, is caught and printed, so the
     * game is not interrupted.
     */
    public static void openWebUrl(final String url) {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri webUrl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webUrl);
                    
                    m_targetView.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void doRate() {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String urlText = "";
                try {
                    // A market: link is tried first. If no activity can handle it,
                    // ActivityNotFoundException switches to the Play Store web URL for the same
                    // package.
                    urlText = "market://details?id=" + m_targetView.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlText));
                    m_targetView.startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    urlText = "https://play.google.com/store/apps/details?id=" + m_targetView.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlText));
                    m_targetView.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

    }

    public static void doOpenStoreUrl(final String packageName) {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scans every installed package for an exact name match to choose between
                // launching the app and opening its store page.
                List<PackageInfo> packages = m_targetView.getPackageManager().getInstalledPackages(0);
                boolean hasInstall = false;
                for(int i = 0 ; i < packages.size() ; i ++) {
                    PackageInfo packageInfo = packages.get(i);
                    if(packageInfo != null) {
                        if(packageInfo.packageName.equals(packageName)) {
                            hasInstall = true;
                            break;
                        }
                    }
                }

                try {
                    if(!hasInstall) {
                        String urlText = "market://details?id=" + packageName;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlText));
                        m_targetView.startActivity(intent);
                    }else {
                        // If the app is installed, it is started through its launcher intent;
                        // otherwise the market: page is opened. Exceptions from either path are
                        // caught and printed.
                        Intent appStartIntent = m_targetView.getPackageManager().getLaunchIntentForPackage(packageName);
                        m_targetView.startActivity(appStartIntent);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void doSendEmail() {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String softAppVersonName = "";
                    try {
                        //获取包名
                        String packName = m_targetView.getPackageName();
                        PackageManager pkgManager = m_targetView.getPackageManager();
                        PackageInfo packageInfo = pkgManager.getPackageInfo(packName, 0);
                        // If the package lookup fails, versionName stays "" and the subject simply
                        // ends in "v".
                        softAppVersonName = packageInfo.versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + m_targetView.getString(R.string.feedback_email)));
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // Builds the subject as the app name, the feedback title, the current
                    // yyyy-MM-dd date and "v" plus the version name, joined by spaces.
                    intent.putExtra(Intent.EXTRA_SUBJECT
                            , m_targetView.getString(com.bytedance.R.string.app_name)
                            + " "
                            + m_targetView.getResources().getString(R.string.feedback_title)
                            + " " + date + " v"
                            + softAppVersonName);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { m_targetView.getResources().getString(R.string.feedback_email) });

                    // Two blank lines come before the device line, so the user's text goes above
                    // the model and Android release details.
                    StringBuffer sbStringBuffer = new StringBuffer();
                    sbStringBuffer.append("\r\n");
                    sbStringBuffer.append("\r\n");
                    sbStringBuffer.append("(" + "Product Model:" + Build.MODEL + ",SDK:" + Build.VERSION.RELEASE+ ")");
                    intent.putExtra(Intent.EXTRA_TEXT, sbStringBuffer.toString());
                    m_targetView.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    public static void doShake(final int milliseconds) {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) m_targetView.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for the given number of milliseconds.
                vibrator.vibrate(milliseconds);
            }
        });
    }

    public static void alert(final String message) {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message as a short Toast on the UI thread.
                Toast.makeText(m_targetView, message, Toast.LENGTH_SHORT).show();
            }
        });

    }


    public static void doShareImage(final String file,
                                    final String text,
                                    final String title) {
        if(m_targetView == null)
        {
            return;
        }

        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String fullPath = null;

                // A file argument containing "/" is treated as a full path. It is copied to
                // share.png in the external cache directory, replacing any earlier copy, and the
                // copy is shared.
                if(null != file && file.contains("/")) {
                    File externalCacheDir = Cocos2dxActivity.getContext().getExternalCacheDir();
                    File externalCacheFile = new File(externalCacheDir, "share.png");
                    FenvoTorLog.d("share file type is", externalCacheFile.getAbsolutePath());

                try {
                    FileInputStream fosfrom = new FileInputStream(file);
                    FileOutputStream fosto = new FileOutputStream(externalCacheFile);
                    byte[] bt = new byte[1024];
                    int c;
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((c = fosfrom.read(bt, 0, bt.length)) != -1) {
                        fosto.write(bt, 0, c);
                   }
                    fosto.flush();
                    fosfrom.close();
                    fosto.close();
                } catch (Exception ex) {
                    FenvoTorLog.e("ERROR", String.valueOf(ex.getMessage()));
                    // Nothing is shared when the copy failed, so no stale or missing share.png
                    // reaches the user.
                    return;
                }

                    fullPath = externalCacheFile.getPath();
                } else {
                    // Without "/", file is a bare name under DCIM/Screenshots, the folder
                    // copyToPhoto writes to. For example, "shot.png" maps to
                    // <storage>/DCIM/Screenshots/shot.png. If storage is not mounted, fullPath
                    // stays null and nothing is shared.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdCardProjectPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        if (sdCardProjectPath.isEmpty()) return;
                        sdCardProjectPath += "/DCIM/Screenshots/";
                        fullPath = sdCardProjectPath + file;
                    }
                }

                if(fullPath == null || fullPath.isEmpty()) return;

                try {
                    //Intent to send picture
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // NEW_TASK and read-permission flags are set, and a chooser titled "Share"
                    // lets the user pick the target app.
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fullPath)));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.putExtra(Intent.EXTRA_SUBJECT, title);
                    share.setType("image/*");
                    m_targetView.startActivity(Intent.createChooser(share, "Share"));
                } catch (Exception ex) {
                    FenvoTorLog.e("ERROR", String.valueOf(ex.getMessage()));
                }
            }
        });
    }

    /**
     * Moves a file into DCIM/Screenshots under strFileName, creating the folder if needed. It
     * returns false if storage is not mounted, the source is missing, or any step throws.
     */
    public static boolean copyToPhoto(String strFilePath, String strFileName) {
        String sdCardPath = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            //取得sdcard文件路径
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (sdCardPath == null) return false;
        sdCardPath += "/DCIM/Screenshots/";

        File createFile = new File(sdCardPath);
        if (!createFile.exists()) createFile.mkdirs();
        try {
            File sourceFile = new File(strFilePath);
            if (sourceFile.exists()) {
                FileInputStream fis = new FileInputStream(strFilePath);
                FileOutputStream fos = new FileOutputStream(sdCardPath + strFileName);
                byte[] buffer = new byte[fis.available()];
                fos.write(buffer, 0, fis.read(buffer));
                fis.close();
                fos.close();

                // Asks the media scanner to index the new file so gallery apps can list it. The
                // source is deleted only after the copy and the scan request, so a failed copy
                // leaves the source in place.
                MediaScannerConnection.scanFile(m_targetView, new String[] {sdCardPath + strFileName}, null,null);
                sourceFile.delete();
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    private static int getTARandomNumber() {
        if(m_targetView == null) {
            return -1;
        }

        // The preferences file and the key share the name "go_random_test". A missing value reads
        // as -1.
        SharedPreferences userData = m_targetView.getSharedPreferences("go_random_test", Context.MODE_PRIVATE);
        int taRandomNum = userData.getInt("go_random_test", -1);
        FenvoTorLog.e("Hello FunctionLibray", "getTARandomNumber :" + taRandomNum);
        return taRandomNum;
    }

    public static void setTARandomNumber() {
        if(m_targetView == null) {
            return;
        }

        // A bucket is drawn only when none is stored yet, so each install keeps the first value it
        // gets. nextInt(300) gives 0 to 299, and apply writes it to disk asynchronously.
        mTARandomNumber = getTARandomNumber();
        if(mTARandomNumber < 0){
            Random random = new Random();
            mTARandomNumber = random.nextInt(300);

            SharedPreferences userData = m_targetView.getSharedPreferences("go_random_test", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userData.edit();
            editor.putInt("go_random_test", mTARandomNumber);
            editor.apply();

            FenvoTorLog.e("Hello FunctionLibray", "setTARandomNumber :" + mTARandomNumber);
        }
    }

    public static boolean getABTestToTA() {
        if(m_targetView == null) {
            return false;
        }

        // Loads the bucket lazily if this process has not read or set it. An install that never
        // ran setTARandomNumber stays at -1 and gets false.
        if(mTARandomNumber == -1) {
            mTARandomNumber = getTARandomNumber();
        }

        // 150-299 放行
        if(mTARandomNumber >= 150){
            return true;
        }

        return false;
    }

    public static String getRecipeStr() {
        // Read-and-clear: a second call returns "" until recipeStr is assigned again.
        String resultStr = recipeStr;
        recipeStr = "";
        return resultStr;
    }
}
