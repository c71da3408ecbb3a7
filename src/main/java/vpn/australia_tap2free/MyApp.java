/*
 * Android application entry point: the constructor sets inherited delay and interval fields, and
 * onCreate runs the base setup, records the instance, applies configure's values, starts Firebase,
 * gives each non-main process its own WebView data suffix, then injects dependencies through the
 * Dagger component.
 */
package vpn.australia_tap2free;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.valtavo.lib.App;
import com.valtavo.lib.injection.AppComponent;
import com.valtavo.lib.injection.DaggerAppComponent;

public class MyApp extends App {

    public MyApp() {
        delayMillis = 0L;
        // three hours
        intervalMillis = 10800000L;
    }

    @Override
    public final void onCreate(){
        super.onCreate();
        instance = this;

        configure();

        //Firebase

        FirebaseApp.initializeApp(this);

        // Each non-main process needs its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // Any failure setting the suffix is swallowed, so startup continues without it.
            try {
            if (!getPackageName().equals(processName)) WebView.setDataDirectorySuffix(processName);

            } catch (Throwable e) {}
        }

        AppComponent.Builder builder = DaggerAppComponent.builder();
        builder.application(this);
        builder.build().inject(this);
    }

    @Override
    public final void configure(){
        // These values overwrite inherited fields each time configure is called.
        language="tr";versionName="3.179";debugEnabled=true;

    }


    @Override
    public final String getProcessName(App app) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) app.getSystemService( Context.ACTIVITY_SERVICE );
        // Matches this process's pid against the running processes and returns that name, or null
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }




}
