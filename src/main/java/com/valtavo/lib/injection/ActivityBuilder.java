/*
 * Registers three activities with dagger-android. Each ContributesAndroidInjector method makes
 * Dagger generate a subcomponent that injects that activity, and AppComponent installs this
 * module.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.settings.PrivacySettingsActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** The activities and fragments that dagger-android injects. */
@Module
public abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract SplashActivity splashActivity();

    @ContributesAndroidInjector
    abstract NavigationActivity navigationActivity();

    @ContributesAndroidInjector
    abstract PrivacySettingsActivity privacySettingsActivity();
}
