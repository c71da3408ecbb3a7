/*
 * One class implements many single-method callback interfaces, and the int type fixed at
 * construction picks the behaviour inside the methods that switch on it: accept, create, extract,
 * onFailure and test. The other methods ignore type and act the same for every instance:
 * corner-size clamping, turning a crash report into bytes, text length counting, window-inset
 * handling and a fetch continuation. A given number means different things in different methods,
 * so type 13 logs in accept but builds a sessions component in create. The instance holds no state
 * beyond the final type; its side effects land on other objects, such as App.errorOccurred or the
 * DrawerLayout passed in.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.QuestionListAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.nio.charset.Charset;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Response;

public final class ServerClickListener
    implements OnApplyWindowInsetsListener,
        ShapeAppearanceModel.CornerSizeUnaryOperator,
        TextInputLayout.LengthCounter,
        LibraryVersionComponent.VersionExtractor,
        OnFailureListener,
        Transformer,
        SuccessContinuation,
        FirebaseAppLifecycleListener,
        Consumer,
        Predicate,
        ErrorProDialog.ContactSupportListener,
        QuestionListAdapter.OnItemClickListener,
        ComponentFactory {
    // Selects which callback behaviour this instance performs
    public final int type;

    /**
     * No range check: any int is accepted, and a value that no case names falls to the default
     * branch of each switch.
     */
    public ServerClickListener(int type) {
        this.type = type;
    }

    /**
     * Only absolute sizes get wrapped, in a ClampedCornerSize built from their field a; any other
     * kind of CornerSize comes back as the same object.
     */
    @Override
    public final CornerSize apply(CornerSize cornerSize) {
        int i = MaskableFrameLayout.d;
        if (!(cornerSize instanceof AbsoluteCornerSize)) {
            return cornerSize;
        }
        return new ClampedCornerSize(((AbsoluteCornerSize) cornerSize).a);
    }

  /**
   * Every case casts obj, so a payload of the wrong class for the chosen type throws
   * ClassCastException. Only cases 13, 18, 21, 22 and 24 do more than the cast and a static read.
   */
  @Override
  public final void accept(Object obj) {
    Throwable throwable;
    switch (this.type) {
      case 11:
        throwable = (Throwable) obj;
        return;
      case 25:
        throwable = (Throwable) obj;

        String TAG = App.TAG;
        break;
      case 13:
        throwable = (Throwable) obj;

        int i = BannerActivity.staticCode;
        Log.d("BannerActivity", throwable.toString());
        return;
      case 22:
        ((Throwable) obj).printStackTrace();
        return;
      case 21:
        // Logs only whether the Retrofit response succeeded; for example, a 500 reply logs
        // "sendConnectionError: false".
        Log.d("DashboardPresenterImpl", "sendConnectionError: " + ((Response) obj).isSuccessful());
        return;

      case 18:
        Log.d("DashboardPresenterImpl", ((Throwable) obj).toString());
        return;

      case 19:
        Boolean bool = (Boolean) obj;
        return;
    
      case 20:
        throwable = (Throwable) obj;
        return;
      case 23:
        throwable = (Throwable) obj;

        String tag = App.TAG;
        return;
      case 24:
        throwable = (Throwable) obj;

        // Sets a process-wide flag on App that other code can read; nothing here clears it again.
        App.errorOccurred = true;
        return;
      default:
        throwable = (Throwable) obj;
        break;
    }
  }

  /**
   * Converts the report to a string with CrashlyticsReportJsonTransform.a.b and returns that
   * string's UTF-8 bytes; an obj that is not a CrashlyticsReport throws ClassCastException.
   */
  @Override
  public final Object apply(Object obj) {
    CrashlyticsReport crashlyticsReport = (CrashlyticsReport) obj;
    // Calling getClass on c throws NullPointerException if that static is still null, and has no
    // other effect.
    DataTransportCrashlyticsReportSender.c.getClass();
    return CrashlyticsReportJsonTransform.a.b(crashlyticsReport).getBytes(Charset.forName("UTF-8"));
  }

  /**
   * A null Editable counts as 0; otherwise the result is its character count, so "abc" gives 3.
   */
  @Override
  public final int countLength(Editable editable) {
    int[][] iArr = TextInputLayout.U0;
    return editable != null ? editable.length() : 0;
  }

  /**
   * Types 1 to 3 return the executors held in ExecutorsRegistrar's Lazy fields a, c and b, in that
   * order, and type 4 returns the UiExecutor singleton. Any type above 14, or below 0, falls to
   * FirebaseSessionsRegistrar.f.
   */
  @Override
  public final Object create(ComponentContainer componentContainer) {
    int i = this.type;
    switch (i) {
      case 0:
        return AbtRegistrar.a(componentContainer);
      case 1:
        return (ScheduledExecutorService)
            ExecutorsRegistrar.a.get();
      case 2:
        return (ScheduledExecutorService)
            ExecutorsRegistrar.c.get();
      case 3:
        return (ScheduledExecutorService)
            ExecutorsRegistrar.b.get();
      case 4:
        Lazy lazy = ExecutorsRegistrar.a;
        return UiExecutor.INSTANCE;
      case 5:
        return TransportRegistrar.b(componentContainer);
      case 6:
        return TransportRegistrar.c(componentContainer);
      case 7:
        return TransportRegistrar.a(componentContainer);
      case 8:
        return FirebaseInstallationsRegistrar.a(componentContainer);
      case 9:
        return DefaultUserAgentPublisher.b(componentContainer);
      case 10:
        return FirebaseSessionsRegistrar.d(componentContainer);
      case 11:
        return FirebaseSessionsRegistrar.a(componentContainer);
      case 12:
        return FirebaseSessionsRegistrar.e(componentContainer);
      case 13:
        return FirebaseSessionsRegistrar.b(componentContainer);
      case 14:
        return FirebaseSessionsRegistrar.c(componentContainer);
      default:
        return FirebaseSessionsRegistrar.f(componentContainer);
    }
  }

  @Override
  public final String extract(Context context) {
    int i = this.type;
    // The empty string is the result whenever a case finds nothing to report.
    String str = "";
    switch (i) {
      case 3:
        ApplicationInfo applicationInfo;
        applicationInfo = context.getApplicationInfo();
        // Gives the target SDK as decimal text, so a target of 34 returns "34".
        if (applicationInfo != null) return String.valueOf(applicationInfo.targetSdkVersion);
        return str;
      case 4:
        applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
          // minSdkVersion is read only on API 24 or newer; older devices get the empty string.
          if (Build.VERSION.SDK_INT >= 24) {
            return String.valueOf(applicationInfo.minSdkVersion);
          }
        }
        return str;
      case 5:
        int i2 = Build.VERSION.SDK_INT;
        PackageManager packageManager = context.getPackageManager();
        // The checks run in a fixed order and the first match wins: tv, then watch, then auto,
        // then embedded, which is tried only on API 26 or newer. A device that matches none of
        // them yields the empty string.
        if (packageManager.hasSystemFeature("android.hardware.type.television")) {
          str = "tv";
        } else {
          packageManager = context.getPackageManager();
          if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
            str = "watch";
          } else {
            packageManager = context.getPackageManager();
            if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
              str = "auto";
            } else {
              if (Build.VERSION.SDK_INT >= 26) {
                packageManager = context.getPackageManager();
                if (packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                  str = "embedded";
                }
              }
            }
          }
        }
        return str;
      default:
        PackageManager packageManager2 = context.getPackageManager();
        String str2 = context.getPackageName();
        str2 = packageManager2.getInstallerPackageName(str2);
        // A null installer name yields the empty string; a non-null name passes through
        // FirebaseCommonRegistrar.a before it is returned.
        if (str2 != null) return FirebaseCommonRegistrar.a(str2);
        return str;
    }
  }

  @Override
  public final void onDeleted(String name, FirebaseOptions options) {
  }

  @Override
  public final void onContactSupport() {
    int i = DashboardFragment.staticCode;
  }

  /**
   * The view must be a DrawerLayout, or the cast throws. The drawer stores the insets and records
   * whether field b of j() is positive, so b = 24 sets the flag to true and b = 0 sets it to
   * false.
   */
  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
    int[] iArr = DrawerLayout.W;
    DrawerLayout drawerLayout = (DrawerLayout) view;
    int i = windowInsetsCompat.j().b;
    boolean z = true;
    if (i <= 0) {
      z = false;
    }
    drawerLayout.Q = windowInsetsCompat;
    drawerLayout.R_2 = z;
    // Drawing is turned off only when both the flag is false and there is no background, so either
    // a positive inset or a background keeps onDraw active.
    drawerLayout.setWillNotDraw(!z && drawerLayout.getBackground() == null);
    // Lays the drawer out again so that the newly stored insets take effect.
    drawerLayout.requestLayout();
    // Returns the result of c() on the insets, not the insets that were passed in.
    return windowInsetsCompat.c();
  }

  /**
   * Type 7 reports a settings-fetch error through the Crashlytics Logger, type 15 logs under
   * openReview, and every other type logs under launchReviewFlow.
   */
  @Override
  public final void onFailure(Exception exc) {
    int i = this.type;
    int fragmentCode;
    switch (i) {
      case 7:
        Logger.b.c("Error fetching settings.", exc);
        return;
      case 15:
        fragmentCode = DashboardFragment.staticCode;
        // If getLocalizedMessage returns null, string concatenation writes "openReview: null".
        Log.e("DashboardFragment", "openReview: " + exc.getLocalizedMessage());
        return;
      default:
        fragmentCode = DashboardFragment.staticCode;
        Log.e("DashboardFragment", "launchReviewFlow: " + exc.getLocalizedMessage());
        return;
    }
  }

  /**
   * Type 14 expects a Server and passes it only when its status is not FREE. Type 12 and every
   * other type expect an Integer and pass any non-zero value, so 0 fails and -3 passes; a null
   * Integer throws NullPointerException on unboxing.
   */
  @Override
  public final boolean test(Object obj) {
    int i = this.type;
    if (i == 12) {
      int i2 = BannerActivity.staticCode;
      return ((Integer) obj).intValue() != 0;
    }
    if (i == 14) {
      int i3 = BannerActivity.staticCode;
      return ((Server) obj).getStatus() != Status.FREE;
    }
    return ((Integer) obj).intValue() != 0;
  }

  /**
   * Uses the response only through the cast, then returns a task that is already complete with a
   * null result, so the chained work goes on without a value.
   */
  @Override
  public final Task then(Object obj) {
    ConfigFetchHandler.FetchResponse fetchResponse = (ConfigFetchHandler.FetchResponse) obj;
    return Tasks.forResult(null);
  }
}
