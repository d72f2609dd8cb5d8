/*
 * Lets Dagger create and inject SendEmailActivity. attach resolves an AppContainer binding and the
 * BaseActivity members binding through the Linker. getDependencies reports both as
 * member-injection dependencies. injectMembers sets appContainer, then hands the same object to
 * the BaseActivity binding so the inherited fields are filled too. attach must run before get or
 * injectMembers, since both binding fields start null.
 */
package com.welbetix.android.activity;

import com.welbetix.android.ui.AppContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SendEmailActivity$$InjectAdapter extends Binding<SendEmailActivity> implements Provider<SendEmailActivity>, MembersInjector<SendEmailActivity> {
  private Binding<AppContainer> appContainer;
  private Binding<BaseActivity> supertype;

  public SendEmailActivity$$InjectAdapter() {
    // The members/ key names the field-injection binding, which is kept apart from the plain class
    // key used to provide instances.
    super("com.welbetix.android.activity.SendEmailActivity", "members/com.welbetix.android.activity.SendEmailActivity", false, SendEmailActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    appContainer = (Binding<AppContainer>) linker.requestBinding("com.welbetix.android.ui.AppContainer", SendEmailActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.welbetix.android.activity.BaseActivity", SendEmailActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContainer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SendEmailActivity get() {
    SendEmailActivity result = new SendEmailActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SendEmailActivity object) {
    object.appContainer = appContainer.get();
    supertype.injectMembers(object);
  }

}
