/* Host runner's Android side (see StoreHost): runs inside Robolectric. Not part of the program. */
package com.mj.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import stub.service.LeIntermodalHostService;
import stub.service.PaySSOHostService;

/** The device: a TV's 1920x1080 screen, of normal size for Android. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-normal-land-xxhdpi")
public class HostRun {

    private static final String LAUNCHER = "com.jy.app.store.tv.xx_tb_3in1.activity.MainActivity";

    /** The open activities, the foreground one last, and the request code each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int toastsShown;
    private boolean deny;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("host.log")) {
            ShadowLog.stream = System.out;
        }
        StubServer.start();
        installVendorServices();
        // The device's IMEI, which device auth reads.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
        // The device's media player: every address plays as a 10-second medium.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        String start = LAUNCHER;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<String> keys = new ArrayList<>();
        for (String arg : System.getProperty("host.args", "").split("\n")) {
            if (arg.startsWith("--start=")) {
                start = arg.substring("--start=".length());
            } else if (arg.startsWith("--extra=")) {
                String[] pair = arg.substring("--extra=".length()).split("=", 2);
                putExtra(intent, pair[0], pair[1]);
            } else if (arg.equals("--large")) {
                // A large screen, which the program takes for a pad (no permission asked, QR pay).
                RuntimeEnvironment.setQualifiers("+large");
            } else if (arg.equals("--deny")) {
                // The user allows neither the permissions asked nor the writing of settings.
                deny = true;
                Application app = RuntimeEnvironment.getApplication();
                shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                        AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
            } else if (!arg.isEmpty() && !arg.startsWith("--")) {
                keys.add(arg);
            }
        }
        if (start.equals(LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), start);
        open(intent, -1);
        settle("start " + start);
        for (String key : keys) {
            if (key.equals("LAUNCH")) {
                // The user starts the app again from the TV's launcher.
                open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), LAUNCHER), -1);
            } else if (stack.isEmpty()) {
                break;
            } else {
                press(key);
            }
            settle("key " + key);
        }
    }

    /** The TV's vendor services that the app binds: the LeTV intermodal service and the pay SSO service. */
    private static void installVendorServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        PackageInfo letv = new PackageInfo();
        letv.packageName = "com.letv.tvos.intermodal";
        shadowOf(app.getPackageManager()).installPackage(letv);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.letv.tvos.intermodal.service").setPackage(letv.packageName),
                new ComponentName(letv.packageName, LeIntermodalHostService.class.getName()),
                Robolectric.setupService(LeIntermodalHostService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY").setPackage("com.xiaomi.mitv.pay"),
                new ComponentName("com.xiaomi.mitv.pay", PaySSOHostService.class.getName()),
                Robolectric.setupService(PaySSOHostService.class).onBind(null));
    }

    @SuppressWarnings("unchecked")
    private static void putExtra(Intent intent, String key, String value) throws ClassNotFoundException {
        if (value.startsWith("@")) {
            // "@CLASS:JSON": a Serializable object of that class, made from the JSON (an enum from its name).
            int colon = value.indexOf(':');
            Class type = Class.forName(value.substring(1, colon));
            String json = value.substring(colon + 1);
            intent.putExtra(key, type.isEnum() ? Enum.valueOf(type, json) : (Serializable) JSON.parseObject(json, type));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d+i")) {
            intent.putExtra(key, Integer.parseInt(value.substring(0, value.length() - 1)));
        } else {
            intent.putExtra(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            // The current activity is paused and stopped before the new one is created, unlike
            // Android, which stops it only after the new activity has resumed.
            top().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Every start pushes a new activity, ignoring launch modes and intent flags, unlike
        // Android, which can reuse an existing activity or clear others for them.
        stack.add(Robolectric.buildActivity(type, intent));
        requestCodes.add(requestCode);
        top().setup();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private void press(String key) {
        Activity activity = top().get();
        if (key.equals("WAIT")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return;
        }
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        // The keys go to the window in front: an open dialog, else the activity.
        Dialog dialog = dialogOf(activity);
        Window.Callback target = dialog != null ? dialog : activity;
        boolean handled = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        handled |= target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        View focused = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView().findFocus();
        int direction = direction(code);
        // What ViewRootImpl does with an arrow key that no view handled: move the focus.
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    /** The activity's dialog in front, if one is open. */
    private static Dialog dialogOf(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                return dialog;
            }
        }
        return null;
    }

    private static int direction(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN: return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT: return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return View.FOCUS_RIGHT;
            default: return 0;
        }
    }

    /** Lets the app run (main looper and its background threads), follows activities, prints. */
    private void settle(String step) throws Exception {
        // Done once the main looper and the app's worker threads have been quiet for a while.
        for (int round = 0, quiet = 0; quiet < 5 && round < 300 && !stack.isEmpty(); round++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !workerAlive();
            // The app's clock goes with the wall clock, so delayed work (polling, timers) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answerPermissions();
            follow();
            quiet = idle ? quiet + 1 : 0;
            // As a window without touch mode does (a TV): nothing focused, the default view gets the focus.
            if (!stack.isEmpty() && top().get().getWindow().getDecorView().findFocus() == null) {
                top().get().getWindow().getDecorView().restoreDefaultFocus();
            }
            Thread.sleep(100);
        }
        print(step);
    }

    private static boolean workerAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    private void answerPermissions() {
        Activity activity = top().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (deny) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        System.out.println((deny ? "[host] denied " : "[host] allowed ") + String.join(", ", request.requestedPermissions));
        // The answer is delivered at once with no permission dialog, unlike Android, which shows
        // the system dialog and calls onRequestPermissionsResult only after the user responds.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts what the app started, and closes what finished, handing its result back. */
    private void follow() throws ClassNotFoundException {
        Activity activity = top().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Android records a start both for the activity and for the application.
        Intent fromApp = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null && fromApp != null) {
            started = new ShadowActivity.IntentForResult(fromApp, -1, null);
        }
        if (started != null && started.intent.getComponent() != null) {
            System.out.println("[host] " + activity.getClass().getSimpleName() + " starts "
                    + started.intent.getComponent().getClassName());
            open(started.intent, started.requestCode);
            return;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity open = stack.get(i).get();
            if (!open.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            int resultCode = shadowOf(open).getResultCode();
            Intent data = shadowOf(open).getResultIntent();
            ActivityController<? extends Activity> closing = stack.remove(i);
            requestCodes.remove(i);
            // The finished activity is stopped and destroyed before the one below it restarts and
            // resumes, unlike Android, which resumes the lower activity first and stops and
            // destroys the finished one afterwards.
            if (wasTop) {
                closing.pause().stop();
            }
            closing.destroy();
            StringBuilder extras = new StringBuilder();
            if (data != null && data.getExtras() != null) {
                for (String key : data.getExtras().keySet()) {
                    extras.append(' ').append(key).append('=').append(data.getExtras().get(key));
                }
            }
            System.out.println("[host] " + open.getClass().getSimpleName() + " closes, result " + resultCode + extras);
            // The result goes to the activity that started this one (the one below it).
            if (requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(new Intent().setComponent(open.getComponentName()), resultCode, data);
            }
            if (wasTop && !stack.isEmpty()) {
                top().restart().resume();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("[host] the app closed");
        }
    }

    private void print(String step) {
        System.out.println("---- after " + step);
        for (String call : StubServer.drainLog()) {
            System.out.println("  backend: " + call);
        }
        List<Toast> toasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = top().get();
        System.out.println("  screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "    ");
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isFocused() ? "> " : "") + ((TextView) view).getText());
        } else if (view.isFocused()) {
            System.out.println(indent + "> (focus on " + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
