/*
 * Provides a Dagger binding for AlertsFragment that both builds new instances and fills the
 * injected fields of existing ones. attach looks up the bindings for FeedbackBarContainer, Picasso
 * and BaseFragment's members through the Linker, and getDependencies reports all three as member
 * dependencies. get constructs the fragment and routes it through injectMembers, which sets the
 * two fields and then hands the object to the BaseFragment binding. attach has to run before get
 * or injectMembers, because until then the three binding fields are null.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlertsFragment$$InjectAdapter extends Binding<AlertsFragment> implements Provider<AlertsFragment>, MembersInjector<AlertsFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<Picasso> imageLoader;
  private Binding<BaseFragment> supertype;

  public AlertsFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the second, prefixed "members/",
    // serves field-only injection; false marks the binding as not a singleton, so each get returns
    // a new fragment.
    super("com.welbetix.android.fragment.AlertsFragment", "members/com.welbetix.android.fragment.AlertsFragment", false, AlertsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", AlertsFragment.class, getClass().getClassLoader());
    imageLoader = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", AlertsFragment.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so BaseFragment's own injected fields are
    // filled by its binding rather than repeated here.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", AlertsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set and none into getBindings, since the fragment is built
    // with its no-argument constructor and needs nothing at construction.
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(imageLoader);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AlertsFragment get() {
    AlertsFragment result = new AlertsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlertsFragment object) {
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    object.imageLoader = imageLoader.get();
    // Superclass fields are injected after this class's fields.
    supertype.injectMembers(object);
  }
}
