/*
 * Shows a small overlay button above other apps that the user can drag up and down, and that
 * brings ActivityHome to the front when tapped. A client binds, takes the service from
 * ServiceBinder, and calls setActivity before addFloatView; addFloatView does nothing while that
 * activity is null or finishing. floatView and the shared flag Utils.mHasAddView together stop the
 * overlay from being added twice. removeFloatView clears both and runs on unbind and on destroy.
 * setCenterText only has an effect once addFloatView has inflated the layout.
 */
package com.fenredor.cloudgame.jx3.service;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.ActivityHome;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class FloatWindowService extends Service {
    RelativeLayout floatView;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    ImageButton floatButton;
    private TextView centerTextView;
    /**
     * Stays -1 until addFloatView reads the system status bar dimension; if that resource is not
     * found, the drag offset subtracts -1.
     */
    int statusBarHeight = -1;
    /**
     * Gates adding the overlay and every layout update: once this activity is finishing, the
     * window is no longer moved.
     */
    Activity activity;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind; it holds the service weakly, so getService can
        // return null after the service is gone.
        return  new ServiceBinder(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        removeFloatView();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Takes the overlay down as soon as clients unbind, not only when the service is
        // destroyed.
        removeFloatView();
        return super.onUnbind(intent);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow through reflection with the op code 10021 and this app's
     * uid and package, and returns true only for MODE_ALLOWED. Below KitKat appOpsManager stays
     * null, so getClass throws, the exception is caught, and the result is false.
     */
    private boolean hasFloatPermission() {
        AppOpsManager appOpsManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }
        try {
            Class<?> appOpsClazz = appOpsManager.getClass();
            Method checkMethod = appOpsClazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int modeInt = (int) checkMethod.invoke(appOpsManager, 10021, android.os.Process.myUid(), getPackageName());
            return modeInt == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("MainService", "not support");
        }
        return false;
    }

    public void removeFloatView() {
        try {
            // Removes only when both the view and the shared flag are set, then resets both so a
            // later addFloatView can add the view again.
            if (floatView != null && Utils.mHasAddView) {
                windowManager.removeView(floatView);
                floatView = null;
                Utils.mHasAddView = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFloatView() {
        // Either marker means an overlay already exists, so repeated calls add at most one view.
        if (floatView != null || Utils.mHasAddView) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; /// O版本加入新类型
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable: key input stays with the window underneath, while touches on the button
        // still arrive.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner, so (0, 0)
        // pins the button to that corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        layoutParams.y = 0;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        floatView = (RelativeLayout) inflater.inflate(R.layout.float_queue_layout,null);
        //必须先计算出floatView的高宽。
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatView.measure(measureSpec, measureSpec);
        int height = floatView.getMeasuredHeight();
        int width = floatView.getMeasuredWidth();
        layoutParams.width = width;
        layoutParams.height = height;
        //设置悬浮窗口长宽数据
        //注意，这里的width和height均使用px而非dp，

        try {
            // If addView throws, for example when overlay permission is missing, the flag stays
            // false and the listeners below are still attached to the view.
            if (!Utils.mHasAddView) {
                windowManager.addView(floatView, layoutParams);
                Utils.mHasAddView = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        floatView.measure(0, 0);

        // Looks up the platform's status_bar_height dimen; the drag code needs it to turn raw
        // screen y into window y.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        floatButton = floatView.findViewById(R.id.btn_float_queue);
        centerTextView = floatView.findViewById(R.id.tv_center_text);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("test", "imageButton1 onClick");
                Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Per-gesture state: the raw down position and whether the finger has stayed within the
        // tap threshold.
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;
            boolean isClick = true;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        isClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = motionEvent.getRawX() - downX;
                        float dy = motionEvent.getRawY() - downY;

                        // Moving more than 10 px on either axis turns the gesture into a drag; for
                        // example, down at (100,200) and then (105,215) gives dy = 15, so it is no
                        // longer a tap.
                        if (dx > 10 || dx < -10) {
                            isClick = false;
                        }

                        if (dy > 10 || dy < -10) {
                            isClick = false;
                        }

                        // The window follows the finger. y is raised by the status bar and by 30
                        // dp from Utils.dip2px: with rawY 500, a 72 px status bar and 90 px for 30
                        // dp, y = 338.
                        layoutParams.x = (int) motionEvent.getRawX();
                        layoutParams.y = (int) motionEvent.getRawY() - statusBarHeight - Utils.dip2px(getApplicationContext(), 30f);

                        try {
                            // Moves the window only while it is attached and the activity is still
                            // alive; layout errors are printed and the gesture continues.
                            if (floatView != null && Utils.mHasAddView && activity != null && !activity.isFinishing()) {
                                windowManager.updateViewLayout(floatView, layoutParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the button snaps back to the left edge and keeps the y it was
                        // dragged to.
                        layoutParams.x = 0;

                        try {
                            if (floatView != null && Utils.mHasAddView && activity != null && !activity.isFinishing()) {
                                windowManager.updateViewLayout(floatView, layoutParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A gesture with no move beyond 10 px counts as a tap and opens
                        // ActivityHome through a PendingIntent.
                        if (isClick) {
                            Log.e("test", "isClick = " + isClick + hasFloatPermission());
                            // A service context can only start an activity in a new task.
                            // CLEAR_TOP brings the existing home screen to the front instead of
                            // stacking another.
                            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
                // Every event is consumed, so this listener alone tells taps apart from drags.
                return true;
            }
        });
    }

    /**
     * Does nothing until addFloatView has found the text view.
     */
    public void setCenterText(String text) {
        if (centerTextView != null) {
            centerTextView.setText(text);
        }
    }

    /**
     * A static nested class holding a WeakReference, so the binder has no strong link back to the
     * service.
     */
    public static class ServiceBinder extends Binder {
        WeakReference<FloatWindowService> serviceRef;

        public ServiceBinder(FloatWindowService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        public FloatWindowService getService() {
            return serviceRef.get();
        }
    }
}
