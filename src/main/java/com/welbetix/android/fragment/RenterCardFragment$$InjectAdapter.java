package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FormatUtil;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.io.File;
import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a single configured binding to create, inject, and provide instances of a particular
 * type. The injections are performed by a Linker, which is configured by a Module.
 */
public final class RenterCardFragment$$InjectAdapter extends Binding<RenterCardFragment> implements Provider<RenterCardFragment>, MembersInjector<RenterCardFragment> {
  private Binding<File> mCacheDir;
  private Binding<Picasso> mImageLoader;
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<FormatUtil> mCurrencyFormatter;
  private Binding<BaseFragment> supertype;

  public RenterCardFragment$$InjectAdapter() {
    // Provision key, members-injection key, not a singleton. The "members/" key is what other
    // bindings use to inject an existing fragment.
    super("com.welbetix.android.fragment.RenterCardFragment", "members/com.welbetix.android.fragment.RenterCardFragment", false, RenterCardFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are looked up by type name. A type with no binding in the graph fails when the
    // graph is linked.
    mCacheDir = (Binding<File>) linker.requestBinding("java.io.File", RenterCardFragment.class, getClass().getClassLoader());
    mImageLoader = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", RenterCardFragment.class, getClass().getClassLoader());
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", RenterCardFragment.class, getClass().getClassLoader());
    mCurrencyFormatter = (Binding<FormatUtil>) linker.requestBinding("com.welbetix.android.util.FormatUtil", RenterCardFragment.class, getClass().getClassLoader());
    // BaseFragment is requested as a members binding, so its own @Inject fields are filled by its
    // adapter.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", RenterCardFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather a complete list of the injections to be
   * performed. Each member will typically be parameterized with either
   * Binding&lt;T&gt; or Provider&lt;T&gt;.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCacheDir);
    injectMembersBindings.add(mImageLoader);
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(mCurrencyFormatter);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public RenterCardFragment get() {
    // Built with the no-arg constructor, then injected exactly like an existing instance.
    RenterCardFragment result = new RenterCardFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * for each of which there should be a corresponding binding.
   */
  @Override 
  public void injectMembers(RenterCardFragment object) {
    object.mCacheDir = mCacheDir.get();
    object.mImageLoader = mImageLoader.get();
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    object.mCurrencyFormatter = mCurrencyFormatter.get();
    // This class's fields are filled first, then BaseFragment's.
    supertype.injectMembers(object);
  }

}
