package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FormatUtil;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<EditRenterCardFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated constructors, methods and fields together
 * <li>Delegating injection to the supertype's binding (if necessary)
 * <li>Delegating injection to constructors (if necessary)
 * </ul>
 *
 */
public final class EditRenterCardFragment$$InjectAdapter extends Binding<EditRenterCardFragment> implements Provider<EditRenterCardFragment>, MembersInjector<EditRenterCardFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<FormatUtil> mCurrencyFormatter;
  private Binding<Picasso> mPicasso;
  private Binding<BaseFragment> supertype;

  public EditRenterCardFragment$$InjectAdapter() {
    // The provide key and the "members/" key both use the fully qualified name. The false flag
    // means get() builds a new fragment each call.
    super("com.welbetix.android.fragment.EditRenterCardFragment", "members/com.welbetix.android.fragment.EditRenterCardFragment", false, EditRenterCardFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified class names. Moving or renaming these types needs matching keys
    // here.
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", EditRenterCardFragment.class, getClass().getClassLoader());
    mCurrencyFormatter = (Binding<FormatUtil>) linker.requestBinding("com.welbetix.android.util.FormatUtil", EditRenterCardFragment.class, getClass().getClassLoader());
    mPicasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", EditRenterCardFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", EditRenterCardFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(mCurrencyFormatter);
    injectMembersBindings.add(mPicasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public EditRenterCardFragment get() {
    // Built with the no-arg constructor, then members are injected.
    EditRenterCardFragment result = new EditRenterCardFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * delegating to the supertype if the instance supports member injection.
   */
  @Override
  public void injectMembers(EditRenterCardFragment object) {
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    object.mCurrencyFormatter = mCurrencyFormatter.get();
    object.mPicasso = mPicasso.get();
    // Inherited BaseFragment fields are injected after the three fields above.
    supertype.injectMembers(object);
  }

}
