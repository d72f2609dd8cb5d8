/*
 * Dagger module, listed by MainActivityModules, that binds TabsProvider to a LovelyTabsProvider
 * for LovelyActivity; singleton, so one provider per graph.
 */
package com.welbetix.android.ui;

import com.welbetix.android.LovelyModule;
import com.welbetix.android.activity.LovelyActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        addsTo = LovelyModule.class,
        injects = {
                LovelyActivity.class
        },
        complete = false,
        library = false
)
public class LovelyTabsModule {
    @Provides @Singleton
    TabsProvider provideTabsProvider() {
        return new LovelyTabsProvider();
    }
}
