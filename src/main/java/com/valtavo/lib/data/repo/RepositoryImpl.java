package com.valtavo.lib.data.repo;

import Turkey.manager.Vpn;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiMainService;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.ReserveUrls;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableOnErrorComplete;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.internal.operators.single.SingleResumeNext;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Repository whose operations are native methods; the Java side holds only the dependencies and
 * state fields.
 */
public class RepositoryImpl
implements Repository
{
    /**
     * The two service fields are not final and can be replaced after construction.
     */
    public ApiMainService apiMainService;
    public ApiService apiService;
    public final Context context;
    public int failureCount;
    public final HistoryDao historyDao;
    public final OkHttpClient httpClient;
    public final Preferences preferences;
    public boolean paused;
    public int retryCount;
    public final SettingPreferences settingPreferences;
    public final VpnDao vpnDao;

    /**
     * Runs once, when the class is first loaded, so it finishes before any instance exists or any
     * native method here is called.
     */
    static
    {
        Vpn.classes2Init0(2);
    }

    /**
     * Counters start at zero and paused at false. apiMainService is not set here and stays null
     * until assigned. settingPreferences is a separate instance built with its own Gson, apart
     * from preferences.
     */
    public RepositoryImpl(final Context context, final ApiService apiService, final VpnDao vpnDao, final HistoryDao historyDao, final Preferences preferences, final OkHttpClient httpClient) {
        paused = false;
        this.context = context;
        this.apiService = apiService;
        this.vpnDao = vpnDao;
        this.historyDao = historyDao;
        this.preferences = preferences;
        this.httpClient = httpClient;
        settingPreferences = new SettingPreferences(this.context, new Gson());
        retryCount = 0;
        this.failureCount = 0;
    }

    /**
     * Native methods bind at their first call; if no native implementation is registered, that
     * call throws UnsatisfiedLinkError.
     */
    public static native ErrorResponse N(Throwable throwable);

    @Override
    public final native void A(AdSettings adSettings);

    @Override
    public final native Single B();

    @Override
    public final native String C();

    @Override
    public final native Single D();

    @Override
    public final native SingleResumeNext E(String first, String second, String third);

    @Override
    public final native Flowable F(boolean flag);

    @Override
    public final native void G(String code, CodeActivationResponse response);

    @Override
    public final native void H();

    @Override
    public final native void I(ApiMainService service);

    public final native Single J(Single single, Throwable throwable);

    public final native boolean K();

    public final native boolean L();

    public final native boolean M();

    public final native Flowable O();

    public final native void P(int value, SettingPreferences settings);

    public final native void a();

    @Override
    public final native Single b(String text);

    @Override
    public final native SingleResumeNext c(String text);

    @Override
    public final native SingleResumeNext d();

    public final native CompletableOnErrorComplete e();

    public final native int f(ReserveUrls reserveUrls);

    @Override
    public final native Single g(String first, String second);

    @Override
    public final native void h(String text);

    @Override
    public final native CompletableCreate i(boolean flag);

    @Override
    public final native void j();

    @Override
    public final native void k(String text, Throwable throwable);

    @Override
    public final native ReserveUrls l();

    @Override
    public final native int m();

    @Override
    public final native SingleFromCallable n(List items);

    @Override
    public final native void o(String text);

    @Override
    public final native Flowable p();

    @Override
    public final native void q();

    @Override
    public final native void r(ApiService service);

    @Override
    public final native void s(List items);

    @Override
    public final native ReserveUrls t();

    @Override
    public final native void u(int value);

    @Override
    public final native SingleMap v(String text);

    @Override
    public final native Flowable w();

    @Override
    public final native void x(String text);

    @Override
    public final native void y(String text);

    @Override
    public final native SingleOnErrorReturn z();
}
