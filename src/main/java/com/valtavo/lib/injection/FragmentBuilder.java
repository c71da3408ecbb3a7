/*
 * Registers eight fragments with dagger-android, one generated injector subcomponent each, and
 * provides ServerListPresenter. The presenter binding is unscoped, so each injection builds a new
 * ServerListPresenterImpl from fresh preferences, fresh setting preferences and the shared
 * singleton repository.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.paywall.ProManageFragment;
import com.valtavo.lib.feature.paywall.ProOffersFragment;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.vpndiagnostics.GpsMockFragment;
import com.valtavo.lib.feature.vpndiagnostics.SpeedTestFragment;
import com.valtavo.lib.feature.vpndiagnostics.VpnDiagnosticsFragment;
import com.valtavo.lib.feature.serverlist.ServerListPresenter;
import com.valtavo.lib.feature.serverlist.ServerListPresenterImpl;

import dagger.Module;
import dagger.Provides;
import dagger.android.ContributesAndroidInjector;

/** The fragments dagger-android injects (BaseFragment injects each), and their presenters. */
@Module
public abstract class FragmentBuilder {

    /**
     * Each generated subcomponent is a child of AppComponent, so its fragment can receive
     * AppComponent's bindings, including the presenter below.
     */
    @ContributesAndroidInjector
    abstract ServerListFragment serverListFragment();

    @ContributesAndroidInjector
    abstract FilterFragment filterFragment();

    @ContributesAndroidInjector
    abstract VpnDiagnosticsFragment vpnDiagnosticsFragment();

    @ContributesAndroidInjector
    abstract SpeedTestFragment speedTestFragment();

    @ContributesAndroidInjector
    abstract GpsMockFragment gpsMockFragment();

    @ContributesAndroidInjector
    abstract ProOffersFragment proOffersFragment();

    @ContributesAndroidInjector
    abstract ProManageFragment proManageFragment();

    @ContributesAndroidInjector
    abstract RemoveAdFragment removeAdFragment();

    /**
     * Static, so Dagger can call it on this abstract module without an instance. Each injection
     * gets its own presenter, and two fragments never share one.
     */
    @Provides
    static ServerListPresenter provideServerListPresenter(Preferences preferences,
            SettingPreferences settingPreferences, Repository repository) {
        return new ServerListPresenterImpl(preferences, settingPreferences, repository);
    }
}
