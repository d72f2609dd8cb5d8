package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's inject() method. This binding provides access to the target
 * object and injected values. It is linked to dependencies and used to prepare the target object
 * for method invocation.
 */
public final class SendEmailFragment$$InjectAdapter extends Binding<SendEmailFragment> implements Provider<SendEmailFragment>, MembersInjector<SendEmailFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<BaseFragment> supertype;

  public SendEmailFragment$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get() creates a new fragment. The second
    // key identifies members injection.
    super("com.welbetix.android.fragment.SendEmailFragment", "members/com.welbetix.android.fragment.SendEmailFragment", false, SendEmailFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Binding for the fragment's own @Inject field.
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", SendEmailFragment.class, getClass().getClassLoader());
    // The superclass's injected members are handled by its own binding. The false flag allows that
    // binding to have no injections of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", SendEmailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for the object graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(supertype);
  }

  @Override public SendEmailFragment get() {
    // Needs SendEmailFragment's public no-argument constructor.
    SendEmailFragment result = new SendEmailFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SendEmailFragment object) {
    // The own field is filled first, then the superclass's members.
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    supertype.injectMembers(object);
  }
}
