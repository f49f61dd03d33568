/*
 * Tests of MyService's game-session signalling. Before each test a fresh passport logs in through
 * AppSteps, a game server choice is stored, and the start_up_success, finish202 and finish22
 * broadcasts are recorded in order. command() builds the service on its first call and hands later
 * intents to the running instance, as Android does for repeated starts. The tests check
 * GameSocketServer's side (playing, connection counts, drops, reachability), the WebSocket
 * attempts StandInServer logs per token, GlobalCache.mWebSocketHasConnect and the toasts. The
 * @After destroys the service, resets GameSocketServer and makes it reachable again, so a failing
 * test cannot leave the next one offline.
 */
package com.fenredor.cloudgame.jx3.service;

import static com.fenredor.cloudgame.jx3.service.AppSteps.logIn;
import static com.fenredor.cloudgame.jx3.service.AppSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.NetWorkStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameApiServer;
import standin.GameSocketServer;
import standin.PassportServer;
import standin.StandInServer;
import standin.WeGameServer;
import standin.WhaleServer;

/** The game session's signalling: MyService and its WebSocket to the game backend's stand-in, after a login. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    /**
     * Seeded from nanoTime and raised once per test, so every test logs in a new passport, for
     * example player4567891 and then player4567892.
     */
    private static int next = (int) (System.nanoTime() % 10_000_000);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so it can be scanned while the receiver adds to it.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private String passport;
    private ServiceController<MyService> service;

    @BeforeClass
    public static void startTheStandIns() {
        WeGameServer.start();
        WhaleServer.start();
        PassportServer.start();
        GameApiServer.start();
        GameSocketServer.start();
    }

    @Before
    public void logInAndListen() {
        // The reset comes before the login, so connection counts start from zero for the new
        // passport.
        GameSocketServer.reset();
        passport = "player" + (++next);
        logIn(passport);
        // the server the player picked on the home screen, as it stores it
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("game_server_name_key", passport + "-电信一区-1001").apply();
        IntentFilter filter = new IntentFilter();
        // Only these three actions are recorded. received() returns the first intent of an action,
        // so a repeated broadcast does not replace it.
        for (String action : new String[]{"start_up_success", "finish202", "finish22"}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void stopTheService() {
        if (service != null) {
            service.destroy();
        }
        GameSocketServer.reset();
        GameSocketServer.setReachable(true);
    }

    @Test
    public void closingTheGameFreesTheSeatAndClosesTheScreens() {
        command("start_game");
        // The service starts a game and waits for the broadcast that the start-up succeeded,
        // before the close is sent.
        waitUntil(() -> received("start_up_success") != null);

        command("close_game");
        waitUntil(() -> received("finish202") != null);
        assertEquals("游戏运行进程已退出!", ShadowToast.getTextOfLatestToast());
        // After a close, GameSocketServer must no longer count the passport as playing.
        assertFalse(GameSocketServer.isPlaying(passport));
    }

    @Test
    public void aDroppedConnectionComesBack() {
        // Starts the service with no command, so it only opens its WebSocket.
        command(null);
        waitUntil(() -> GlobalCache.mWebSocketHasConnect == 1);

        GameSocketServer.drop(passport);
        // Two connections for this passport means the first one plus one reconnection, and the
        // flag must be back at 1.
        waitUntil(() -> GameSocketServer.connections(passport) == 2 && GlobalCache.mWebSocketHasConnect == 1);
        waitUntil(() -> "重连成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutANetworkTheServiceWaitsForItToComeBack() {
        // the screens that run beside the service watch the network with this receiver
        app.registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        command(null);
        waitUntil(() -> GlobalCache.mWebSocketHasConnect == 1);

        network(NetworkInfo.State.DISCONNECTED);
        // With the network reported down and the server unreachable, any reconnection attempt
        // would fail.
        GameSocketServer.setReachable(false);
        waitUntil(() -> "连接错误".equals(ShadowToast.getTextOfLatestToast()));
        // Counts the attempts when the error shows, waits three seconds of wall time while the
        // looper runs, then requires the count unchanged and the flag at 0. The service must wait
        // for the network instead of retrying.
        int attempts = attempts(GlobalCache.token);
        long end = System.nanoTime() + Duration.ofSeconds(3).toNanos();
        waitUntil(() -> System.nanoTime() > end);
        assertEquals(attempts, attempts(GlobalCache.token));
        assertEquals(0, GlobalCache.mWebSocketHasConnect);

        GameSocketServer.setReachable(true);
        network(NetworkInfo.State.CONNECTED);
        // The broadcast is sent after the network is marked connected, so the receiver reads the
        // new state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> GameSocketServer.connections(passport) == 2 && "重连成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSecondStartWhilePlayingIsRefused() {
        command("start_game");
        waitUntil(() -> received("start_up_success") != null);

        command("start_game");
        // A second start while the first game runs must be refused with finish22 and a toast.
        waitUntil(() -> received("finish22") != null);
        assertEquals("此账号已在服务端启动游戏，请稍后再试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionTheBackendRefusesIsTriedFourTimesThenTheScreensClose() {
        // The attempts are counted by this token, which no other test uses.
        GlobalCache.token = "ended" + passport; // a session the backend no longer holds
        command(null);

        waitUntil(() -> received("finish22") != null);
        long end = System.nanoTime() + Duration.ofSeconds(3).toNanos();
        waitUntil(() -> System.nanoTime() > end);
        // Exactly four attempts, and the three-second wait before this shows that no fifth one
        // follows finish22.
        assertEquals(4, attempts(GlobalCache.token));
    }

    /** The WebSocket connections asked for with this session's token. */
    private static int attempts(String token) {
        int count = 0;
        // StandInServer logs every "/websocket" request in this JVM. Filtering on the token query
        // parameter keeps only this session's requests.
        for (StandInServer.Call call : StandInServer.get().calls("/websocket")) {
            if (token.equals(call.query.get("token"))) {
                count++;
            }
        }
        return count;
    }

    /** Starts the service, or hands the running one a command (null: none), as the screens do after a login. */
    private void command(String name) {
        Intent intent = new Intent(app, MyService.class).putExtra("token", GlobalCache.token)
                .putExtra("name", GlobalCache.userName);
        if (name != null) {
            intent.putExtra(name, 1);
        }
        // The first call creates the service with start id 1. Later calls deliver the new intent
        // to the same instance with start id 2, as a second startService would.
        if (service == null) {
            service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        } else {
            service.withIntent(intent).startCommand(0, 2);
        }
    }

    private void network(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A WiFi NetworkInfo whose detailed state follows the given state, with subtype 0 and
        // marked available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private Intent received(String action) {
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

}
