/*
 * Catches uncaught exceptions, sends a crash record to a reporting endpoint, and then passes
 * control on. After reporting, control goes to a user callback after a short pause, or else to the
 * handler that was the default when the singleton was built. report starts a worker thread and
 * spins until the shared volatile flag finished becomes true, which submitReport sets on both its
 * success and failure paths. Once that flag is set, a further uncaught exception kills the
 * process. submitReport sends the new record together with any pending cached one, and saves the
 * new record locally whenever the post is refused, fails, or cannot be attempted.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.data.CrashCache;
import com.testin.agent.data.CrashRecord;
import com.testin.agent.net.RequestEntry;
import com.testin.agent.util.CommonUtil;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.CrashRecordUtil;
import com.testin.agent.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异常捕获处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily by getInstance; whichever Context is passed first is the one this instance
     * keeps.
     */
    private static CrashHandler instance;
    /**
     * Captured once at construction, so it is whatever handler was the default at that moment;
     * uncaughtException chains to it only when no userHandler is set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    public static TestinUncaughtExceptionHandler userHandler;

    /**
     * Volatile because a worker thread sets it while report polls it from another thread. This
     * class only ever sets it to true, so after the first completed submission later report calls
     * do not wait and uncaughtException kills the process.
     */
    volatile boolean finished = false;
    boolean disabled = false;
    Context context;

    private CrashHandler(Context c) {
        context = c;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Not synchronized, and a later call with a different Context still returns the first instance
     * unchanged.
     */
    public static CrashHandler getInstance(Context c) {
        if (instance == null) {
            instance = new CrashHandler(c);
        }
        return instance;
    }

    /**
     * If a submission has already completed, the process is killed; otherwise the stack trace is
     * reported with type 0 and this thread blocks until submission ends. A user handler then gets
     * a 2000 ms pause before its callback, and in that case the saved default handler is not
     * called.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (finished) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            report(0, CommonUtil.getStackTraceString(ex), "");
        }

        if (userHandler != null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                CrashHandler.reportException(e);
            }
            userHandler.testinUncaughtException();
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * A null context is reported through reportException and the method returns without waiting;
     * otherwise it returns only once finished is true, checking every millisecond.
     */
    public void report(int type, String content, String name) {
        if (context == null) {
            reportException(new Exception("mContext is null"));
            return;
        }

        CommonUtil.updateTime(null);

        new ReportThread(this, type, content, name).start();

        // Block until the report thread has finished submitting
        while (!finished) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                reportException(e);
            }
        }
    }

    /**
     * Unlike report, this does not wait for the worker, and it does nothing at all while disabled
     * is true.
     */
    public void reportAsync(int type, String content, String name) {
        if (context == null || disabled)
            return;

        CommonUtil.updateTime(null);
        new AsyncReportThread(this, type, content, name).start();
    }

    /**
     * Posts only when a network is available and either Wi-Fi is on or the config allows other
     * networks. Type 10 or 11 chooses the action and payload, and the array holds this record
     * first and any cached pending entry second. An en of 0 marks the cached entry as sent; any
     * other en also marks it failed, and together with an empty response or an exception it keeps
     * the new record through saveRecord.
     */
    void submitReport(CrashRecord exception) {
        RequestEntry params = new RequestEntry();
        CrashCache cache = new CrashCache(context);
        RequestEntry cachedParams = cache.loadPending();

        if (NetUtil.isNetworkAvailable(context) && (CommonUtil.isWifi() || !AgentState.config.isReportOnlyWifi())) {
            switch (exception.getType()) {
                case 10:
                    params.setAction("submit");
                    params.setData(CrashRecordUtil.buildSubmitData(exception));
                    break;
                case 11:
                    params.setAction("exception");
                    params.setData(CrashRecordUtil.buildExceptionData(exception));
                    break;
                default:
                    break;
            }

            JSONArray array = new JSONArray();
            array.put(params.toJson());
            if (cachedParams != null)
                array.put(cachedParams.toJson());

            try {
                CommonUtil.updateTime(null);

                int timeout = ConfigUtil.getTimeout(context);

                String jsonResponse = HttpSender.post(NetUtil.buildUrl("/cpi/crash"),
                        array.toString(), "submore", timeout);
                if (!TextUtils.isEmpty(jsonResponse)) {
                    switch (new JSONObject(jsonResponse).getInt("en")) {
                        case 0:
                            if (cachedParams != null)
                                cache.onSubmitSuccess(-1);
                            break;
                        default:
                            CrashRecordUtil.saveRecord(context, exception);
                            if (cachedParams != null)
                                cache.onSubmitFailure(-1);
                            break;
                    }
                } else {
                    CrashRecordUtil.saveRecord(context, exception);
                }
            } catch (Exception e) {
                CrashRecordUtil.saveRecord(context, exception);
                reportException(e);
            } finally {
                // Placed in finally so the waiting loop in report ends even when building or
                // posting the request throws.
                finished = true;
            }
        } else {
            CrashRecordUtil.saveRecord(context, exception);
            finished = true;
        }
    }

    /**
     * Static and best effort: it sends only the stack trace under key et with timeout 30000, uses
     * the global app context rather than this instance's, and swallows every error so that
     * reporting a failure cannot itself throw.
     */
    public static void reportException(Exception exception) {
        try {
            if (CommonUtil.isWifi() || !AgentState.config.isReportOnlyWifi()) {
                JSONObject jo = new JSONObject();
                jo.put("et", CommonUtil.getStackTraceString(exception));

                String content = jo.toString();
                if (NetUtil.isNetworkAvailable(AgentState.appContext)) {
                    HttpSender.post(NetUtil.buildUrl("/cpi/crash"), content, "sdkcatch", 30000);
                }
            }
        } catch (Exception e1) {
            // do nothing
        }
    }
}
