/*
 * Dagger module, added to LovelyModule's graph, that binds TabsProvider to an AgTabsProvider for
 * injection into LovelyActivity; singleton, so one provider per graph.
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
public class AgTabsModule {
    @Provides @Singleton
    TabsProvider provideTabsProvider() {
        return new AgTabsProvider();
    }
}
