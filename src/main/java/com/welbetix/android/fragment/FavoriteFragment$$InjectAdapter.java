/*
 * Supplies and fills in a FavoriteFragment for the Dagger object graph by looking up one binding
 * per injected field and copying each binding's value straight into the fragment's fields. attach
 * must run first, because it sets every binding field that getDependencies, get and injectMembers
 * read. getDependencies reports those bindings so the graph can link them. get builds a fresh
 * fragment and hands it to injectMembers, which finishes by passing the same object to the
 * BaseFragment binding.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects a {@code FavoriteFragment} by setting its fields directly.
 */
public final class FavoriteFragment$$InjectAdapter extends Binding<FavoriteFragment> implements Provider<FavoriteFragment>, MembersInjector<FavoriteFragment> {
  private Binding<Picasso> mPicasso;
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<FormatUtil> mFormatUtil;
  private Binding<PicturesUrlFormatter> mPicturesUrlFormatter;
  private Binding<PriceFormatter> mPriceFormatter;
  private Binding<InventoryWrapper> mInventoryWrapper;
  private Binding<BaseFragment> supertype;

  public FavoriteFragment$$InjectAdapter() {
    // The two keys name the fragment as a provided type and as a members-only target, and the
    // false flag marks it as not a singleton, so each get call returns a new fragment.
    super("com.welbetix.android.fragment.FavoriteFragment", "members/com.welbetix.android.fragment.FavoriteFragment", false, FavoriteFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each binding is looked up by the fully qualified name of its type, with FavoriteFragment
    // recorded as the requester, so moving or renaming an injected type means changing the
    // matching string here.
    mPicasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", FavoriteFragment.class, getClass().getClassLoader());
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", FavoriteFragment.class, getClass().getClassLoader());
    mFormatUtil = (Binding<FormatUtil>) linker.requestBinding("com.welbetix.android.util.FormatUtil", FavoriteFragment.class, getClass().getClassLoader());
    mPicturesUrlFormatter = (Binding<PicturesUrlFormatter>) linker.requestBinding("com.welbetix.android.util.PicturesUrlFormatter", FavoriteFragment.class, getClass().getClassLoader());
    mPriceFormatter = (Binding<PriceFormatter>) linker.requestBinding("com.welbetix.android.util.PriceFormatter", FavoriteFragment.class, getClass().getClassLoader());
    mInventoryWrapper = (Binding<InventoryWrapper>) linker.requestBinding("com.welbetix.android.util.InventoryWrapper", FavoriteFragment.class, getClass().getClassLoader());
    // The members/ key asks for the field injector of BaseFragment rather than a provider of one,
    // so the parent's own injected fields are set on this same object.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", FavoriteFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain the dependencies for injecting the members of FavoriteFragment.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes into the members set and nothing into the get set, since the fragment is
    // built with its no-argument constructor and only its fields need values.
    injectMembersBindings.add(mPicasso);
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(mFormatUtil);
    injectMembersBindings.add(mPicturesUrlFormatter);
    injectMembersBindings.add(mPriceFormatter);
    injectMembersBindings.add(mInventoryWrapper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new, injected instance of FavoriteFragment.
   */
  @Override
  public FavoriteFragment get() {
    FavoriteFragment result = new FavoriteFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of {@code object}, including those of its supertype.
   */
  @Override
  public void injectMembers(FavoriteFragment object) {
    // The parent's fields are set last through supertype, so this class's fields are already
    // filled when BaseFragment's injection runs.
    object.mPicasso = mPicasso.get();
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    object.mFormatUtil = mFormatUtil.get();
    object.mPicturesUrlFormatter = mPicturesUrlFormatter.get();
    object.mPriceFormatter = mPriceFormatter.get();
    object.mInventoryWrapper = mInventoryWrapper.get();
    supertype.injectMembers(object);
  }
}
