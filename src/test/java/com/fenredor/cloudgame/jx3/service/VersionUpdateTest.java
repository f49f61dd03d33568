/*
 * Tests of the update flow the login screen offers. GameApiServer publishes a release with a
 * random 64 KiB body. offeredUpdate then opens the login screen, routes Robolectric's bindService
 * for the downloader's service to a binder made once per JVM, and waits for this screen's
 * VersionUpdateDialog. The tests either press its right button and inspect the saved file and the
 * install intent, or change the file behind its announced md5. The patch tests instead feed Tinker
 * a PatchResult through AbstractResultService.runResultService and run SampleResultService by
 * hand. Every test leaves a screen in login, which the @After destroys together with the published
 * releases.
 */
package com.fenredor.cloudgame.jx3.service;

import static com.fenredor.cloudgame.jx3.service.AppSteps.openLoginScreen;
import static com.fenredor.cloudgame.jx3.service.AppSteps.waitForStart;
import static com.fenredor.cloudgame.jx3.service.AppSteps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.ActivityLogin;
import com.fenredor.cloudgame.jx3.ActivityNewLogin;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.GameApiServer;
import standin.PassportServer;
import standin.WeGameServer;
import standin.WhaleServer;

/** A new version offered on the login screen: downloaded, checked by its md5 and installed; a patch's result restarts the app, or offers the full package when the patch failed. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /** The downloader's process lives on beside the app's, as its own class state does in this JVM. */
    private static IBinder downloader;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActivityNewLogin> login;

    @BeforeClass
    public static void startTheStandIns() {
        WeGameServer.start();
        WhaleServer.start();
        PassportServer.start();
        GameApiServer.start();
    }

    @After
    public void closeTheScreenAndWithdrawTheReleases() {
        // login is set by every test, through openLoginScreen or offeredUpdate, so it is never
        // null here.
        login.pause().stop().destroy();
        GameApiServer.withdrawReleases();
    }

    @Test
    public void aNewVersionIsDownloadedCheckedAndInstalled() throws Exception {
        byte[] apk = newFile();
        GameApiServer.publishRelease("0.0.679", "install", false, "新增排队提醒", apk);
        VersionUpdateDialog update = offeredUpdate();

        update.findViewById(R.id.btn_right).performClick();
        Intent install = waitForInstall();

        // The download is saved as jx3-<version>.apk under the app's external version_control
        // directory and must match the published bytes exactly.
        File saved = new File(app.getExternalFilesDir("version_control"), "jx3-0.0.679.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // The install intent points at the file through the app's FileProvider path and carries
        // the APK MIME type.
        assertEquals("content://com.fenredor.cloudgame.jx3Nostalgic.fileprovider/version_control/jx3-0.0.679.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsNotInstalled() throws Exception {
        GameApiServer.publishRelease("0.0.679", "install", false, "新增排队提醒", newFile());
        VersionUpdateDialog update = offeredUpdate();
        // the file changes on the server after its md5 was announced
        GameApiServer.withdrawReleases();
        // The body is published again with fresh random bytes while the dialog still holds the
        // first release's md5. The downloaded file's md5 therefore differs.
        GameApiServer.publishRelease("0.0.679", "install", false, "新增排队提醒", newFile());

        update.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> "文件下载出错，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
        // After the md5 check fails, the button is relabelled for a new try.
        assertEquals("重新更新", ((Button) update.findViewById(R.id.btn_right)).getText().toString());
        Intent started;
        // Drains every recorded start, and none may be a package install.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), "android.intent.action.INSTALL_PACKAGE".equals(started.getAction()));
        }
    }

    @Test
    public void aPatchedAppRestarts() throws Exception {
        login = openLoginScreen();
        File patch = patchApplied(true);
        waitUntil(() -> "补丁更新成功，3秒后自动关闭应用！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful patch deletes its downloaded patch file.
        assertFalse(patch.exists());

        // Success must start RestartService and kill this process. Clearing the kill record before
        // running the service shows that the second kill comes from RestartService, after it
        // starts ActivityLogin.
        Intent restart = waitForService(RestartService.class);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildService(RestartService.class, restart).create().startCommand(0, 1);
        waitForStart(ActivityLogin.class.getName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aFailedPatchOffersTheFullPackage() throws Exception {
        GameApiServer.publishRelease("0.0.680", "install", false, "完整安装包", newFile());
        VersionUpdateDialog first = offeredUpdate();
        Thread.sleep(1100); // past the update check's tap guard

        // A failed patch must close the first dialog and offer the release published above, shown
        // by its notes in tv_version_detail.
        patchApplied(false);
        waitUntil(() -> !first.isShowing());
        assertEquals("完整安装包", ((TextView) updateDialog().findViewById(R.id.tv_version_detail)).getText().toString());
        assertEquals("补丁更新失败,建议下载完整apk更新", ShadowToast.getTextOfLatestToast());
    }

    /** Tinker's patch service hands on its result for a downloaded patch, and the app's result service runs. */
    private File patchApplied(boolean success) throws Exception {
        File patch = new File(app.getExternalFilesDir("update_control"), "jx3-0.0.679.patch");
        // Writes a random patch file, so the success path has a real file to delete.
        Files.write(patch.toPath(), newFile());
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = patch.getAbsolutePath();
        result.patchVersion = "0.0.679";
        // runResultService starts the named service. Robolectric only records that start, so
        // runStartedService builds it from the recorded intent.
        AbstractResultService.runResultService(app, result, SampleResultService.class.getName());
        runStartedService(SampleResultService.class);
        return patch;
    }

    /** Opens the login screen and waits for the update it offers. */
    private VersionUpdateDialog offeredUpdate() throws InterruptedException {
        Thread.sleep(1100); // the update check's tap guard counts a check from the start before, a second back
        login = openLoginScreen();
        // the downloader's service, which Android starts in a process of its own when the app binds it
        if (downloader == null) {
            // Built once and reused, matching the field's note. A second instance in this JVM
            // would share the first one's class state.
            downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                    .onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        }
        // The binding is set again in every test, because each test gets a new application, while
        // the binder carries over.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloader);
        return updateDialog();
    }

    /** Waits for the login screen's update dialog. */
    private VersionUpdateDialog updateDialog() {
        VersionUpdateDialog[] found = new VersionUpdateDialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a dialog showing on this login screen counts, which skips dialogs left by
                // earlier screens. If several match, the last one found wins.
                if (dialog instanceof VersionUpdateDialog && dialog.isShowing()
                        && ((ContextWrapper) dialog.getContext()).getBaseContext() == login.get()) {
                    found[0] = (VersionUpdateDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent waitForInstall() {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent started;
            // Drains the whole queue and keeps the last install intent seen.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if ("android.intent.action.INSTALL_PACKAGE".equals(started.getAction())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent waitForService(Class<? extends Service> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Drains the queue of started services and keeps the last one of the requested
                // class.
                if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs a service the app started, as Android would. */
    private void runStartedService(Class<? extends Service> type) {
        Robolectric.buildService(type, waitForService(type)).create().startCommand(0, 1);
    }

    private static byte[] newFile() {
        // 64 KiB of fresh random bytes on every call, so two releases or patches never share an
        // md5.
        byte[] bytes = new byte[64 * 1024];
        new Random().nextBytes(bytes);
        return bytes;
    }
}
