/*
 * Dagger module adapter for FacebookModule: it registers AuthenticateActivity as the only
 * injection entry point and creates the module on request.
 */
package com.welbetix.android.data;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and provides adapters that can create bindings and injectors.
 */
public final class FacebookModule$$ModuleAdapter extends ModuleAdapter<FacebookModule> {
  private static final String[] INJECTS = { "members/com.welbetix.android.activity.AuthenticateActivity"};
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  private static final Class<?>[] INCLUDES = new Class<?>[0];

  public FacebookModule$$ModuleAdapter() {
    // In order, the flags mean: not overriding, not complete, not a library.
    super(FacebookModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public FacebookModule newModule() {
    return new FacebookModule();
  }
}
