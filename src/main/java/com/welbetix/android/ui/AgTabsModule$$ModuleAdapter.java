/*
 * Registers AgTabsModule with Dagger. The adapter creates the module through its no-argument
 * constructor and contributes one singleton TabsProvider binding, whose get() asks the module for
 * an AgTabsProvider. The Lovely and Rent tab adapters bind the same key, and none of them is
 * marked overriding, so only one of these modules can be in a given graph.
 */
package com.welbetix.android.ui;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and handles graph extension.  This is an internal class.
 */
public final class AgTabsModule$$ModuleAdapter extends ModuleAdapter<AgTabsModule> {
  private static final String[] INJECTS = { "members/com.welbetix.android.activity.LovelyActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public AgTabsModule$$ModuleAdapter() {
    // The module is not overriding, is incomplete and is not a library, matching its annotation;
    // because it is not a library, an unused TabsProvider binding can be reported.
    super(AgTabsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public AgTabsModule newModule() {
    return new AgTabsModule();
  }

  @Override public void getBindings(BindingsGroup map, AgTabsModule module) {
    map.contributeProvidesBinding("com.welbetix.android.ui.TabsProvider", new ProvideTabsProviderProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method binding for {@link AgTabsModule#provideTabsProvider() }
   */
  public static final class ProvideTabsProviderProvidesAdapter extends ProvidesBinding<TabsProvider>
      implements Provider<TabsProvider> {
    private final AgTabsModule module;

    public ProvideTabsProviderProvidesAdapter(AgTabsModule module) {
      super("com.welbetix.android.ui.TabsProvider", true, "com.welbetix.android.ui.AgTabsModule", "provideTabsProvider");
      this.module = module;
      setLibrary(false);
    }

    @Override public TabsProvider get() {
      return module.provideTabsProvider();
    }
  }
}
