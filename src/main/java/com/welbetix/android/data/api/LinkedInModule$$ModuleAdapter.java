package com.welbetix.android.data.api;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters that can create bindings and injectors.
 */
public final class LinkedInModule$$ModuleAdapter extends ModuleAdapter<LinkedInModule> {
  /**
   * The "members/" prefix marks a members-injection key for the activity, not a provided binding.
   */
  private static final String[] INJECTS = { "members/com.welbetix.android.activity.LinkedInAuthActivity"};
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  private static final Class<?>[] INCLUDES = new Class<?>[0];

  public LinkedInModule$$ModuleAdapter() {
    // These arguments must mirror the @Module annotation: no overrides, no includes, complete
    // false and library true.
    super(LinkedInModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public LinkedInModule newModule() {
    return new LinkedInModule();
  }

  @Override public void getBindings(BindingsGroup map, LinkedInModule module) {
    // The keys must be the fully qualified service interface names so that injected
    // LinkedInAuthService and LinkedInApiService fields resolve.
    map.contributeProvidesBinding("com.welbetix.android.data.api.LinkedInAuthService", new ProvideLinkedInAuthServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.data.api.LinkedInApiService", new ProvideLinkedInApiServiceProvidesAdapter(module));
  }

  /**
   * A {@code Binding<LinkedInApiService>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideLinkedInApiServiceProvidesAdapter extends ProvidesBinding<LinkedInApiService> implements Provider<LinkedInApiService> {
    private final LinkedInModule module;

    public ProvideLinkedInApiServiceProvidesAdapter(LinkedInModule module) {
      // The true flag matches @Singleton, so only one RestAdapter-backed service instance exists
      // per graph.
      super("com.welbetix.android.data.api.LinkedInApiService", true, "com.welbetix.android.data.api.LinkedInModule", "provideLinkedInApiService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Takes no dependencies, so this binding needs no attach or getDependencies.
     */
    @Override public LinkedInApiService get() {
      return module.provideLinkedInApiService();
    }
  }

  /**
   * A {@code Binding<LinkedInAuthService>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideLinkedInAuthServiceProvidesAdapter extends ProvidesBinding<LinkedInAuthService> implements Provider<LinkedInAuthService> {
    private final LinkedInModule module;

    public ProvideLinkedInAuthServiceProvidesAdapter(LinkedInModule module) {
      super("com.welbetix.android.data.api.LinkedInAuthService", true, "com.welbetix.android.data.api.LinkedInModule", "provideLinkedInAuthService");
      this.module = module;
      setLibrary(true);
    }

    @Override public LinkedInAuthService get() {
      return module.provideLinkedInAuthService();
    }
  }
}
