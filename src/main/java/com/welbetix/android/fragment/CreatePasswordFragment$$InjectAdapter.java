package com.welbetix.android.fragment;

import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.TrackingUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CreatePasswordFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Creating "hollow" instances without performing any direct or transitive
 *     dependency injection.</li>
 * <li>Resisting reentrant injection.</li>
 * <li>Delegating injection to the sub class's binding for any {@code MembersInjector}s
 *     requested directly by the sub class.</li>
 * </ul>
 */
public final class CreatePasswordFragment$$InjectAdapter extends Binding<CreatePasswordFragment>
    implements Provider<CreatePasswordFragment>, MembersInjector<CreatePasswordFragment> {
  private Binding<FeedbackBarContainer> mFeedbackBarContainer;
  private Binding<TrackingUtil> mTrackingUtil;
  private Binding<BaseFragment> supertype;

  public CreatePasswordFragment$$InjectAdapter() {
    // Provided under the class name, field-injected under the "members/" key; false makes it not a
    // singleton.
    super("com.welbetix.android.fragment.CreatePasswordFragment", "members/com.welbetix.android.fragment.CreatePasswordFragment", false, CreatePasswordFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Field keys must match the types of the @Inject fields in CreatePasswordFragment.
    mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", CreatePasswordFragment.class, getClass().getClassLoader());
    mTrackingUtil = (Binding<TrackingUtil>) linker.requestBinding("com.welbetix.android.util.TrackingUtil", CreatePasswordFragment.class, getClass().getClassLoader());
    // BaseFragment's members are requested separately so its own injected fields are filled too.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", CreatePasswordFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // No constructor dependencies exist, so every binding counts as a member injection.
    injectMembersBindings.add(mFeedbackBarContainer);
    injectMembersBindings.add(mTrackingUtil);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CreatePasswordFragment get() {
    CreatePasswordFragment result = new CreatePasswordFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CreatePasswordFragment object) {
    // This class's fields are set first, then BaseFragment's.
    object.mFeedbackBarContainer = mFeedbackBarContainer.get();
    object.mTrackingUtil = mTrackingUtil.get();
    supertype.injectMembers(object);
  }

}
