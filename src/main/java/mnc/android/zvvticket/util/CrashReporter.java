/*
 * Wraps an earlier uncaught-exception handler. On a crash it records a short crash key and sends a
 * report on a helper thread, waits for that thread, then delegates to the wrapped handler if there
 * is one.
 */
package mnc.android.zvvticket.util;

import android.content.Context;

import mnc.android.zvvticket.ZvvApi;

public class CrashReporter implements Thread.UncaughtExceptionHandler
{
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * This field is static and read by every report, so setAppContext must run before a crash for
     * the Util calls to get a context.
     */
    private static Context appContext;

    public CrashReporter(Thread.UncaughtExceptionHandler handler)
    {
        previousHandler = handler;
    }
    
    public static void setAppContext(Context context)
    {
        appContext = context;
    }

    public void uncaughtException(final Thread thread, final Throwable throwable)
    {
        // report from a separate thread, then hand over to the previous handler
        Thread reporter = new Thread()
        {
            public void run()
            {
                try
                {
                    String exInfo = CommonUtils.describeThrowable(throwable);
                    
                    String crashString = CommonUtils.truncate(thread.getName() + ":" + exInfo, 200);
                    
                    // The key is stored as the last crash only if it is not already among the
                    // informed crashes; the report is sent either way.
                    if (!Util.getInformedCrashes(appContext).contains(crashString))
                        Util.setLastCrash(appContext, crashString);
                    
                    ZvvApi.sendReport("unhandled exception from " + thread.getName() + ":\n" + exInfo,
                            ZvvApi.LogLevel2.ERROR);
                }
                catch (Throwable ex2)
                {
                    try
                    {
                        Logger2.log("failed reporting unexpected error: " + CommonUtils.describeThrowable(ex2));
                    }
                    catch (Throwable ex3) {}
                }
            }
        };
        reporter.start();
        
        try
        {
            // Joining makes the wrapped handler run only after the report attempt has ended,
            // whether it succeeded or failed.
            reporter.join();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
        }
        
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, throwable);
    }
}
