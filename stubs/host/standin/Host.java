/*
 * Stand-in for the Android device that hosts the app, over Robolectric: it starts the activities
 * and services the app asks for (and destroys the ones that finish), fires its alarms when they
 * fall due, lets time pass, and does what a user does: allows what the app asks permission for,
 * on the screen: tap a view or menu item by its id name, type, press back, read the texts and take
 * a screenshot of every window.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.VpnService;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Host implements TestRule {

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The running services, by class. */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Host() {
        // Alarms go off when the clock reaches them.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /** As a test rule: after the test the app's activities and services end, as its process does. */
    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    for (ActivityController<? extends Activity> controller : controllers) {
                        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
                    }
                    for (Class<?> type : new ArrayList<>(services.keySet())) stopService(type);
                }
            }
        };
    }

    /**
     * Points the app's settings at a server: the backend (its stored reserve URLs), the speed-test
     * server, its server list, the services check and the service images; and the Firestore stand-in.
     */
    public static void pointAt(Context context, String baseUrl, String firestoreHost) {
        new Preferences(context).prefs.edit()
                .putString("key_reserve_urls", "{\"urls\":[\"" + baseUrl + "\"]}").commit();
        new SettingPreferences(context, new Gson()).getPrefs().edit()
                .putString("key_speed_test_url", baseUrl + "speed/")
                .putString("key_speed_test_servers_url", baseUrl + "speed/servers")
                .putString("key_services_check_url", baseUrl)
                .putString("key_service_images_url", baseUrl + "images-services/").commit();
        System.setProperty("FIRESTORE_EMULATOR_HOST", firestoreHost);
    }

    /** Installs apps that may use the network, by package name; the label is the last name part. */
    public void installApps(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.uid = 10100 + packageName.hashCode() % 1000;
            String label = packageName.substring(packageName.lastIndexOf('.') + 1);
            info.applicationInfo.nonLocalizedLabel = Character.toUpperCase(label.charAt(0)) + label.substring(1);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launched = start(intent);
        follow();
        return launched;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> previous = top();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            controller.setup();
            if (previous != null && !previous.get().isFinishing()) previous.pause().stop();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity that is not finishing. */
    public Activity current() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return controllers.get(i);
        }
        return null;
    }

    /** Lets the given time pass on the app's clock, running what falls due and what other threads post. */
    public void run(double seconds) {
        long steps = Math.round(seconds * 100);
        for (long i = 0; i < steps; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            follow();
        }
    }

    /** Starts the activities the app asked for, and destroys the ones that finished. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else if (next.filterEquals(VpnService.prepare(app))) {
                // The system's VPN confirmation: the user allows the app's VPN.
                shadowOf(current()).receiveResult(next, Activity.RESULT_OK, null);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The permission dialog: the user allows.
                String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
                shadowOf(current()).receiveResult(next, Activity.RESULT_OK, result);
            } else {
                System.out.println("[host] not handled: " + next);
            }
        }
        for (ActivityController<? extends Activity> controller : controllers) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) controller.pause().stop().destroy();
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) startService(next);
        while ((next = shadowOf(app).getNextStoppedService()) != null) stopService(serviceClass(next));
        for (Class<?> type : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(type).get()).isStoppedBySelf()) stopService(type);
        }
    }

    private static Class<?> serviceClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> type = (Class<? extends Service>) serviceClass(intent);
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(Class<?> type) {
        ServiceController<? extends Service> controller = services.remove(type);
        if (controller != null) controller.destroy();
    }

    /** The windows on the screen, bottom to top: the top activity's own and its dialogs. */
    public List<View> windows() {
        Activity top = current();
        List<View> views = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            if (view != null && view.isShown() && top != null
                    && (view == top.getWindow().getDecorView() || activityOf(view.getContext()) == top)) {
                views.add(view);
            }
        }
        return views;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int id(String idName) {
        return idName.startsWith("android:")
                ? app.getResources().getIdentifier(idName.substring(8), "id", "android")
                : app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    /** The view with this id name ("android:" before a framework id) in the top-most window that has one. */
    public View find(String idName) {
        int id = id(idName);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** Taps the view with this id name (a disabled one does nothing), else the current activity's menu item. */
    public void tap(String idName) {
        View view = find(idName);
        if (view != null) {
            if (view.isEnabled()) view.performClick();
        } else {
            int id = id(idName);
            if (id == 0 || !shadowOf(current()).clickMenuItem(id)) {
                throw new IllegalArgumentException("Nothing to tap: " + idName);
            }
        }
        run(0.1);
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("No text field: " + idName);
        ((EditText) view).setText(text);
        run(0.1);
    }

    /** Presses back in the top window. */
    public void back() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(0.1);
    }

    /** The texts shown, top window first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) collect(windows.get(i), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(screen * 95 / 100, View.MeasureSpec.EXACTLY);
    }

    /** Draws every window where it stands on the screen into a PNG. */
    public void screenshot(String file) throws IOException {
        List<View> windows = windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            canvas.save();
            if (i > 0) {
                // A window above the activity: sized by its layout params (a dialog that wraps its
                // content is at least 95% of a portrait screen wide, as the dialog themes ask) and
                // centred, as the window manager places a dialog.
                canvas.drawColor(Color.argb(110, 0, 0, 0));
                ViewGroup.LayoutParams params = window.getLayoutParams();
                int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST)
                        : spec(params.height, bitmap.getHeight());
                window.measure(spec(params.width, bitmap.getWidth()), height);
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
