/*
 * Registers RentTabsModule with Dagger. The adapter creates the module through its no-argument
 * constructor and contributes one singleton TabsProvider binding, whose get() asks the module for
 * a RentTabsProvider. The Ag and Lovely tab adapters bind the same key, and none of them is marked
 * overriding, so only one of these modules can be in a given graph.
 */
package com.welbetix.android.ui;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and handles graph extension.  This is an internal class.
 */
public final class RentTabsModule$$ModuleAdapter extends ModuleAdapter<RentTabsModule> {
  private static final String[] INJECTS = { "members/com.welbetix.android.activity.LovelyActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public RentTabsModule$$ModuleAdapter() {
    // The module is not overriding, is incomplete and is not a library, matching its annotation;
    // because it is not a library, an unused TabsProvider binding can be reported.
    super(RentTabsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public RentTabsModule newModule() {
    return new RentTabsModule();
  }

  @Override public void getBindings(BindingsGroup map, RentTabsModule module) {
    map.contributeProvidesBinding("com.welbetix.android.ui.TabsProvider", new ProvideTabsProviderProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method binding for {@link RentTabsModule#provideTabsProvider() }
   */
  public static final class ProvideTabsProviderProvidesAdapter extends ProvidesBinding<TabsProvider>
      implements Provider<TabsProvider> {
    private final RentTabsModule module;

    public ProvideTabsProviderProvidesAdapter(RentTabsModule module) {
      super("com.welbetix.android.ui.TabsProvider", true, "com.welbetix.android.ui.RentTabsModule", "provideTabsProvider");
      this.module = module;
      setLibrary(false);
    }

    @Override public TabsProvider get() {
      return module.provideTabsProvider();
    }
  }
}
