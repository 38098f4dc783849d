/*
 * Writes each log line both to logcat and to a text file under the external storage log directory,
 * appending to it. A static block opens the file once. Every i, w, e, d or exception call builds a
 * timestamped line through print, which also moves the file to a .bak name at 4 MiB and tags the
 * line with the caller's file name and line number. When the file is not open, print returns an
 * empty string and nothing is written to the file.
 */
package com.pridalio.youjifu_for_business.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {
	/**
	 * i needs level 1, w needs level 1 or 2, and e and exception log at every level; d follows
	 * LOG_DEBUG instead.
	 */
	public static int LOG_LEVEL = 1;//1:log all;2:log error and warning;3:log error
	public static boolean LOG_DEBUG = true;
	/**
	 * This is 4 MiB, or 4194304 bytes.
	 */
	public static final int LOG_MAX_SIZE = 1024 * 1024 *4;
	public static String APP_SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String APP_SD_APP_PATH = APP_SD_PATH + "/pridalio";
	public static String APP_SD_DATABASE_PATH = APP_SD_APP_PATH + "/database";
	public static final String LOG_FILE_PATH = APP_SD_APP_PATH +"/log/";
	public static final String LOG_FILE_NAME = "padpos.log";
	/**
	 * Shared writer for the log file; null means it is closed or was never opened, and print then
	 * skips all file work.
	 */
	private static PrintWriter mPrint = null;

	static{
		initLog();
	}
	public static void initLog(){
		if(mPrint==null){
			android.util.Log.i("info", "日志记录路径:"+APP_SD_PATH);
			File logDir = new File(LOG_FILE_PATH);
			// Creates the whole directory chain unless a plain file already sits at that path.
			if(!logDir.isFile()){
				logDir.mkdirs();
			}
			try {
				// Opened in append mode, so lines from earlier runs stay in the file.
				FileOutputStream fo = new FileOutputStream(new File(logDir, LOG_FILE_NAME),true);
				mPrint = new PrintWriter(fo);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}	
		}
    }
	
	 public static void i(String msg) {
	        if(LOG_LEVEL==1){
	        	android.util.Log.i("info", print("[   info]",msg));
	        }

	  }
	 public static void w(String msg) {
	        if(LOG_LEVEL==1 || LOG_LEVEL==2){
	        	android.util.Log.w("warning", print("[warning]",msg));
	        }

	  }
	    public static void e(String msg) {
        	android.util.Log.e("error", print("[  error]",msg));

	 }
	    public static void exception(Exception e){
	        StringWriter sw=new StringWriter();
	        PrintWriter pw=new PrintWriter(sw);
	        e.printStackTrace(pw);
      	android.util.Log.e("error", print("[error]",sw.toString()));

	    }
	  private static String print(String type,String msg){
	      if(mPrint != null){
	    	  File file = new File(LOG_FILE_PATH+LOG_FILE_NAME);
	    	  // Once the file reaches LOG_MAX_SIZE it is renamed to the .bak name, the writer is
	    	  // closed and initLog reopens a fresh padpos.log. Only one backup name is used.
	    	  if(file.length()>=LOG_MAX_SIZE){
	    		  file.renameTo(new File(LOG_FILE_PATH+LOG_FILE_NAME+".bak"));
	    		  if(mPrint!=null){
		    		  mPrint.close();
		    		  mPrint=null;
	    		  }
	    		  initLog();
	    	  }
	    	  SimpleDateFormat date = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]",Locale.getDefault());
	    	  
	    	  // find the caller two frames past this class
	    	  StackTraceElement[] arrStack = Thread.currentThread().getStackTrace();
	    	  
	    	  StackTraceElement stack = Thread.currentThread().getStackTrace()[0];
	    	  String logClassName = Log.class.getName();
	    	  // The first frame from this class is print itself, one frame further is the public
	    	  // logging method, and two further is the code that called it, whose file and line
	    	  // are reported. If the stack is too short, frame 0 is used instead.
	    	  for(int i = 0;i<arrStack.length;i++){
	    		  stack = arrStack[i];
	    		  if(!stack.getClassName().equals(logClassName)){
	    			  continue;
	    		  }
	    		 if(i+2>=arrStack.length){
	    			 stack = Thread.currentThread().getStackTrace()[0];
	    		 }else{
	    			 stack = arrStack[i+2];
	    		 }
	    		 break;
	    	  }
	    	  StringBuilder pre = new StringBuilder();
	    	  pre.append(date.format(new Date()));
	    	  pre.append(type);
	    	  pre.append(String.format(Locale.getDefault(),"[%25s][%04d]",stack.getFileName(),stack.getLineNumber()));
	    	  pre.append(" "+msg+"\n");
	    	  mPrint.print(pre.toString());
	    	  mPrint.flush();
	    	  return pre.toString();
	      }
	      return "";
	  }
	  
	  /**
	   * After close, print skips the file until initLog is called again, because the static block
	   * does not run a second time.
	   */
	  public static void close(){
		  if(mPrint!=null){
			  mPrint.close();
			  mPrint = null;
		  }
	  }  
	public static void d(String msg) {
        if(LOG_DEBUG){
        	android.util.Log.d("debug", print("[  debug]",msg));
        }
	}
}
