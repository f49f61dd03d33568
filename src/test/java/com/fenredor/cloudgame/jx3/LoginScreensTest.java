/*
 * Drives the app's start-up and login screens under Robolectric. The tests run against local
 * passport, game API, WeGame and Whale servers that are started once for the class. Each test
 * reaches the login screen through launch, which follows the launcher activity to
 * ActivityNewLogin. The tests then act on real views and wait with waitUntil, which advances the
 * main looper while background threads answer. Passports and phone numbers come from the shared
 * counter next, and changes to the servers' agreements or releases are undone in finally blocks.
 */
package com.fenredor.cloudgame.jx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.ui.PermissionDialog;
import com.fenredor.cloudgame.jx3.ui.TariffPolicyDialog;
import com.fenredor.cloudgame.jx3.ui.VersionUpdateDialog;
import com.fenredor.cloudgame.jx3.utils.SPUtils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GameApiServer;
import standin.PassportServer;
import standin.WeGameServer;
import standin.WhaleServer;

/** The launcher and the login screens' jobs, from the app's start, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static final String HOME = "com.fenredor.cloudgame.jx3.ActivityHome";
    /**
     * The counter is seeded from nanoTime, so passports and phone numbers made in different runs
     * are unlikely to repeat on the servers.
     */
    private static int next = (int) (System.nanoTime() % 10_000_000);

    @BeforeClass
    public static void startTheStandIns() {
        // All four servers are started before any test, because launch already talks to them.
        WeGameServer.start();
        WhaleServer.start();
        PassportServer.start();
        GameApiServer.start();
    }

    @Test
    public void aNewUserLandsOnTheLoginScreen() {
        ActivityNewLogin login = launch();

        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_local).getVisibility());
        // No consent has been stored yet, so the consent dialog is shown over the login layout.
        assertTrue(dialogOf(login, PermissionDialog.class).isShowing());
    }

    @Test
    public void loginByPasswordReachesHomeWithTheSession() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-1", null);
        ActivityNewLogin login = agree(launch());

        type(login, R.id.ed_name, passport);
        type(login, R.id.ed_pwd, "secret-1");
        ((CheckBox) login.findViewById(R.id.ck_2)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();

        waitForStart(HOME);
        assertEquals(passport, GlobalCache.userName);
        // The server maps the token the app received back to the passport, which proves the
        // session belongs to this login.
        assertEquals(passport, GameApiServer.passportOf(GlobalCache.token));
        assertEquals("127.0.0.1", GlobalCache.REAL_IP);
        assertEquals("0", GlobalCache.CERTIFICATION);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginByPhoneCode() throws Exception {
        String phone = newPhone();
        ActivityNewLogin login = agree(launch());
        login.findViewById(R.id.btn_sms_login).performClick();
        type(login, R.id.ed_name, phone);

        Button getCode = login.findViewById(R.id.btn_get_code);
        Thread.sleep(1100); // the button's tap guard counts the screen's own update check a second back
        getCode.performClick();
        waitUntil(() -> !getCode.isEnabled());
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("注册并登录", login.loginButton.getText().toString());
        assertTrue(getCode.getText().toString().endsWith("s后重获"));
        // Idling 61 seconds of looper time runs the whole countdown, so the code button is enabled
        // again without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());

        // smsSentTo returns the code the server sent to this phone, just as the player would type
        // it.
        type(login, R.id.ed_code, PassportServer.smsSentTo(phone));
        ((CheckBox) login.findViewById(R.id.ck_2)).setChecked(true);
        login.loginButton.performClick();
        waitForStart(HOME);
        assertEquals(phone, GlobalCache.userName);
    }

    @Test
    public void aNewPhoneRegistersThroughTheVerificationPanel() {
        String phone = newPhone();
        ActivityNewLogin login = agree(launch());
        type(login, R.id.ed_name, phone);

        login.findViewById(R.id.btn_phone_register).performClick();
        waitUntil(() -> login.extraPanel.getVisibility() == View.VISIBLE);
        Button resend = login.findViewById(R.id.btn_verify_resend);
        assertFalse(resend.isEnabled());
        assertEquals(phone, login.registerBean.getPhone());
        // asked again within the minute, the server refuses the new code and the screen says why
        login.findViewById(R.id.btn_phone_register).performClick();
        // The second request comes within the minute, so the test waits for that refusal message
        // before it goes on.
        waitUntil(() -> "操作过于频繁".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.ed_verify_code, PassportServer.smsSentTo(phone));
        login.findViewById(R.id.btn_verify_confirm).performClick();
        waitForStart(HOME);
        assertEquals(phone, GlobalCache.userName);
    }

    @Test
    public void aWrongPasswordAndAnEmptyAccountShowTheirMessage() {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-2", null);
        ActivityNewLogin login = agree(launch());
        ((CheckBox) login.findViewById(R.id.ck_2)).setChecked(true);

        login.findViewById(R.id.btn_login).performClick();
        // The empty-field message is checked without waiting, so the app must set it on the spot
        // without asking the server.
        assertEquals("请输入账号密码！", ((TextView) login.findViewById(R.id.tv_result)).getText().toString());

        type(login, R.id.ed_name, passport);
        type(login, R.id.ed_pwd, "secret-3");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        type(login, R.id.ed_name, "ab");
        login.findViewById(R.id.btn_login).performClick();
        // A two-letter name is rejected right away, and the login button stays enabled so the
        // player can try again.
        assertEquals("用户名不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void savedAccountsArePickedAndDeleted() {
        // The helper is opened with the same database name and version the test expects the app to
        // read from, so rows written here appear in the app's account list.
        SQLiteDatabase db = new AccountDbHelper(RuntimeEnvironment.getApplication(), "fenredorDB", null, 5).getWritableDatabase();
        long now = System.currentTimeMillis();
        saveAccount(db, "older", "pw-1", now - Duration.ofDays(8).toMillis());
        saveAccount(db, "first", "pw-2", now);
        saveAccount(db, "second", "pw-3", now);
        ActivityNewLogin login = launch();
        // The app fills in "second", the last row written among those sharing the newest time.
        assertEquals("second", text(login, R.id.ed_name));

        login.findViewById(R.id.btn_drop).performClick();
        ListView accounts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mylistview);
        // The list holds only the two rows written now; the one written eight days ago is not
        // offered.
        assertEquals(2, accounts.getAdapter().getCount());
        // Item 1 is "first"; picking it fills both name and password.
        accounts.getAdapter().getView(1, null, accounts).findViewById(R.id.ll_btn).performClick();
        assertEquals("first", text(login, R.id.ed_name));
        assertEquals("pw-2", text(login, R.id.ed_pwd));

        login.findViewById(R.id.btn_drop).performClick();
        accounts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mylistview);
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, accounts.getAdapter().getCount());
        Cursor left = db.query("account", new String[]{"name"}, "name=?", new String[]{"second"}, null, null, null);
        // Deleting item 0 removes the "second" row from the database and not just from the list.
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void consentIsAskedOnFirstStartAndAgainWhenAnAgreementChanges() {
        // Consent is given once, so the later launch asks again only because the agreement on the
        // server changed.
        agree(launch()).finish();
        try {
            GameApiServer.setAgreement("privacy", "<h3>隐私政策</h3><p>新版：我们不再收集位置信息。</p>");
            ActivityNewLogin login = launch();
            waitUntil(() -> dialogOf(login, PermissionDialog.class) != null);
            PermissionDialog consent = dialogOf(login, PermissionDialog.class);
            assertFalse(prefs().getBoolean("user_agree_key", true));

            TextView text = consent.findViewById(R.id.tv_center_text);
            Spanned spans = (Spanned) text.getText();
            int privacy = spans.toString().indexOf("《金山软件隐私政策》");
            // The clickable span is found at the position of the privacy policy's title in the
            // consent text and clicked directly, as a tap on that link would do.
            spans.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(text);
            waitUntil(() -> dialogOf(login, TariffPolicyDialog.class) != null);
            WebView page = (WebView) ((ViewGroup) dialogOf(login, TariffPolicyDialog.class).findViewById(R.id.content_layout)).getChildAt(0);
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("我们不再收集位置信息"));
        } finally {
            // The agreements are reset even if an assertion fails, so later tests see the usual
            // consent state.
            GameApiServer.resetAgreements();
        }
    }

    @Test
    public void theUpdateCheckShowsItsDialog() {
        GameApiServer.publishRelease("0.0.679", "install", true, "修复了断线重连的问题", new byte[4096]);
        try {
            ActivityNewLogin login = launch();
            waitUntil(() -> dialogOf(login, VersionUpdateDialog.class) != null);
            VersionUpdateDialog update = dialogOf(login, VersionUpdateDialog.class);

            assertEquals("修复了断线重连的问题", ((TextView) update.findViewById(R.id.tv_version_detail)).getText().toString());
            // For the release published here, the test expects no ignore button and the update
            // label on the right button.
            assertEquals(View.GONE, update.findViewById(R.id.btn_ignore).getVisibility());
            assertEquals("更新", ((Button) update.findViewById(R.id.btn_right)).getText().toString());
        } finally {
            // The release is withdrawn in finally, so later launches show no update dialog.
            GameApiServer.withdrawReleases();
        }
    }

    @Test
    public void aDeepLinkLogsIn() throws Exception {
        String passport = "player" + (++next);
        PassportServer.addAccount(passport, "secret-4", null);
        agree(launch()).finish();

        JSONObject params = new JSONObject().put("user", passport).put("type", "8").put("password", "secret-4").put("net", "1");
        // The login parameters travel as JSON in the params query value of a VIEW intent.
        // Uri.encode keeps the JSON intact inside the URI.
        Robolectric.buildActivity(ActivityLogin.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://cloudgame.example?params=" + Uri.encode(params.toString())))).setup();

        waitForStart(HOME);
        assertEquals(passport, GlobalCache.userName);
        // The type field of the deep link ends up stored as the server_type preference.
        assertEquals("8", prefs().getString("server_type", ""));
        assertTrue(GlobalCache.isPreparing);
    }

    @Test
    public void aFileOpenedWithTheAppIsImported() throws Exception {
        File file = File.createTempFile("face", ".dat");
        Files.write(file.toPath(), "face data".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(ActivityLogin.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();

        // The imported copy keeps the temp file's name inside the app's data_file directory.
        File imported = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("data_file"), file.getName());
        assertEquals("face data", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
        assertEquals("导入完成！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDirectConnectPanelChecksTheAddressAndStartsTheGame() {
        // A login_mode_key of "0" makes the launcher show the direct-connect panel in place of the
        // account login.
        prefs().edit().putString("login_mode_key", "0").apply();
        Activity login = Robolectric.buildActivity(ActivityLogin.class, launcherIntent()).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_local).getVisibility());

        // An address with a part above 255 is rejected before any game starts.
        type(login, R.id.ed_ip, "300.1.1.1");
        login.findViewById(R.id.btn_login2).performClick();
        assertEquals("请输入合法IP", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_ip, "127.0.0.1");
        type(login, R.id.ed_rtsp_port, "8554");
        type(login, R.id.ed_control_port, "8555");
        login.findViewById(R.id.btn_login2).performClick();
        Intent game = waitForStart("com.fenredor.cloudgame.jx3.Game");
        assertEquals("127.0.0.1", game.getStringExtra("ip"));
        assertEquals("8554", game.getStringExtra("rtspPort"));
        assertEquals("8555", game.getStringExtra("ctrlPort"));
        // The accepted address is recorded in history_net followed by a separator.
        assertEquals("127.0.0.1|", SPUtils.getString(login, "history_net", ""));
        assertTrue(login.isFinishing());
    }

    /** Starts the app from its launcher entry and follows it to the screen it sends a user to. */
    static ActivityNewLogin launch() {
        // The GlobalCache flags are reset as a freshly started app has them, since earlier tests
        // in the same run may have changed them.
        GlobalCache.mFirstStart = false; // a new process
        GlobalCache.mUserExit = false;
        ActivityController<ActivityLogin> first = Robolectric.buildActivity(ActivityLogin.class, launcherIntent()).setup();
        // The launcher activity finishes at once and forwards to ActivityNewLogin, whose intent
        // waitForStart collects.
        assertTrue(first.get().isFinishing());
        Intent next = waitForStart(ActivityNewLogin.class.getName());
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityNewLogin login = Robolectric.buildActivity(ActivityNewLogin.class, next).setup().get();
        // A stored protocol_md5_key shows that the agreement check has finished. The extra two
        // seconds of looper time then let its dialogs appear.
        waitUntil(() -> !prefs().getString("protocol_md5_key", "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return login;
    }

    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Agrees to the consent dialog. */
    static ActivityNewLogin agree(ActivityNewLogin login) {
        dialogOf(login, PermissionDialog.class).findViewById(R.id.btn_right).performClick();
        assertTrue(prefs().getBoolean("user_agree_key", false));
        return login;
    }

    /** The dialog of that type the activity shows, or null. */
    static <T extends Dialog> T dialogOf(Activity activity, Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matching on the dialog's base context keeps dialogs from activities of earlier tests
            // out of the result.
            if (type.isInstance(dialog) && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Waits until the app starts an activity of that class, and gives its intent. */
    static Intent waitForStart(String className) {
        // A one-element array lets the lambda hand out the intent it finds.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent started;
            // Intents for other classes are drained from the queue and dropped, so a later wait
            // never sees them.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void waitUntil(BooleanSupplier done) {
        waitUntil(done, Duration.ofSeconds(20));
    }

    static void waitUntil(BooleanSupplier done, Duration atMost) {
        // The deadline is in real time, 20 seconds unless a different limit is given.
        long end = System.nanoTime() + atMost.toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs 50 ms of main-looper time and then sleeps 20 ms in real time, so
            // both posted UI work and background network threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An adult's ID card (born 1990-01-01): accounts that pay or play are verified with it. */
    public static final String ADULT_ID = "110105199001011232";

    /** Logs a passport in with its password from the launcher, and gives the intent of the home screen it opens. */
    static Intent logInToHome(String passport, String password) {
        ActivityNewLogin login = launch();
        // Consent is given only if the dialog is showing, since an earlier test may already have
        // stored it.
        if (dialogOf(login, PermissionDialog.class) != null) {
            agree(login);
        }
        type(login, R.id.ed_name, passport);
        type(login, R.id.ed_pwd, password);
        ((CheckBox) login.findViewById(R.id.ck_2)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent toHome = waitForStart(ActivityHome.class.getName());
        // The login activity is finished once it has handed over to the home screen.
        login.finish();
        return toHome;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void saveAccount(SQLiteDatabase db, String name, String password, long writeTime) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("password", password);
        // writeTime is in epoch milliseconds; savedAccountsArePickedAndDeleted sets it eight days
        // back to make an old entry.
        row.put("writeTime", writeTime);
        db.insert("account", null, row);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String newPhone() {
        // The number is "138" followed by the counter padded to eight digits; a counter of 42
        // gives "13800000042".
        return String.format("138%08d", ++next);
    }
}
