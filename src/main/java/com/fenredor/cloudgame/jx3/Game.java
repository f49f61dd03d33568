/*
 * Runs one streamed game session on screen and ends it when the stream fails or the player leaves.
 * onCreate builds the views and the dialogs that are reused for the whole session, registers the
 * broadcast receiver and sets up the bridge with its renderers. The connection itself waits until
 * the surface exists and then runs on its own thread. The bridge reports progress through the
 * ConnectionListener methods, which switch to the UI thread before they touch any view. Touches
 * and keys go straight to the bridge. The broadcasts from the stream open dialogs, file pickers
 * and Alipay or WeChat payments. onDestroy and surfaceDestroyed are where the connection is
 * stopped.
 */
package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenredor.cloudgame.jx3.binding.audio.StreamAudioRenderer;
import com.fenredor.cloudgame.jx3.binding.input.virtual_controller.VirtualController;
import com.fenredor.cloudgame.jx3.binding.input.virtual_controller.VirtualControllerLayouts;
import com.fenredor.cloudgame.jx3.binding.video.StreamVideoRenderer;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.core.nvstream.ConnectionListener;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.service.MyService;
import com.fenredor.cloudgame.jx3.ui.ChatInputDialog;
import com.fenredor.cloudgame.jx3.ui.CommonTipsDialog;
import com.fenredor.cloudgame.jx3.ui.ContentDialog;
import com.fenredor.cloudgame.jx3.ui.GameQualityDialog;
import com.fenredor.cloudgame.jx3.ui.RechargeDialog;
import com.fenredor.cloudgame.jx3.ui.ServerNoticeDialog;
import com.fenredor.cloudgame.jx3.ui.TipsDialog;
import com.fenredor.cloudgame.jx3.utils.PayResult;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The game screen. It shows the stream of the game the server started for the player (extras ip,
 * rtspPort, ctrlPort and token; signHost, signPort and peerName when the stream goes through
 * signalling), sends the player's touches, keys and on-screen controls to it through
 * FenredorCloudGameBridge, and opens what the stream asks for in the bridge's broadcasts.
 */
public class Game extends Activity implements ConnectionListener, SurfaceHolder.Callback {
    /**
     * Request code that pickFile uses to start the picker. onActivityResult ignores results that
     * carry any other code, so other activities' results never start a file import.
     */
    private static final int REQUEST_PICK_FILE = 1001;
    // statistics reports in a row with a long round trip or packet loss before the tip shows
    private static final int POOR_REPORTS = 3;
    /**
     * countPoorReports compares with a strict greater-than. A round trip of exactly 100 ms, or a
     * loss of exactly 5 percent, therefore counts as a good report and resets its run.
     */
    private static final float POOR_RTT_MS = 100;
    private static final float POOR_LOSS_PERCENT = 5;
    // the third argument the on-screen keys send keyboard keys with
    private static final byte KEY_SOURCE = 10;

    // reached by the in-game dialogs through their context
    public EditText mEd;
    public View mTopTipsView;
    public TextView mTvFloatPic;
    /**
     * Counts of consecutive poor statistics reports, one for delay and one for loss. Any good
     * report sets its counter back to zero.
     */
    public int mStatisticalDelayTime;
    public int mStatisticalLossTime;
    public RechargeDialog mGameRechargeDialogView;

    private SurfaceView mStreamView;
    private View mLoadingLayout;
    private View mFloatMenu;
    private TextView mTvStage;
    private Button mBtnKeys;
    private VirtualController mVirtualController;
    private GameQualityDialog mGameQualityDialogView;
    private ChatInputDialog mChatInputDialogView;
    private TipsDialog mTipsDialogView;
    private CommonTipsDialog mCommonTipsDialogView;
    private ContentDialog mExitDialogView;
    private ServerNoticeDialog mServerNoticeDialogView;
    private BridgeReceiver mBridgeReceiver;
    /**
     * Chosen once in onCreate and passed both to the video renderer and to the connection start,
     * so the decoder and the requested stream always use the same codec.
     */
    private int videoFormat;
    /**
     * Touched only by the surface callbacks on the UI thread. It stops a second surfaceCreated
     * from opening another connection while one is running, and it lets a new surface start a
     * fresh connection after the old surface was destroyed.
     */
    private boolean mConnectionStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalCache.mIsInGame = 2; // the app's state: in a game, wherever the game was opened from
        // Android only accepts requestWindowFeature before content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game);

