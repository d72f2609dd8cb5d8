/*
 * Supplies FiltersFragment instances to Dagger and fills their injected fields. attach resolves
 * three bindings from the linker: FormatUtil, FeedbackBarContainer and the BaseFragment members
 * binding. getDependencies reports those three so the graph can check them, and get and
 * injectMembers then read from them. attach must run before get or injectMembers, because until
 * then the three binding fields are null.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FormatUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FiltersFragment$$InjectAdapter extends Binding<FiltersFragment> implements Provider<FiltersFragment>, MembersInjector<FiltersFragment> {
  private Binding<FormatUtil> mCurrencyFormatter;
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<BaseFragment> supertype;

  public FiltersFragment$$InjectAdapter() {
    // Registers the binding under both the provide key and the members key. The false flag leaves
    // it unscoped, so every get() builds a new fragment.
    super("com.welbetix.android.fragment.FiltersFragment", "members/com.welbetix.android.fragment.FiltersFragment", false, FiltersFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mCurrencyFormatter = (Binding<FormatUtil>) linker.requestBinding("com.welbetix.android.util.FormatUtil", FiltersFragment.class, getClass().getClassLoader());
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", FiltersFragment.class, getClass().getClassLoader());
    // Uses the members/ key, so BaseFragment's own fields are injected onto this object and no
    // BaseFragment is constructed.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", FiltersFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCurrencyFormatter);
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FiltersFragment get() {
    FiltersFragment result = new FiltersFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FiltersFragment object) {
    object.mCurrencyFormatter = mCurrencyFormatter.get();
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    // The superclass fields are filled last, after this class's two fields have been set.
    supertype.injectMembers(object);
  }

}
