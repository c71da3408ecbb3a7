/*
 * The root singleton-scoped Dagger graph, built from the five listed modules. The builder takes
 * the Application instance, which AppModule exposes as Context, and inject fills MyApp's fields.
 */
package com.valtavo.lib.injection;

import android.app.Application;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import vpn.australia_tap2free.MyApp;

@Singleton
@Component(modules = {AndroidInjectionModule.class, AppModule.class, NetworkModule.class, ActivityBuilder.class, FragmentBuilder.class})
public interface AppComponent {

    void inject(MyApp app);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
