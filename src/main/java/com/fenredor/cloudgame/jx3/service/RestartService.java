/*
 * Relaunches the app named by the "packageName" extra about two seconds after a start command,
 * then stops itself and kills its own process. On API 26 and above, onCreate puts the service in
 * the foreground with a notification; tapping it sends a broadcast to
 * NotificationBroadcastReceiver. onDestroy drops that foreground state again. The relaunch is
 * posted on a handler built at construction time, so it runs on the main thread.
 */
package com.fenredor.cloudgame.jx3.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.fenredor.cloudgame.jx3.NotificationBroadcastReceiver;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class RestartService extends Service {
    private String packageName;
    /**
     * Services are created on the main thread, so this handler posts to the main looper.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Delay in milliseconds before the relaunch, 2000 ms = 2 s.
     */
    private static long stopDelayed = 2000;
    @TargetApi(26)
    private void setForeground () {
        String CHANNEL_ONE_ID = "111";
        String CHANNEL_ONE_NAME = "剑网3缘起云端";

        // 声明自定义通知的资源
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel with an id that already exists does not add a second channel, so this
        // is done on every create.
        NotificationChannel notificationChannel=new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);

        int notifyID = 100002;

        Intent delIntent = new Intent(getApplicationContext(), NotificationBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending broadcast across
        // creates.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, delIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                .setContentTitle("剑网3缘起云端")
                .setContentText("应用正在运行")
                .setSmallIcon(R.mipmap.app)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app))
                .setContentIntent(pi)
                .build();

        // Puts the service in the foreground right away in onCreate, showing notification id
        // 100002.
        startForeground(notifyID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test", "RestartService onCreate");
        if (Build.VERSION.SDK_INT >= 26) {
            setForeground();
        }
    }
    @Override
    public void onDestroy() {
        if(Build.VERSION.SDK_INT >= 26){
            stopForeground(true);
        }
        Log.e("test", "RestartService onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system can pass a null intent; then no relaunch is
        // scheduled.
        if (intent != null) {
            packageName = intent.getStringExtra("packageName");
            Log.e("test", "1111111111111  packageName = " + packageName);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("test", "packageName = " + packageName);
                    android.content.Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    getApplicationContext().startActivity(intent);
                    stopSelf();
                    // Killing the process after startActivity ends this service and the rest of
                    // the process, so only the newly launched activity goes on.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, stopDelayed);
        }

        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
}
