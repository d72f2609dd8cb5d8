/*
 * Lets the dependency graph create and fill a FullScreenPicturesActivity. attach resolves the
 * AppContainer binding and BaseActivity's members binding from the Linker, and getDependencies
 * reports both. injectMembers sets appContainer, then lets the BaseActivity binding inject the
 * inherited fields. attach must run before get or injectMembers.
 */
package com.welbetix.android.activity;

import com.welbetix.android.ui.AppContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FullScreenPicturesActivity$$InjectAdapter extends Binding<FullScreenPicturesActivity> implements Provider<FullScreenPicturesActivity>, MembersInjector<FullScreenPicturesActivity> {
  private Binding<AppContainer> appContainer;
  private Binding<BaseActivity> supertype;

  public FullScreenPicturesActivity$$InjectAdapter() {
    // False marks the binding as not a singleton, so each get builds a fresh activity.
    super("com.welbetix.android.activity.FullScreenPicturesActivity", "members/com.welbetix.android.activity.FullScreenPicturesActivity", false, FullScreenPicturesActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    appContainer = (Binding<AppContainer>) linker.requestBinding("com.welbetix.android.ui.AppContainer", FullScreenPicturesActivity.class, getClass().getClassLoader());
    // With mustHaveInjections false, BaseActivity is accepted even if it has no injectable
    // members.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.welbetix.android.activity.BaseActivity", FullScreenPicturesActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContainer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FullScreenPicturesActivity get() {
    FullScreenPicturesActivity result = new FullScreenPicturesActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FullScreenPicturesActivity object) {
    object.appContainer = appContainer.get();
    // Inherited members are filled after the subclass's own field.
    supertype.injectMembers(object);
  }
}
