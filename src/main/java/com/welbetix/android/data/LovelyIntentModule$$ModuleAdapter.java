/*
 * Adapts LovelyIntentModule for Dagger 1's runtime graph. The constructor declares the module's
 * metadata, newModule builds a module instance, and getBindings registers one provider that calls
 * provideIntentDataHelper. That provider has no dependencies, so it needs no attach step.
 */
package com.welbetix.android.data;

import com.welbetix.android.util.IntentDataHelper;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters that can create bindings and injectors.
 */
public final class LovelyIntentModule$$ModuleAdapter extends ModuleAdapter<LovelyIntentModule> {
  /**
   * The "members/" prefix marks a key for field injection into ListingDetailsActivity, not for
   * providing that type.
   */
  private static final String[] INJECTS = { "members/com.welbetix.android.activity.ListingDetailsActivity"};
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  private static final Class<?>[] INCLUDES = new Class<?>[0];

  public LovelyIntentModule$$ModuleAdapter() {
    // The flags follow the @Module annotation: no overrides, not complete, not a library.
    super(LovelyIntentModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public LovelyIntentModule newModule() {
    return new LovelyIntentModule();
  }

  @Override public void getBindings(BindingsGroup map, LovelyIntentModule module) {
    map.contributeProvidesBinding("com.welbetix.android.util.IntentDataHelper", new ProvideIntentDataHelperProvidesAdapter(module));
  }

  /**
   * A {@code Binding<IntentDataHelper>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideIntentDataHelperProvidesAdapter extends ProvidesBinding<IntentDataHelper> implements Provider<IntentDataHelper> {
    private final LovelyIntentModule module;

    public ProvideIntentDataHelperProvidesAdapter(LovelyIntentModule module) {
      // The true flag marks the binding as a singleton, matching @Singleton, so the graph reuses
      // the first helper it gets.
      super("com.welbetix.android.util.IntentDataHelper", true, "com.welbetix.android.data.LovelyIntentModule", "provideIntentDataHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override public IntentDataHelper get() {
      return module.provideIntentDataHelper();
    }
  }
}
