package com.welbetix.android.fragment;

import com.welbetix.android.util.PreferencesUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class supposed to inject {@link SearchMapFragment}.
 */
public final class SearchMapFragment$$InjectAdapter extends Binding<SearchMapFragment> implements Provider<SearchMapFragment>, MembersInjector<SearchMapFragment> {
  /**
   * Both bindings stay null until attach runs. get and injectMembers depend on it having been
   * called.
   */
  private Binding<PreferencesUtil> mGeneralPreferences;
  private Binding<BaseMapFragment> supertype;

  public SearchMapFragment$$InjectAdapter() {
    // The false flag marks this as not a singleton, so each get call builds a new fragment.
    super("com.welbetix.android.fragment.SearchMapFragment", "members/com.welbetix.android.fragment.SearchMapFragment", false, SearchMapFragment.class);
  }

  /** 
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mGeneralPreferences = (Binding<PreferencesUtil>)linker.requestBinding("com.welbetix.android.util.PreferencesUtil", SearchMapFragment.class, getClass().getClassLoader());
    // The supertype binding is requested so that BaseMapFragment's own injected fields are filled
    // as well.
    supertype = (Binding<BaseMapFragment>)linker.requestBinding("members/com.welbetix.android.fragment.BaseMapFragment", SearchMapFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies for a given {@code SearchMapFragment}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies only. Building the fragment itself needs nothing,
    // since it uses the no-arg constructor.
    injectMembersBindings.add(mGeneralPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SearchMapFragment get() {
    SearchMapFragment result = new SearchMapFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Satisfies the injectionable field and method dependencies of the given
   * {@code target}.
   */
  @Override
  public void injectMembers(SearchMapFragment object) {
    // The own field is set first, then the base class fields through the supertype binding.
    object.mGeneralPreferences = mGeneralPreferences.get();
    supertype.injectMembers(object);
  }

}
