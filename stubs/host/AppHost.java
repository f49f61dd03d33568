/*
 * Each activity is built with the very intent that started it, and the next one is taken from the
 * shadow application. When nothing starts at once, settle() runs the main looper for three seconds
 * so network answers can start one. An earlier screen is torn down only if it is finishing.
 * print() then walks the decor view and the shown dialogs whose base context is the last activity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.GameApiServer;
import standin.GameSocketServer;
import standin.PassportServer;
import standin.PublicPagesServer;
import standin.QuestionnaireServer;
import standin.WeGameServer;
import standin.WhaleServer;

/**
 * The start: runs the app in Robolectric as Android would. It starts the stand-in servers, then the
 * launcher activity from the manifest through the app's own Application, starts each activity the
 * app starts in turn, and prints the screen that shows: its visible texts and controls, and the
 * dialogs over it. Run by `mvn test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false`; the
 * normal test run leaves it out (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        WeGameServer.start();
        WhaleServer.start();
        PassportServer.start();
        GameApiServer.start();
        GameSocketServer.start();
        PublicPagesServer.start();
        QuestionnaireServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = null;
        while (intent != null) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("(the app starts " + name + ", which is not built yet)");
                break;
            }
            if (shown != null && shown.get().isFinishing()) {
                shown.pause().stop().destroy();
            }
            System.out.println("(started " + screen.getSimpleName() + ")");
            shown = Robolectric.buildActivity(screen, intent).setup();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                settle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        if (shown != null) {
            print(shown.get());
        }
    }

    /** Lets the app's network answers and posted work arrive for a few seconds. */
    private static void settle() throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(3).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                System.out.println("== dialog over it: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    /** Each visible view that shows something: texts, fields, buttons, boxes, pages. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            line = "[field: " + (field.getText().length() > 0 ? field.getText() : "(" + field.getHint() + ")") + "]";
        } else if (view instanceof CompoundButton) {
            line = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText();
        } else if (view instanceof TextView && view.isClickable()) {
            line = "[" + ((TextView) view).getText() + "]";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = ((TextView) view).getText().toString();
        } else if (view instanceof ImageButton) {
            line = "[" + view.getContentDescription() + "]";
        } else if (view instanceof WebView) {
            line = "(web page)";
        } else if (view instanceof ListView) {
            line = "(list of " + ((ListView) view).getCount() + ")";
        }
        if (line != null) {
            System.out.println(indent + line.replace("\n", "\n" + indent));
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
