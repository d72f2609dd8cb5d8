package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the generated class to the injection of its members. This class was generated from
 * the {@link Inject @Inject}-annotated members in {@link ResetPasswordFragment}.
 *
 * @generated
 */
public final class ResetPasswordFragment$$InjectAdapter extends Binding<ResetPasswordFragment>
    implements Provider<ResetPasswordFragment>, MembersInjector<ResetPasswordFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<BaseFragment> supertype;

  public ResetPasswordFragment$$InjectAdapter() {
    super("com.welbetix.android.fragment.ResetPasswordFragment", "members/com.welbetix.android.fragment.ResetPasswordFragment", false, ResetPasswordFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", ResetPasswordFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", ResetPasswordFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ResetPasswordFragment get() {
    ResetPasswordFragment result = new ResetPasswordFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ResetPasswordFragment object) {
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    supertype.injectMembers(object);
  }

}
