/*
 * Runs a whole game session through the app's real screens and MyService, against local servers
 * started once for the class. home() logs a fresh account in and opens ActivityHome.
 * startFromHome, startUpScreen and inGame then carry the start button's intent into MyService, on
 * to ActivityStartUp and then the Game screen; each step takes the intent the app started from
 * Robolectric's queue. Every screen opened is kept in the screens list and the service controllers
 * in fields, so closeEverything can tear them down and restore the prefs, overlay permission and
 * network after each test. Tests steer the session from the server side through GameSocketServer:
 * the queue, notices and load failures.
 */
package com.fenredor.cloudgame.jx3;

import static com.fenredor.cloudgame.jx3.LoginScreensTest.dialogOf;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.logInToHome;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.prefs;
import static com.fenredor.cloudgame.jx3.LoginScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.service.FloatWindowService;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ConfirmLogoutDialog;
import com.fenredor.cloudgame.jx3.ui.LogoutConfirmDialog;
import com.fenredor.cloudgame.jx3.ui.QueueDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.GameApiServer;
import standin.GameSocketServer;
import standin.NativeStandIn;
import standin.PassportServer;
import standin.PublicPagesServer;
import standin.QuestionnaireServer;
import standin.WeGameServer;
import standin.WhaleServer;

/**
 * The game session's screens, from a real login against the stand-ins: a start from home through
 * MyService to the start-up screen and the game, the queue, the float queue button, the notification
 * and the network watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartUpTest {

    /**
     * Each home() call increments this, so every test in the class logs in with a passport name
     * not used earlier in the run. Starting from the clock makes the names differ between runs.
     */
    private static int next = (int) (System.nanoTime() % 10_000_000);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds controllers in the order open made them. Index 0 is the first screen opened, which in
     * these tests is home.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String passport;
    /**
     * Created by the first command call and reused for every later one, so all intents in a test
     * go to the same MyService.
     */
    private ServiceController<MyService> service;
    private ServiceController<FloatWindowService> floatService;
    /**
     * Holds the active network as it was before the first network() call, so it can be put back
     * after the test. It stays null when no test changed the network.
     */
    private NetworkInfo network;

    @BeforeClass
    public static void startTheStandIns() {
        WeGameServer.start();
        WhaleServer.start();
        PassportServer.start();
        GameApiServer.start();
        GameSocketServer.start();
        QuestionnaireServer.start();
        PublicPagesServer.start();
    }

    @After
    public void closeEverything() {
        // Closes in reverse order of opening, so screens opened on top go before the ones beneath
        // them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        if (service != null) {
            service.destroy();
        }
        if (floatService != null) {
            floatService.destroy();
        }
        GameSocketServer.reset();
        ShadowSettings.setCanDrawOverlays(false);
        // Only one test sets net_mode_key, and removing it here keeps that mode from reaching the
        // other tests.
        prefs().edit().remove("net_mode_key").commit();
        if (network != null) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void aGameStartedFromHomeGoesThroughTheStartUpScreenToTheStream() throws Exception {
        ActivityStartUp startUp = startUpScreen(startFromHome(home()));
        ProgressBar progress = startUp.findViewById(R.id.pb_connect2);

        Intent toGame = started(it -> it.getComponent().getClassName().equals(Game.class.getName()));
        // Full progress and a finishing start-up screen show the hand-over is done. mIsInGame has
        // moved from the 1 that startUpScreen checks to 2.
        assertEquals(100, progress.getProgress());
        assertTrue(startUp.isFinishing());
        assertEquals(2, GlobalCache.mIsInGame);
        assertTrue(GameSocketServer.isPlaying(passport));
        assertEquals(GameSocketServer.STREAM_HOST, toGame.getStringExtra("ip"));
        // The control port is the stream port plus one; for example, rtspPort 5000 gives ctrlPort
        // 5001.
        assertEquals(Integer.parseInt(toGame.getStringExtra("rtspPort")) + 1, Integer.parseInt(toGame.getStringExtra("ctrlPort")));

        // Drains the calls recorded so far, so the check below sees only what opening the game and
        // its surface caused.
        NativeStandIn.takeCalls();
        Game game = open(toGame);
        GameTest.makeSurface(game);
        assertTrue(NativeStandIn.takeCalls().contains("startConnection " + toGame.getStringExtra("ip") + ":" + toGame.getStringExtra("ctrlPort")));
    }

    @Test
    public void leavingTheGameFreesTheSeatForTheNextStart() {
        ActivityHome home = home();
        // Back on the game screen brings up the exit dialog. Confirming it makes the app ask
        // MyService to close the game, and command hands that intent to the service.
        inGame(home).onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_confirm).performClick();
        command(started(MyService.class, it -> it.getIntExtra("close_game", 0) == 1));
        // The seat counts as freed once GameSocketServer no longer has this passport playing.
        waitUntil(() -> !GameSocketServer.isPlaying(passport));

        startsAgainFromHome(home);
    }

    @Test
    public void theServersNoticeShowsOnTheScreenThePlayerIsOn() {
        ActivityHome home = home();
        // The notice is sent only once the app holds a socket connection for this passport, so it
        // has somewhere to go.
        waitUntil(() -> GameSocketServer.connections(passport) > 0);
        GameSocketServer.notice(passport, "今晚二十二点停服维护", "1");
        waitUntil(() -> dialogOf(home, ServerNoticeDialog.class) != null);
        assertEquals("今晚二十二点停服维护", text(dialogOf(home, ServerNoticeDialog.class), R.id.tv_center_text));

        // The second notice arrives while the game screen is in front, so it must show there
        // rather than on home.
        Game game = inGame(home);
        GameSocketServer.notice(passport, "维护推迟到二十三点", "1");
        waitUntil(() -> dialogOf(game, ServerNoticeDialog.class) != null);
        assertEquals("维护推迟到二十三点", text(dialogOf(game, ServerNoticeDialog.class), R.id.tv_center_text));
    }

    @Test
    public void aGameThatFailsToLoadTellsThePlayerAndLeavesTheGameScreen() {
        ActivityHome home = home();
        Game game = inGame(home);
        GameSocketServer.loadFailed(passport);
        // The failure reaches the open game screen, which finishes itself and shows the toast.
        waitUntil(game::isFinishing);
        assertEquals("游戏加载失败，请重新启动游戏", ShadowToast.getTextOfLatestToast());

        startsAgainFromHome(home);
    }

    @Test
    public void aLoadFailureBeforeTheGameScreenOpensIsTakenWhenItOpens() {
        ActivityHome home = home();
        ActivityController<ActivityStartUp> startUp = screens(startUpScreen(startFromHome(home)));
        // The start-up screen is paused before the address arrives, so the failure is received
        // while no game screen exists.
        startUp.pause();
        waitUntil(() -> !GlobalCache.gameIp.isEmpty());
        GameSocketServer.loadFailed(passport);
        // The app holds the failure in GlobalCache.gameLoadFailed until a game screen opens.
        waitUntil(() -> GlobalCache.gameLoadFailed == 1);

        startUp.resume();
        Game game = open(started(it -> it.getComponent().getClassName().equals(Game.class.getName())));
        // The game screen reads the held failure when it opens: it finishes at once, shows the
        // toast and sets the flag back to 0.
        assertTrue(game.isFinishing());
        assertEquals("游戏加载失败，请重新启动游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GlobalCache.gameLoadFailed);

        startsAgainFromHome(home);
    }

    @Test
    public void anAddressThatArrivesWhileTheStartUpScreenIsAwayIsUsedOnReturn() {
        // Mode 2 is the mode whose game intent carries the signHost, peerName and signPort extras
        // checked below.
        prefs().edit().putString("net_mode_key", "2").commit();
        ActivityController<ActivityStartUp> startUp = screens(startUpScreen(startFromHome(home())));
        // While paused, the start-up screen does not hand over. The address that arrives meanwhile
        // is taken on resume.
        startUp.pause();

        waitUntil(() -> !GlobalCache.gameIp.isEmpty());
        startUp.resume();
        Intent toGame = started(it -> it.getComponent().getClassName().equals(Game.class.getName()));
        assertEquals(GameSocketServer.STREAM_HOST, toGame.getStringExtra("ip"));
        assertEquals(GameSocketServer.STREAM_HOST, toGame.getStringExtra("signHost"));
        assertTrue(toGame.getStringExtra("peerName").startsWith("seat"));
        // The signalling port is the stream port plus three; for example, rtspPort 5000 gives
        // signPort 5003.
        assertEquals(Integer.parseInt(toGame.getStringExtra("rtspPort")) + 3, Integer.parseInt(toGame.getStringExtra("signPort")));
    }

    @Test
    public void aWaitingPlayerFollowsThePlaceInTheQueueDialogThenLeaves() {
        // With GameSocketServer full, this player is put in the queue, and the dialog first shows
        // place 2.
        GameSocketServer.full(1);
        ActivityHome home = home();
        command(startFromHome(home));
        waitUntil(() -> dialogOf(home, QueueDialog.class) != null);
        QueueDialog queue = dialogOf(home, QueueDialog.class);
        waitUntil(() -> text(queue, R.id.tv_center).equals("您正处在排队队列中，当前排在第2位"));

        // One player leaving moves this player up to place 1, and the dialog text follows.
        GameSocketServer.oneLeaves();
        waitUntil(() -> text(queue, R.id.tv_center).equals("您正处在排队队列中，当前排在第1位"));

        // Leaving the queue takes two taps: the queue dialog's right button, then the confirm
        // dialog's left button. The app then sends MyService a cancel_queue intent.
        queue.findViewById(R.id.btn_right).performClick();
        dialogOf(home, LogoutConfirmDialog.class).findViewById(R.id.btn_op_left).performClick();
        command(started(MyService.class, it -> it.hasExtra("cancel_queue")));
        // Place 0 means GameSocketServer no longer has the passport queued.
        waitUntil(() -> GameSocketServer.placeOf(passport) == 0);
        assertFalse(queue.isShowing());
        assertFalse(GlobalCache.isQueuing);
    }

    @Test
    public void theFloatQueueButtonShowsThePlaceAndTakesThePlayerBackToHome() {
        GameSocketServer.full(1);
        ActivityHome home = home();
        // Overlay permission is granted before FloatWindowService is built. Its binder is then
        // registered, so the app's bindService for that intent reaches this instance.
        ShadowSettings.setCanDrawOverlays(true);
        floatService = Robolectric.buildService(FloatWindowService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FloatWindowService.class),
                new ComponentName(app, FloatWindowService.class), floatService.get().onBind(null));
        command(startFromHome(home));
        waitUntil(() -> GlobalCache.isQueuing);

        // Pausing home, the first screen opened, is what makes the app add the float queue view.
        // Utils.mHasAddView turns true once it has done so.
        screens.get(0).pause();
        waitUntil(() -> Utils.mHasAddView);
        View button = floatButton();
        GameSocketServer.oneLeaves();
        // The place text sits next to the button in its parent view, not inside the button.
        TextView place = ((View) button.getParent()).findViewById(R.id.tv_center_text);
        waitUntil(() -> place.getText().toString().equals("排第1位"));

        button.performClick();
        Intent back = started(it -> it.getComponent().getClassName().equals(ActivityHome.class.getName()));
        // The mask keeps only the two flags checked, so other flags on the intent don't fail the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Test
    public void aNotificationTapOpensTheScreenOfTheAppState() {
        ActivityHome home = home();
        // Each tap is checked against the app state at that moment: home while idle, the start-up
        // screen during the start, and the game once its intent has started.
        assertEquals(ActivityHome.class.getName(), tapNotification());

        startUpScreen(startFromHome(home));
        assertEquals(ActivityStartUp.class.getName(), tapNotification());

        started(it -> it.getComponent().getClassName().equals(Game.class.getName()));
        assertEquals(Game.class.getName(), tapNotification());
    }

    @Test
    public void theStartUpScreenPromptsALostNetworkAndClosesWithIt() {
        // Opened directly, without home or MyService, so only the start-up screen's own network
        // watch is tested.
        ActivityStartUp startUp = open(new Intent(app, ActivityStartUp.class));

        // Losing wifi shows the prompt and sets GlobalCache.hasDisconnect. A mobile connection
        // coming back hides the prompt and clears the flag.
        network(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_WIFI);
        ConfirmLogoutDialog prompt = dialogOf(startUp, ConfirmLogoutDialog.class);
        assertEquals("无法连接网络，请检查网络设置!", text(prompt, R.id.tv_center_text));
        assertTrue(GlobalCache.hasDisconnect);

        network(NetworkInfo.State.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        assertFalse(prompt.isShowing());
        assertFalse(GlobalCache.hasDisconnect);

        network(NetworkInfo.State.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
        // With the network lost again, the prompt's left button closes the start-up screen.
        prompt.findViewById(R.id.btn_op_left).performClick();
        assertTrue(startUp.isFinishing());
    }

    /** Logs a new activated player in from the launcher, with a game server kept from before, and opens home. */
    private ActivityHome home() {
        // Each call makes a new account, so no state from earlier tests carries over.
        passport = "startup" + (++next);
        PassportServer.addAccount(passport, "secret-s", null);
        PassportServer.verifyIdCard(passport, LoginScreensTest.ADULT_ID);
        GameApiServer.activate(passport, 300);
        Intent toHome = logInToHome(passport, "secret-s");
        // Written before home opens, so home reads this server choice and net_service_key at
        // start. The wait below checks that the server label shows the choice.
        prefs().edit().putString("game_server_name_key", passport + "-1-s1001").putBoolean("net_service_key", true).commit();
        ActivityHome home = open(toHome);
        waitUntil(() -> text(home, R.id.tv_game_server_select).equals("电信区-梦江南"));
        // Home asks MyService to start with a token extra. Handing that intent over is the first
        // command call, so it creates the service.
        command(started(MyService.class, it -> it.hasExtra("token")));
        return home;
    }

    /** Taps the start button once its throttle lets it, and gives the start the home screen asks of MyService. */
    private Intent startFromHome(ActivityHome home) {
        try {
            // A real 4.1 s sleep on the test thread, so each start from home adds that time to the
            // test.
            Thread.sleep(4100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        home.findViewById(R.id.btn_start_game).performClick();
        // The tap does not run the service itself; the caller hands the returned intent to command
        // or startUpScreen.
        return started(MyService.class, it -> it.getIntExtra("start_game", 0) == 1);
    }

    /** Hands the start to the service, and opens the start-up screen that home opens on the first progress. */
    private ActivityStartUp startUpScreen(Intent start) {
        command(start);
        Intent toStartUp = started(it -> it.getComponent().getClassName().equals(ActivityStartUp.class.getName()));
        // The start-up screen is opened by hand, so home at index 0 is paused and stopped first,
        // as a real launch would leave it.
        screens.get(0).pause().stop();
        ActivityStartUp startUp = open(toStartUp);
        // mIsInGame is 1 while the start-up screen runs and moves to 2 only once the game is
        // handed over.
        assertEquals(1, GlobalCache.mIsInGame);
        // A hidden queue layout means the player got a seat without queuing.
        waitUntil(() -> startUp.findViewById(R.id.queue_layout).getVisibility() == View.GONE);
        return startUp;
    }

    /** Starts a game from home and opens the game screen the start-up screen hands over to. */
    private Game inGame(ActivityHome home) {
        startUpScreen(startFromHome(home));
        return open(started(it -> it.getComponent().getClassName().equals(Game.class.getName())));
    }

    /**
     * The player, whose game has ended, starts again from home, and gets a seat. The start-up
     * screens home asked for on the earlier game's progress are passed over first.
     */
    private void startsAgainFromHome(ActivityHome home) {
        // Start-up intents left from the earlier game would match started() ahead of the new ones,
        // so every queued activity start is dropped first.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // passed over
        }
        // startUpScreen paused and stopped home, so home must be restarted and resumed before its
        // start button is tapped.
        screens(home).restart().resume();
        startUpScreen(startFromHome(home));
        assertTrue(GameSocketServer.isPlaying(passport));
    }

    /**
     * Builds the activity named by the intent's component and runs it up to resumed. The
     * controller is kept so screens() can find it and closeEverything can close it.
     */
    private <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(
                (Class<T>) classOf(intent), intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finds an activity's controller by identity. An activity not opened through open fails with
     * an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> screens(T activity) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new AssertionError(activity);
    }

    /** Starts MyService with the app's intent, or hands the running one the next. */
    private void command(Intent intent) {
        // The first intent creates the service with startId 1. Every later intent goes to the same
        // instance with startId 2.
        if (service == null) {
            service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        } else {
            service.withIntent(intent).startCommand(0, 2);
        }
    }

    /** Taps the service's notification, and gives the screen it opens. */
    private String tapNotification() {
        try {
            // Fires the content intent of the last foreground notification MyService posted. Any
            // failure to send fails the test.
            shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The notification's start is told apart from other starts by its FLAG_ACTIVITY_CLEAR_TOP
        // flag.
        return started(it -> (it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0).getComponent().getClassName();
    }

    private View floatButton() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Searches every view added through the window manager for the float queue button, and
        // fails if none holds it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.btn_float_queue) != null) {
                return view.findViewById(R.id.btn_float_queue);
            }
        }
        throw new AssertionError("no float button");
    }

    /** The system's network goes to that state, and it says so to the app. */
    private void network(NetworkInfo.State state, int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            // Only the first call keeps the original network, so later calls in the same test
            // don't overwrite it.
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state));
        // The broadcast plus idling the main looper runs the app's receivers before the caller
        // asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity that matches, and gives its intent. */
    private Intent started(Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // Every started activity looked at is taken off Robolectric's queue, even one that
            // doesn't match or has no component. A later call can never find those.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the app starts the service with an intent that matches, and gives it. */
    private Intent started(Class<?> serviceClass, Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            // As with activities, service starts that don't match are used up while searching.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (serviceClass.getName().equals(intent.getComponent().getClassName()) && wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