        mStreamView = findViewById(R.id.surface_view);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mTvStage = findViewById(R.id.tv_stage);
        mTopTipsView = findViewById(R.id.tv_top_tips);
        mFloatMenu = findViewById(R.id.float_menu);
        mTvFloatPic = findViewById(R.id.tv_float_pic);
        mBtnKeys = findViewById(R.id.btn_float_keys);

        // Each dialog is built once here and only shown or dismissed afterwards, so any fields it
        // holds carry over from one opening to the next.
        mGameQualityDialogView = new GameQualityDialog(this, true, true, 0.5f);
        mTipsDialogView = new TipsDialog(this, true, true);
        mCommonTipsDialogView = new CommonTipsDialog(this, true, true);
        mServerNoticeDialogView = new ServerNoticeDialog(this, true, true);
        View chatView = LayoutInflater.from(this).inflate(R.layout.game_chat_input_layout, null);
        // mEd is looked up inside the chat layout before that layout is handed to ChatInputDialog.
        // server_input_content can then write into the same box the dialog displays.
        mEd = chatView.findViewById(R.id.ed_test);
        mChatInputDialogView = new ChatInputDialog(this, chatView, true, true);
        View exitView = LayoutInflater.from(this).inflate(R.layout.game_exit_layout, null);
        mExitDialogView = new ContentDialog(this, exitView, true, true);
        mGameRechargeDialogView = new RechargeDialog(this, true, true, new Handler(Looper.getMainLooper()));
        exitView.findViewById(R.id.btn_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialogView.dismiss();
            }
        });
        exitView.findViewById(R.id.btn_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window does not outlive the
                // activity.
                mExitDialogView.dismiss();
                // the server keeps the seat until the game is closed there, as the start-up screen's back does
                Intent serviceIntent = new Intent(Game.this, MyService.class);
                serviceIntent.putExtra("token", GlobalCache.token);
                serviceIntent.putExtra("name", GlobalCache.userName);
                serviceIntent.putExtra("close_game", 1);
                // From API 26 an app may not start a plain background service while it is not in
                // the foreground, so the foreground variant is used on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
                finish();
            }
        });

        // sendTouch always returns true. The stream view therefore consumes every gesture and
        // receives all its later events.
        mStreamView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return sendTouch(view, event);
            }
        });
        mTopTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityTips();
            }
        });
        mTvFloatPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQualityDialog();
            }
        });
        findViewById(R.id.btn_float_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialogView.show();
            }
        });
        mVirtualController = new VirtualController(this, (RelativeLayout) findViewById(R.id.controller_layout));
        VirtualControllerLayouts.arrangeDefaultLayout(mVirtualController, this);
        VirtualControllerLayouts.loadControllerLayout(mVirtualController, this);
        mBtnKeys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows what the next tap will do: the edit label while the controls are
                // Active, and the save label in any other mode.
                mVirtualController.switchMode();
                mBtnKeys.setText(mVirtualController.getControllerMode() == VirtualController.ControllerMode.Active
                        ? R.string.game_keys_edit : R.string.game_keys_save);
            }
        });

        mBridgeReceiver = new BridgeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the actions listed here reach the receiver. An action added to the receiver's
        // switch must also be added to this list, or its broadcast never arrives.
        for (String action : new String[]{"get_copy_string", "show_webView", "show_yundian_warning", "show_file_pick",
                "show_import_file_pick", "show_image_pick", "show_screenController_IME", "hide_IME",
                "server_input_content", "play_click_vibrate", "refresh_tips", "show_yundian_charge", "wechat_success",
                "wechat_failed", "show_window", "game_load_failed"}) {
            filter.addAction(action);
        }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within the app.
        // ContextCompat applies the flag only on versions that support it.
        ContextCompat.registerReceiver(this, mBridgeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // H.265 when chosen, or left to the app and the device decodes it
        PrefConfig prefConfig = PrefConfig.readPreferences(this);
        // Example: a preference of -1 gives H.265. A preference of 0 gives H.265 only when
        // GlobalCache.mIsSupportH265 is set, and H.264 otherwise. Any other value, such as 1,
        // gives H.264.
        videoFormat = prefConfig.videoFormat == -1 || (prefConfig.videoFormat == 0 && GlobalCache.mIsSupportH265)
                ? FenredorCloudGameBridge.VIDEO_FORMAT_H265 : FenredorCloudGameBridge.VIDEO_FORMAT_H264;
        // The context, the renderers and this listener are handed to the bridge before the surface
        // exists, so they are in place when surfaceCreated starts the connection.
        FenredorCloudGameBridge.setContext(getApplicationContext());
        FenredorCloudGameBridge.setupBridge(new StreamVideoRenderer(mStreamView.getHolder(), videoFormat),
                new StreamAudioRenderer(), this);
        mStreamView.getHolder().addCallback(this);
        // a failed load the server told of before this screen opened
        if (GlobalCache.gameLoadFailed == 1) {
            // The flag is cleared before loadFailed runs, so the next game screen does not report
            // the same failure again.
            GlobalCache.gameLoadFailed = 0;
            loadFailed();
        }
    }

    /** The server could not load the game: the player is told, and the game screen closes. */
    private void loadFailed() {
        Toast.makeText(this, R.string.load_failed_tips, Toast.LENGTH_LONG).show();
        // finish leads to onDestroy, which unregisters the receiver and stops the bridge. This is
        // the same teardown whether the failure was known at creation or arrived by broadcast.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first so that no broadcast is handled while the bridge is being torn
        // down. The connection is stopped before cleanupBridge releases the bridge.
        unregisterReceiver(mBridgeReceiver);
        FenredorCloudGameBridge.stopConnection();
        FenredorCloudGameBridge.cleanupBridge();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // startConnection runs only when no connection is marked as started, so a repeated
        // surfaceCreated cannot open a second stream.
        if (!mConnectionStarted) {
            mConnectionStarted = true;
            startConnection();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mConnectionStarted) {
            mConnectionStarted = false;
            // Losing the surface stops the stream, because the video renderer draws into that
            // surface. If the surface is created again, the connection starts over.
            FenredorCloudGameBridge.stopConnection();
        }
    }

    /**
     * The control and stream addresses go in the session ids, the token in the certificates;
     * startConnection blocks until the stream runs or fails, so it runs on its own thread.
     */
    private void startConnection() {
        final Intent intent = getIntent();
        final PrefConfig prefConfig = PrefConfig.readPreferences(this);
        // The stream size is read from the preferences when the connection starts, not when the
        // screen is created.
        final int[] size = streamSize(prefConfig.resolution);
        final String ip = intent.getStringExtra("ip");
        // A missing token becomes the empty string. A missing signHost leaves signal empty;
        // otherwise it becomes host:port/peer, for example host h, port 7000 and peer p give
        // "h:7000/p".
        final String token = intent.getStringExtra("token") == null ? "" : intent.getStringExtra("token");
        final String signal = intent.getStringExtra("signHost") == null ? "" : intent.getStringExtra("signHost") + ":"
                + intent.getStringExtra("signPort") + "/" + intent.getStringExtra("peerName");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The size goes in twice: once as text such as "1280x720" and once as separate
                // width and height. Frame rate, picture setting and click rate come from the same
                // PrefConfig read.
                FenredorCloudGameBridge.startConnection(ip + ":" + intent.getStringExtra("ctrlPort"), token,
                        size[0] + "x" + size[1], ip + ":" + intent.getStringExtra("rtspPort"), token, GlobalCache.userName, signal,
                        size[0], size[1], 0, prefConfig.fps, GlobalCache.picture, prefConfig.clickCodeRate, 1024, true, false,
                        FenredorCloudGameBridge.AUDIO_CONFIGURATION_STEREO, videoFormat, new byte[16], new byte[16], 0, 0, 1, 0);
            }
        }, "stream-connection").start();
    }

    /**
     * "auto" is the size worked out for this screen; "720p" and the like are 16:9 at that height.
     */
    private static int[] streamSize(String resolution) {
        try {
            // Example: "720p" becomes 720, and 720*16/9 gives a width of 1280. For "480p",
            // 480*16/9 is 853 in integer division, and /2*2 rounds it down to the even width 852.
            int height = Integer.parseInt(resolution.replace("p", ""));
            return new int[]{height * 16 / 9 / 2 * 2, height};
        } catch (NumberFormatException e) {
            // Anything that does not parse as a number, such as "auto", falls back to the width
            // and height stored in MyApplicationLike.
            return new int[]{MyApplicationLike.mWidth, MyApplicationLike.mHeigth};
        }
    }

    @Override
    public void stageStarting(final String stage) {
        // Listener calls can come from the connection thread, so views are changed only through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvStage.setText(getString(R.string.conn_establishing_msg, stage));
            }
        });
    }

    @Override
    public void stageComplete(String stage) {
    }

    @Override
    public void stageFailed(final String stage, long errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error code is not shown to the player. Any failed stage ends the session,
                // because finish runs onDestroy and its teardown.
                Toast.makeText(Game.this, getString(R.string.conn_error_msg, stage), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void connectionStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading layer disappears and the floating menu appears only once the stream
                // is running, so the menu cannot be used while the connection is still being made.
                mLoadingLayout.setVisibility(View.GONE);
                mFloatMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void connectionTerminated(long errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Game.this, R.string.conn_terminated_msg, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void connectionStatusUpdate(int connectionStatus) {
    }

    @Override
    public void connectionStateUpdate(int connectionState) {
    }

    @Override
    public void rumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
    }

    /**
     * Every finger of the touch, its place as a share of the screen, its pressure in percent and
     * its tool type.
     */
    private boolean sendTouch(View view, MotionEvent event) {
        int count = event.getPointerCount();
        float[] xs = new float[count];
        float[] ys = new float[count];
        int[] pressures = new int[count];
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            // Coordinates are sent as fractions of the view's size; for example, x = 960 on a
            // 1920-wide view gives 0.5. Math.max keeps a zero-sized view from producing infinite
            // or NaN values. Pressure 0.42 is sent as 42.
            xs[i] = event.getX(i) / Math.max(1, view.getWidth());
            ys[i] = event.getY(i) / Math.max(1, view.getHeight());
            pressures[i] = (int) (event.getPressure(i) * 100);
            types[i] = event.getToolType(i);
        }
        // getActionMasked removes the pointer-index bits, so a second finger going down arrives as
        // the plain pointer-down code whichever finger it is.
        FenredorCloudGameBridge.sendToucheEvent(event.getActionMasked(), count, xs, ys, pressures, types);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that isGameKey rejects go to the framework. Back therefore still reaches
        // onBackPressed, and the volume keys keep working on the device.
        if (!isGameKey(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        // The second argument is 1 for key down. The last argument is 1 only for auto-repeated
        // presses, where getRepeatCount is above zero.
        FenredorCloudGameBridge.sendKeyboardInputForCount((short) keyCode, (byte) 1, KEY_SOURCE,
                (byte) (event.getRepeatCount() > 0 ? 1 : 0));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isGameKey(keyCode)) {
            return super.onKeyUp(keyCode, event);
        }
        // Key up always sends 0 for both the state and the repeat flag.
        FenredorCloudGameBridge.sendKeyboardInputForCount((short) keyCode, (byte) 0, KEY_SOURCE, (byte) 0);
        return true;
    }

    // back asks to leave the game, the volume keys stay with the device
    private static boolean isGameKey(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; only the confirm button in the exit dialog
        // does.
        mExitDialogView.show();
    }

    private void showQualityDialog() {
        mGameQualityDialogView.show();
        // The selection is refreshed after show, so the dialog reflects the current quality each
        // time it opens.
        mGameQualityDialogView.refreshQualitySelection();
    }

    private void showQualityTips() {
        mTipsDialogView.show();
        mTipsDialogView.setMessage(getString(R.string.game_quality_ask));
        // Both buttons are set again on every opening. Each listener only dismisses the dialog,
        // and the right one then opens the quality dialog.
        mTipsDialogView.setLeftButton(getString(R.string.game_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsDialogView.dismiss();
            }
        });
        mTipsDialogView.setRightButton(getString(R.string.game_quality_switch), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsDialogView.dismiss();
                showQualityDialog();
            }
        });
    }

    private void countPoorReports() {
        // Example: round trips of 120, 130 and 90 ms push the delay counter to 1, then 2, then
        // back to 0, and no tip appears. Three reports above 100 in a row reach 3 and show it.
        mStatisticalDelayTime = FenredorCloudGameBridge.NET_RTT > POOR_RTT_MS ? mStatisticalDelayTime + 1 : 0;
        mStatisticalLossTime = FenredorCloudGameBridge.PACKET_LOSS_RATE > POOR_LOSS_PERCENT ? mStatisticalLossTime + 1 : 0;
        if (mStatisticalDelayTime >= POOR_REPORTS || mStatisticalLossTime >= POOR_REPORTS) {
            // This class only ever makes the tip visible and never hides it again.
            mTopTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The in-game recharge's Alipay order: Alipay's pay call blocks until its page closes, so it
     * runs on its own thread; the answer goes to the recharge dialog, a paid one to the pay report.
     */
    public void payV2(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument to payV2 is passed as true. PayResult wraps the map that the
                // blocking call returns.
                final PayResult result = new PayResult(new PayTask(Game.this).payV2(orderInfo, true));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the result status "9000" counts as paid. Every other status shows
                        // the unpaid message.
                        boolean paid = TextUtils.equals(result.getResultStatus(), "9000");
                        mGameRechargeDialogView.showPayStatus(getString(R.string.home_alipay),
                                getString(paid ? R.string.recharge_paid : R.string.recharge_unpaid));
                        if (paid) {
                            PayInfo payInfo = new PayInfo();
                            payInfo.setCurrency("CNY");
                            // The amount and order id are read from the recharge dialog when the
                            // answer arrives, so they must still hold the values of this order at
                            // that moment.
                            payInfo.setMoney(mGameRechargeDialogView.paidAmount);
                            payInfo.setGameTradeNo(mGameRechargeDialogView.orderId);
                            WhaleSDK.instance().onPayFinish(payInfo);
                        }
                    }
                });
            }
        }).start();
    }

    /** The in-game recharge's WeChat order, to the WeChat app; its answer comes back as wechat_success or wechat_failed. */
    public void payByWechat(String appid, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // The request only hands the order to WeChat. Whether it was paid comes back later as one
        // of the two broadcasts handled by BridgeReceiver.
        WXAPIFactory.createWXAPI(this, GlobalCache.WX_APP_ID).sendReq(req);
    }

    private void pickFile(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits the picker to content that openInputStream can read.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * The picked file is copied into the files the stream exchanges (data_file) and named to the
     * stream; a pick given up is told too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_FILE) {
            return;
        }
        // A cancelled pick may return a null intent, so both a null intent and a missing URI are
        // reported to the stream as a cancelled import.
        Uri uri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || uri == null) {
            FenredorCloudGameBridge.sendCancelImportFile();
            return;
        }
        // getName keeps only the last name of the path segment, so the copy lands directly in
        // data_file; a segment "docs/face.dat" becomes "face.dat". FileOutputStream truncates any
        // existing file with that name.
        File file = new File(getExternalFilesDir("data_file"), new File(uri.getLastPathSegment()).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // The loop reads in 8 KB blocks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy is reported to the stream in the same way as a cancelled pick.
            FenredorCloudGameBridge.sendCancelImportFile();
            return;
        }
        // The path is encoded with the platform's default charset before it is sent to the bridge.
        FenredorCloudGameBridge.sendImportFileToServer(file.getAbsolutePath().getBytes(), file.getName());
    }

    private class BridgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "get_copy_string":
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The text comes from the stream's content extra and replaces the device's
                    // primary clip.
                    clipboard.setPrimaryClip(ClipData.newPlainText("content", intent.getStringExtra("content")));
                    break;
                case "show_webView":
                    Intent page = new Intent(Game.this, WebViewActivity.class);
                    page.putExtra("url", intent.getStringExtra("url"));
                    startActivity(page);
                    break;
                case "show_yundian_warning":
                    mCommonTipsDialogView.show();
                    mCommonTipsDialogView.setLeftButton(getString(R.string.game_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCommonTipsDialogView.dismiss();
                        }
                    });
                    break;
                case "show_file_pick":
                case "show_import_file_pick":
                    // Both pick actions open the same picker for any file type. Only
                    // show_image_pick narrows it to images.
                    pickFile("*/*");
                    break;
                case "show_image_pick":
                    pickFile("image/*");
                    break;
                case "show_screenController_IME":
                    mChatInputDialogView.show();
                    break;
                case "hide_IME":
                    // The dialog is dismissed only if it is showing, so a hide request for a
                    // closed box does nothing.
                    if (mChatInputDialogView.isShowing()) {
                        mChatInputDialogView.dismiss();
                    }
                    break;
                case "server_input_content":
                    // the server's input box, in the GBK the text goes to it in
                    byte[] content = intent.getByteArrayExtra("inputContent");
                    // The length is clamped to the array, so a contentLen of 10 with only 6 bytes
                    // decodes 6 bytes. A missing contentLen decodes nothing.
                    String text = new String(content, 0, Math.min(content.length, intent.getIntExtra("contentLen", 0)),
                            Charset.forName("GBK"));
                    mEd.setText(text);
                    // The cursor is clamped to the text: position 20 in a 3-character text becomes
                    // 3, and a negative position becomes 0.
                    mEd.setSelection(Math.max(0, Math.min(intent.getIntExtra("cursorPos", 0), text.length())));
                    break;
                case "play_click_vibrate":
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(intent.getIntExtra("time", 0));
                    break;
                case "refresh_tips":
                    // Each refresh_tips broadcast counts as one statistics report, judged on the
                    // bridge's current NET_RTT and PACKET_LOSS_RATE.
                    countPoorReports();
                    break;
                case "show_yundian_charge":
                    mGameRechargeDialogView.show();
                    mGameRechargeDialogView.switchPayMode(false);
                    break;
                case "wechat_success":
                case "wechat_failed":
                    // Both WeChat answers share this branch, and only the action name decides
                    // between the paid and unpaid messages.
                    mGameRechargeDialogView.showPayStatus(getString(R.string.home_wechat), getString(
                            intent.getAction().equals("wechat_success") ? R.string.recharge_paid : R.string.recharge_unpaid));
                    break;
                case "show_window":
                    mServerNoticeDialogView.show();
                    // The dialog is shown before its text is set, so the notice text is filled in
                    // after it opens.
                    mServerNoticeDialogView.setNoticeText(intent.getStringExtra("data"));
                    break;
                case "game_load_failed":
                    loadFailed();
                    break;
                default:
                    break;
            }
        }
    }
}
