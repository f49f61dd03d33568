/*
 * Handles the Tinker patch framework's result once a patch attempt finishes. It first kills the
 * patch process, then on the main thread shows a toast and broadcasts either "restart_application"
 * on success or "get_latest_version" on failure. On success it also deletes the raw patch file. If
 * the running process still needs a restart, it kills its own process right away when the app is
 * in the background, or otherwise once the screen turns off.
 */
package com.fenredor.cloudgame.jx3.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {
    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is only logged, so neither broadcast is sent.
        if (result == null) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // Toasts and broadcasts are posted to the main looper, so they run on the UI thread
        // whichever thread delivers the result.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    Toast.makeText(getApplicationContext(), "补丁更新成功，3秒后自动关闭应用！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("restart_application");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(intent);
                } else  {
                    Toast.makeText(getApplicationContext(), "补丁更新失败,建议下载完整apk更新", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("get_latest_version");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(intent);
                }
            }
        });

        if (result.isSuccess) {
            // The patch has been applied, so its downloaded source file is no longer needed.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            // checkIfNeedKill, inherited from the default result service, decides whether this
            // process must restart to load the patch; otherwise the new version is only logged as
            // already installed.
            if (checkIfNeedKill(result)) {
                // Killing only in the background avoids closing the app in front of the user; in
                // the foreground, Utils.ScreenState calls back when the screen goes off.
                if (Utils.isBackground()) {
                    TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
                    killSelfProcess();
                } else {
                    //restart when the screen turns off
                    TinkerLog.i("Tinker.SampleResultService", "tinker wait screen to restart process");
                    new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                        @Override
                        public void onScreenOff() {
                            killSelfProcess();
                        }
                    });
                }
            } else {
                TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Ends this process so the next launch starts with the patched code.
     */
    private void killSelfProcess() {
        TinkerLog.i("Tinker.SampleResultService", "app is background now, i can kill quietly");

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
