/*
 * Part of the start (see Start): stands in for the device's screen. Under Robolectric it launches the
 * chosen activity, lets the app run (looper time for timers, real time for network replies), follows
 * the activities the app starts, prints each screen (activity, visible texts, open dialogs) and draws
 * it into target/screens/NN-Activity.png. Run through Start, not as a test of the build.
 */
package com.telrolia.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolia.host.server.EcloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(StartRun.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private static final int MAX_ROUNDS = 60;
    private static final int QUIET_ROUNDS = 6;

    /** Robolectric with the Application the start picked (a module's DebugApplication, or the manifest's). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::config).build());
        }

        @SuppressWarnings("unchecked")
        private static Config config() {
            String application = Start.application(System.getProperty(Start.MODULE, ""));
            try {
                return new Config.Builder().setApplication(
                        (Class<? extends Application>) Class.forName(application, false, Runner.class.getClassLoader())).build();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private int screens;

    @Test
    public void run() throws Exception {
        System.out.println("[start] stand-in server at " + EcloudServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        String launcher = Start.launcher(System.getProperty(Start.MODULE, ""));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, launcher);
        File[] old = new File(System.getProperty("user.dir"), "target/screens").listFiles();
        for (File png : old == null ? new File[0] : old) {
            png.delete();
        }
        launch(main);
        String last = "";
        for (int round = 0, quiet = 0; round < MAX_ROUNDS && quiet < QUIET_ROUNDS && !task.isEmpty(); round++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity top = task.get(task.size() - 1).get();
            String screen = describe(top);
            if (!screen.equals(last)) {
                print(top, screen);
                last = screen;
                quiet = 0;
            } else {
                quiet++;
            }
            if (next != null) {
                launch(next);
                quiet = 0;
            } else if (top.isFinishing()) {
                task.remove(task.size() - 1).pause().stop().destroy();
                if (!task.isEmpty()) {
                    task.get(task.size() - 1).restart().resume();
                }
            }
        }
        System.out.println(task.isEmpty() ? "[start] the app closed" : "[start] the app is idle");
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!task.isEmpty()) {
                task.remove(task.size() - 1).pause().stop().destroy();
            }
        }
        for (int i = task.size() - 1; i >= 0; i--) {
            if (task.get(i).get().isFinishing()) {
                task.remove(i).pause().stop().destroy();
            } else if (i == task.size() - 1) {
                task.get(i).pause().stop();
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] launching " + type.getName());
        task.add(Robolectric.buildActivity(type, intent).setup());
    }

    private static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), screen, "  ");
        for (Dialog dialog : dialogs(activity)) {
            screen.append("  dialog:\n");
            texts(dialog.getWindow().getDecorView(), screen, "    ");
        }
        return screen.toString();
    }

    /** The dialogs open over the activity. */
    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> open = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                open.add(dialog);
            }
        }
        return open;
    }

    private static void texts(View view, StringBuilder into, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                into.append(indent).append(text.toString().replace("\n", " / ")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into, indent);
            }
        }
    }

    /** Prints the screen and draws it, open dialogs centred on a dimmed activity, into a PNG. */
    private void print(Activity activity, String screen) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs(activity)) {
            View view = dialog.getWindow().getDecorView();
            if (view.getWidth() > 0) {
                canvas.drawColor(Color.argb(0x99, 0, 0, 0));
                canvas.save();
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print("[start] screen " + screens + ": " + screen);
        System.out.println("  (" + png + ")");
    }
}
