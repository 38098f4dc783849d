/*
 * Installs itself as the process-wide uncaught exception handler and remembers the previous one.
 * On a crash it shows a long toast from a new looper thread, waits, passes the exception to the
 * previous handler and then kills its own process. init must run before a crash for any of this to
 * happen.
 */
package com.pridalio.youjifu_for_business.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

	    private Context context;  
	    private Thread.UncaughtExceptionHandler mDefaultHandler;  
	    /**
	     * An eagerly created singleton; init stores the context on this one instance.
	     */
	    private static CrashHandler instance = new CrashHandler();  
	      
	    private CrashHandler(){}  
	      
	    public static CrashHandler getInstance(){  
	        return instance;  
	    }  
	      
	    public void init(Context context){  
	        this.context = context;  
	        // The previous default is saved before it is replaced, so a crash can still reach it.
	        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
	        Thread.setDefaultUncaughtExceptionHandler(this);  
	    }  
	  
	    @Override  
	    public void uncaughtException(Thread thread, Throwable ex) {  
	        // With no previous handler, nothing further happens here: no toast, no delay and no
	        // kill.
	        if(mDefaultHandler!=null){  
	            ex.printStackTrace();  
	     
	            final Writer result = new StringWriter();  
	            final PrintWriter printWriter = new PrintWriter(result);  
	            ex.printStackTrace(printWriter);  
	            handleException(ex, "未知错误：" + ex.getMessage());  
	            ex.printStackTrace();  
	            // Gives the toast thread time to show the message before the process ends.
	            try {
	                Thread.sleep(3000);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	              
	            // The previous handler runs first, and the explicit kill follows in case it
	            // returns.
	            mDefaultHandler.uncaughtException(thread, ex);  
	            int pid = android.os.Process.myPid();  
	            android.os.Process.killProcess(pid);  
	              
	        }  
	          
	          
	    }  
	      
	    public boolean handleException(final Throwable ex, final String message){  
	        if(ex == null){  
	            return false;  
	        }  
	              
	        // The crashing thread may have no looper, so the toast is shown from a new thread that
	        // prepares and runs its own looper.
	        new Thread(){
				public void run() {
					Looper.prepare();  
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					Looper.loop();

				}
			}.start();  
	              
	        return true;  
	    }  


}
