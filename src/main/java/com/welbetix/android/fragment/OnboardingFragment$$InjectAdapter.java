/*
 * Binds OnboardingFragment for the injection framework. attach resolves bindings for
 * FeedbackBarContainer, TrackingUtil and BaseFragment's members injector. get creates the fragment
 * with its no-argument constructor and passes it to injectMembers. injectMembers sets the two
 * fields of this class and then hands the object on to the superclass injector. attach must have
 * run before get or injectMembers, because both read the bindings it stores.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.TrackingUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing injection of dependencies for {@link OnboardingFragment}.
 */
@SuppressWarnings("all")
public final class OnboardingFragment$$InjectAdapter extends Binding<OnboardingFragment> implements Provider<OnboardingFragment>, MembersInjector<OnboardingFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<TrackingUtil> mTracker;
  private Binding<BaseFragment> supertype;

  public OnboardingFragment$$InjectAdapter() {
    super("com.welbetix.android.fragment.OnboardingFragment", "members/com.welbetix.android.fragment.OnboardingFragment", false, OnboardingFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", OnboardingFragment.class, getClass().getClassLoader());
    mTracker = (Binding<TrackingUtil>) linker.requestBinding("com.welbetix.android.util.TrackingUtil", OnboardingFragment.class, getClass().getClassLoader());
    // The members/ key yields BaseFragment's field injector rather than a provider, so inherited
    // injected fields are filled as well.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", OnboardingFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are members-injection dependencies. getBindings stays empty because
    // construction takes no arguments.
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(mTracker);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OnboardingFragment get() {
    OnboardingFragment result = new OnboardingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OnboardingFragment object) {
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    object.mTracker = mTracker.get();
    // Runs last, after this class's own fields have been set.
    supertype.injectMembers(object);
  }

}
