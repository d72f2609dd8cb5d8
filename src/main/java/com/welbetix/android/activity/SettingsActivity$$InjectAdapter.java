/*
 * Supplies and injects SettingsActivity for Dagger. attach looks up the AppContainer binding and
 * the BaseActivity members binding through the Linker, and getDependencies lists both for member
 * injection. injectMembers assigns appContainer, then lets the supertype binding inject
 * BaseActivity's fields. Both bindings are null until attach runs.
 */
package com.welbetix.android.activity;

import com.welbetix.android.ui.AppContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<AppContainer> appContainer;
  private Binding<BaseActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    super("com.welbetix.android.activity.SettingsActivity", "members/com.welbetix.android.activity.SettingsActivity", false, SettingsActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    appContainer = (Binding<AppContainer>) linker.requestBinding("com.welbetix.android.ui.AppContainer", SettingsActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.welbetix.android.activity.BaseActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContainer);
    injectMembersBindings.add(supertype);
  }

  /**
   * Builds the activity with its no-argument constructor and injects it before returning it.
   */
  @Override
  public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsActivity object) {
    // The activity's own field is set first, then the superclass fields through the supertype
    // binding.
    object.appContainer = appContainer.get();
    supertype.injectMembers(object);
  }

}
