/*
 * Binds LogInFragment for the injection framework. The constructor registers both the provider key
 * and the members key for the class. attach resolves a binding for FeedbackBarContainer and
 * BaseFragment's members injector. get builds a fresh fragment and fills it through injectMembers.
 * attach must run before get or injectMembers, because both read the bindings it stores.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing injection of dependencies for {@link LogInFragment}.
 */
@SuppressWarnings("all")
public final class LogInFragment$$InjectAdapter extends Binding<LogInFragment> implements Provider<LogInFragment>, MembersInjector<LogInFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<BaseFragment> supertype;

  public LogInFragment$$InjectAdapter() {
    super("com.welbetix.android.fragment.LogInFragment", "members/com.welbetix.android.fragment.LogInFragment", false, LogInFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", LogInFragment.class, getClass().getClassLoader());
    // The members/ key asks for BaseFragment's field injector rather than a provider, so fields
    // declared in the superclass are filled by its own binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", LogInFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed only as members-injection dependencies. getBindings stays empty
    // because get uses the no-argument constructor.
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LogInFragment get() {
    LogInFragment result = new LogInFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LogInFragment object) {
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    // The subclass's own field is set first, then the object is handed to the superclass injector
    // for the inherited fields.
    supertype.injectMembers(object);
  }

}
