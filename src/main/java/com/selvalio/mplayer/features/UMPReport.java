/*
 * Queues playback step entries as query strings and sends each one as an HTTP GET to a report URL
 * that also carries shared device and app parameters. A background thread does the sending.
 * Callers queue entries with reportStep and set shared parameters with reportInfo. A semaphore
 * wakes the thread at once in CHANGED or FULL mode, while the PERIOD and AT_TIME modes limit how
 * long it sleeps between sends. Both constructors delegate to a void method named UMPReport, which
 * creates the semaphore, the queue and the thread.
 */
package com.selvalio.mplayer.features;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.selvalio.Utools.UDeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class UMPReport implements Runnable {
    private final String logTag = "UMPReport";
    /**
     * The sleep used when no schedule applies. run treats a timeout of exactly this length as
     * unscheduled and sends nothing.
     */
    private final long maxWaitSeconds = 1073741824L;
    private long periodSeconds = 1073741824L;
    private long atTimeSeconds = 1073741824L;

    /**
     * Starts with zero permits. Each release wakes the thread for one doReport pass, and extra
     * releases add up into extra passes, which may find the queue empty.
     */
    private Semaphore reportSignal;

    /**
     * Threshold for FULL mode and the default starting capacity of the queue. The Vector still
     * grows past it.
     */
    private final int maxReportCount = 16;
    /**
     * Base endpoint; reportInfo appends or replaces key=value pairs in its query.
     */
    private String reportUrl = "http://report.video.example:8080/report";
    /**
     * Bitmask of REPORT_TYPE flags. The constructor path replaces this starting value.
     */
    private int reportType = REPORT_TYPE.CHANGED;
    /**
     * Entries waiting to be sent. doReport clears it only after a complete pass.
     */
    private Vector<String> pendingReports;

    public final class Param {

        public final static int STEP_MAX_PARAMS = 4;                  // 塞入step对象的上报参数的最大个数
        public final static String DEVICE_ID = "cmid";                // 设备号
        public final static String PACKAGE_NAME = "loc";              // 拉流app名称
        public final static String PLAYER_ENV = "env";                // 播放器环境，格式: build.board_build.brand
        public final static String PLATFORM = "pla";                  // 平台 2: android
        public final static String VID_NAME = "vid";                  // 视频名称
        public final static String VID_URL = "vurl";                  // 点播视频URL
        public final static String HOST = "host";                     // 视频服务器IP地址
        public final static String SEG_DURATION = "bi";               // 切片时长
        public final static String FORMAT = "format";                 // flv,hls等
        public final static String PLAYBACK_ID = "pid";               // 播放ID
        public final static String PLAYER_VER = "version";            // 播放器版本
        public final static String FILE_SIZE = "fsize";               // 文件总大小
        public final static String DURATION = "bt";                   // 缓冲时间

        /** 以下为 步骤上报 参数 */
        public final static String STEP = "step";                  // 播放步骤
        public final static String VAL = "val";                    // 与具体步骤相关的其它参数
        public final static String VAL1 = "val1";                  // 与具体步骤相关的其它参数
        public final static String VAL2 = "val2";                  // 与具体步骤相关的其它参数
    }

    /**
     * Single-bit flags combined with |, so several modes can be active at once. DISABLE is zero
     * and clears every mode when passed to addReportType.
     */
    public final class REPORT_TYPE{
        public final static int DISABLE = 0x00;
        public final static int CHANGED = 0x01;
        public final static int FULL = 0x02;
        public final static int AT_TIME = 0x04;
        public final static int PERIOD = 0x08;
    }

    private Thread reportThread = null;

    /**
     * Uses maxReportCount as the starting queue capacity.
     */
    public UMPReport(Context context){
        UMPReport(context, maxReportCount);
    }

    public UMPReport(Context context, int maxReportCnt) {
        UMPReport(context, maxReportCnt);
    }

    /**
     * A plain method, not a constructor; both constructors call it to set up the state.
     */
    public void UMPReport(Context context, int maxReportCnt) {
        reportSignal = new Semaphore(0);
        pendingReports = new Vector<String>(maxReportCnt);

        // PERIOD is in the mask, so the 30 is stored as the period in seconds.
        setReportType(REPORT_TYPE.CHANGED|REPORT_TYPE.FULL|REPORT_TYPE.PERIOD, 30);
        // AT_TIME takes an absolute epoch second, here 30 seconds from now, so the first timed
        // send happens within 30 seconds.
        addReportType(REPORT_TYPE.AT_TIME,(System.currentTimeMillis()/1000+30));

        if (reportThread == null) {
            reportThread = new Thread(this);
            reportThread.start();
        }

        if (context != null) {
            reportInfo(Param.DEVICE_ID, UDeviceInfo.UDeviceId(context));// 设备号
            reportInfo(Param.PACKAGE_NAME, context.getPackageName());      // 拉流app名称
        }
        reportInfo(Param.PLAYER_ENV, Build.BOARD+"_"+Build.BRAND);         // 播放器环境，格式: build.board_build.brand
        reportInfo(Param.PLATFORM, "2");                               // 平台 2: android
    }

    /**
     * Replaces the whole mask. Only one time field takes TimeS, and PERIOD wins when both bits are
     * set.
     */
    public void setReportType(int type, long TimeS) {
        reportType = type;
        if ((type&REPORT_TYPE.PERIOD) != 0){
            periodSeconds = TimeS;
        } else if ((type&REPORT_TYPE.AT_TIME) != 0){
            atTimeSeconds = TimeS;
        }
    }

    /**
     * Adds bits to the mask. A DISABLE argument instead clears every mode, and the time fields
     * work as in setReportType.
     */
    public void addReportType(int type, long TimeS) {
        reportType |= type;
        if (type == REPORT_TYPE.DISABLE){
            reportType = REPORT_TYPE.DISABLE;
            return;
        } else if ((type&REPORT_TYPE.PERIOD) != 0){
            periodSeconds = TimeS;
        } else if ((type&REPORT_TYPE.AT_TIME) != 0){
            atTimeSeconds = TimeS;
        }
    }

    /**
     * Clears only the mode bits; the stored period and AT_TIME values stay as they are.
     */
    public void clrReportType(int type) {
        reportType &= ~type;
    }

    // 播放步骤信息上报
    public void reportStep(int step, String val, String val1, String val2, String btime) {

        // Null parts are left out; for example, step 3 with only val "a" gives step=3&val=a.
        String reportTemp = Param.STEP + "=" + step;
        reportTemp += (val == null) ? "" : ("&" + Param.VAL + "=" + val);
        reportTemp += (val1 == null) ? "" : ("&" + Param.VAL1 + "=" + val1);
        reportTemp += (val2 == null) ? "" : ("&" + Param.VAL2 + "=" + val2);
        reportTemp += (btime == null) ? "" : ("&" + Param.DURATION + "=" + btime);

        // The entry is queued before any release, so the thread it wakes finds it.
        pendingReports.addElement(reportTemp);

        // In CHANGED mode, every queued entry wakes the thread.
        if ((reportType & REPORT_TYPE.CHANGED) !=0){
            reportSignal.release();
        }

        // Once the queue holds 16 or more entries, each further entry releases again until a pass
        // empties the queue.
        if (((reportType & REPORT_TYPE.FULL)!=0) && pendingReports.size() >= maxReportCount) {
            reportSignal.release();
        }
    }

    /**
     * Sets one shared query parameter; for example, ".../report?pla=1" with key pla and value 2
     * becomes ".../report?pla=2", and a new key is appended with & (or ? if the URL has no query
     * yet).
     */
    public void reportInfo(String key, String val) {
        String[] parameters = reportUrl.split("\\?");

        if (parameters.length <= 1)
            reportUrl += "?" + key + "=" + val;
        else {

            if (parameters.length > 2) {
                Log.w(logTag, "URL contains too much ?:" + parameters);
            }
            // Only the text between the first and second '?' is searched for an existing key.
            parameters = parameters[1].split("&");

            for (int i = 0; i < parameters.length; i++) {
                String[] item = parameters[i].split("=");
                if (item[0].compareTo(key) == 0) {
                    reportUrl = reportUrl.replace(parameters[i], item[0] + "=" + val);
                    return;
                }
            }
            reportUrl += "&" + key + "=" + val;
        }
    }

    /**
     * Sends each queued entry in order, appended to the shared URL.
     */
    public void doReport() throws MalformedURLException, IOException {
        int index = 0;

        while (index < pendingReports.size()) {
            // Uses ? when reportInfo has not yet added a query to the URL.
            String tempUrl = reportUrl + (reportUrl.contains("?") ? "&" : "?");
            tempUrl += pendingReports.get(index);

            URL report = new URL(tempUrl);
            HttpURLConnection connection = (HttpURLConnection) report.openConnection();
            // Asking for the response code is what sends the request; the response body is not
            // read.
            connection.getResponseCode();

            index++;
        }
        // The queue is cleared only after every send succeeds. An exception midway keeps the
        // entries for the next attempt.
        pendingReports.clear();
    }

    @Override
    public void run() {

        //Do all reports
        while (!Thread.interrupted()) {
            try {
                // Waits until the AT_TIME moment if it is still ahead. PERIOD then caps the wait
                // at the next period boundary, e.g. now 1000 and period 30 give 20 seconds.
                long WaitSeconds = maxWaitSeconds;

                // AT_TIME shortens the wait only while its moment is still ahead; once that moment
                // passes, it no longer has any effect.
                if((reportType & REPORT_TYPE.AT_TIME)!=0 && (atTimeSeconds > (System.currentTimeMillis()/1000))){
                    WaitSeconds = Math.min(maxWaitSeconds, atTimeSeconds - (System.currentTimeMillis()/1000));
                }
                if ((reportType & REPORT_TYPE.PERIOD)!=0){
                    // periodSeconds must be positive here; zero throws an ArithmeticException,
                    // which these catch blocks do not handle, so the thread ends.
                    WaitSeconds = Math.min(WaitSeconds, periodSeconds - ((System.currentTimeMillis()/1000) % periodSeconds));
                }

                // A permit from CHANGED or FULL sends at once.
                if (reportSignal.tryAcquire(WaitSeconds, TimeUnit.SECONDS))
                    doReport();
                else {
                    // After a timeout, the queue is sent only if a schedule shortened the wait.
                    if (WaitSeconds!=maxWaitSeconds)
                        doReport();
                }

            } catch (MalformedURLException e) {
                // A malformed URL would fail on every retry, so the loop stops.
                e.printStackTrace();
                break;
            } catch (IOException e) {
                // A network failure keeps the queue, and the next wakeup tries to send it again.
                e.printStackTrace();
            } catch (InterruptedException e){
                e.printStackTrace();
                break;
            }
        }
        // Reached after interruption or a URL error, both of which stop the loop.
        reportThread = null;
    }
}
