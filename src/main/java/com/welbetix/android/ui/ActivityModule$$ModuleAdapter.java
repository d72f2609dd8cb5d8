/*
 * Registers ActivityModule with Dagger's object graph at runtime. It declares which fragment types
 * the module can inject, and for each @Provides method it contributes a binding whose get() calls
 * straight back into the module instance. Two bindings are contributed, the ForActivity-qualified
 * Context and the ActivityTitleController, and both are marked singleton so the graph asks each
 * provider once. The adapter has no newModule override, so the graph has to be given an
 * ActivityModule already built around an activity, which fits that module's only constructor.
 */
package com.welbetix.android.ui;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and handles graph extension.  This is an internal class.
 */
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
  /**
   * Member-injection keys, one per fragment in the module's injects list; a fragment absent here
   * cannot be injected from a graph holding this module, so this array and the annotation's list
   * must stay in step.
   */
  private static final String[] INJECTS = { "members/com.welbetix.android.fragment.AlertListingFragment", "members/com.welbetix.android.fragment.AlertMapFragment", "members/com.welbetix.android.fragment.AlertsFragment", "members/com.welbetix.android.fragment.CreateAlertMapFragment", "members/com.welbetix.android.fragment.EditRenterCardFragment", "members/com.welbetix.android.fragment.FavoriteFragment", "members/com.welbetix.android.fragment.FiltersFragment", "members/com.welbetix.android.fragment.ImageDetailFragment", "members/com.welbetix.android.fragment.FloorplanImageFragment", "members/com.welbetix.android.fragment.FullScreenImageFragment", "members/com.welbetix.android.fragment.ListingDetailsFragment", "members/com.welbetix.android.fragment.ListingFragment", "members/com.welbetix.android.fragment.LogInFragment", "members/com.welbetix.android.fragment.ResetPasswordFragment", "members/com.welbetix.android.fragment.RenterCardFragment", "members/com.welbetix.android.fragment.SearchMapFragment", "members/com.welbetix.android.fragment.SendEmailFragment", "members/com.welbetix.android.fragment.SettingsFragment", "members/com.welbetix.android.fragment.SignUpFragment", "members/com.welbetix.android.fragment.CreatePasswordFragment", "members/com.welbetix.android.fragment.WebViewFragment", "members/com.welbetix.android.fragment.OnboardingFragment", "members/com.welbetix.android.fragment.LocationSearchFragment" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public ActivityModule$$ModuleAdapter() {
    // The flags follow the module annotation: no static injections, not overriding, no included
    // modules, incomplete because some dependencies come from LovelyModule's graph, and library so
    // unused bindings are tolerated.
    super(ActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Each key string must match what injection points request; the Context key carries the
   * ForActivity qualifier prefix, so a request for a plain Context is not served by this binding.
   */
  @Override public void getBindings(BindingsGroup map, ActivityModule module) {
    map.contributeProvidesBinding("@com.welbetix.android.ui.ForActivity()/android.content.Context", new ProvideActivityContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.ui.ActivityTitleController", new ProvideTitleControllerProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method binding for {@link ActivityModule#provideActivityContext() }
   */
  public static final class ProvideActivityContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final ActivityModule module;

    public ProvideActivityContextProvidesAdapter(ActivityModule module) {
      // The true argument marks the binding singleton, matching @Singleton on
      // provideActivityContext.
      super("@com.welbetix.android.ui.ForActivity()/android.content.Context", true, "com.welbetix.android.ui.ActivityModule", "provideActivityContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      // Returns the activity the module was constructed with, so no new object is made here.
      return module.provideActivityContext();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method binding for {@link ActivityModule#provideTitleController() }
   */
  public static final class ProvideTitleControllerProvidesAdapter extends ProvidesBinding<ActivityTitleController>
      implements Provider<ActivityTitleController> {
    private final ActivityModule module;

    public ProvideTitleControllerProvidesAdapter(ActivityModule module) {
      super("com.welbetix.android.ui.ActivityTitleController", true, "com.welbetix.android.ui.ActivityModule", "provideTitleController");
      this.module = module;
      setLibrary(true);
    }

    @Override public ActivityTitleController get() {
      // Each call builds a new controller in the module; the singleton flag on this binding keeps
      // it to one per graph.
      return module.provideTitleController();
    }
  }
}
