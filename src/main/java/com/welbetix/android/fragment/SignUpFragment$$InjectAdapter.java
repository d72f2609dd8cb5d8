/*
 * Dagger binding that creates SignUpFragment instances and fills their injected fields. attach
 * resolves one binding for FeedbackBarContainer and one members-only binding for BaseFragment, and
 * getDependencies reports both as members-injection dependencies. get builds the fragment with its
 * no-argument constructor and then runs injectMembers. Both fields stay null until attach has run.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} representing an injection point.
 */
public final class SignUpFragment$$InjectAdapter extends Binding<SignUpFragment> implements Provider<SignUpFragment>, MembersInjector<SignUpFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<com.welbetix.android.fragment.BaseFragment> supertype;

  public SignUpFragment$$InjectAdapter() {
    // The first key lets the fragment be provided by construction and the second lets members be
    // injected into an existing instance; the false means a new fragment is built on each get.
    super("com.welbetix.android.fragment.SignUpFragment", "members/com.welbetix.android.fragment.SignUpFragment", false, SignUpFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", SignUpFragment.class, getClass().getClassLoader());
    // This is a members key, so BaseFragment's fields are resolved without BaseFragment itself
    // being constructible here.
    supertype = (Binding<com.welbetix.android.fragment.BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", SignUpFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SignUpFragment get() {
    SignUpFragment result = new SignUpFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SignUpFragment object) {
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    // The fragment's own field is set first, then the injection is passed up the class chain so
    // fields declared in BaseFragment are filled too.
    supertype.injectMembers(object);
  }

}
