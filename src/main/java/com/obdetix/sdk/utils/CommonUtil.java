/*
 * Holds two app-level helpers: copying a bundled asset to a file path, and installing a
 * process-wide default uncaught-exception handler. The handler logs the throwable and shows a long
 * toast from a new looper thread. It then waits three seconds so the toast can appear, sends the
 * user to the home screen and ends the process. Each call to handleUncaughtException replaces the
 * previous default handler.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.obdetix.sdk.log.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CommonUtil {
	public static final String TAG = CommonUtil.class.getSimpleName();

	/**
	 * 拷贝asset下的文件到目标路径
	 * 
	 * @param context
	 * @param filename
	 *            文件名
	 * @param path
	 *            目标路径
	 * @return 是否拷贝成功
	 */
	public static boolean copyFile2Path(Context context, String filename,
			String path) {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = context.getAssets().open(filename);
            File file = new File(path);
			os = new FileOutputStream(file);
			// Copies in 1 KB chunks until read reports no more bytes; a 2500-byte asset takes
			// three writes of 1024, 1024 and 452 bytes.
			byte[] bt = new byte[1024];
			int len = -1;
			while ((len = is.read(bt)) > 0) {
				os.write(bt, 0, len);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		
		return false;
	}

	public static void  handleUncaughtException(final Context ctx){
		 Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
				@Override
	            public void uncaughtException(Thread thread, Throwable e) {
          try {
              StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.close();
                sw.close();
                KLog.error(TAG, "handleUncaughtException", null, new Exception(e));
                // A toast needs a thread with a Looper, so a new thread prepares one and loops to
                // keep the toast alive while this thread sleeps.
                Thread t = new Thread(){
                	public void run(){
                		Looper.prepare();
                		Toast.makeText(ctx.getApplicationContext(), "很抱歉，程序出现异常，即将退出。",
                				Toast.LENGTH_LONG).show();
                		Looper.loop();
                	}
                };
                t.start();
                Thread.sleep(3000);

              // A HOME intent with NEW_TASK, which is needed when starting from a non-activity
              // context, moves the user to the launcher before the process exits.
              Intent intent = new Intent(Intent.ACTION_MAIN);
              intent.addCategory(Intent.CATEGORY_HOME);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
              ctx.startActivity(intent);

              System.exit(0);
              android.os.Process.killProcess(android.os.Process.myPid());
          }catch(Exception e2){

          }
      }

  });
	}
	
}
