/*
 * Registers LovelyTabsModule with Dagger. The adapter creates the module through its no-argument
 * constructor and contributes one singleton TabsProvider binding, whose get() asks the module for
 * a LovelyTabsProvider. The Ag and Rent tab adapters bind the same key, and none of them is marked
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
public final class LovelyTabsModule$$ModuleAdapter extends ModuleAdapter<LovelyTabsModule> {
  private static final String[] INJECTS = { "members/com.welbetix.android.activity.LovelyActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public LovelyTabsModule$$ModuleAdapter() {
    // The module is not overriding, is incomplete and is not a library, matching its annotation;
    // because it is not a library, an unused TabsProvider binding can be reported.
    super(LovelyTabsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public LovelyTabsModule newModule() {
    return new LovelyTabsModule();
  }

  @Override public void getBindings(BindingsGroup map, LovelyTabsModule module) {
    map.contributeProvidesBinding("com.welbetix.android.ui.TabsProvider", new ProvideTabsProviderProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method binding for {@link LovelyTabsModule#provideTabsProvider() }
   */
  public static final class ProvideTabsProviderProvidesAdapter extends ProvidesBinding<TabsProvider>
      implements Provider<TabsProvider> {
    private final LovelyTabsModule module;

    public ProvideTabsProviderProvidesAdapter(LovelyTabsModule module) {
      super("com.welbetix.android.ui.TabsProvider", true, "com.welbetix.android.ui.LovelyTabsModule", "provideTabsProvider");
      this.module = module;
      setLibrary(false);
    }

    @Override public TabsProvider get() {
      return module.provideTabsProvider();
    }
  }
}
