package com.welbetix.android.fragment;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.SearchManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing an injected LocationSearchFragment.
 * 
 */
public final class LocationSearchFragment$$InjectAdapter extends Binding<LocationSearchFragment> implements
		Provider<LocationSearchFragment>, MembersInjector<LocationSearchFragment> {
	private Binding<AccountManager> mAccountManager;
	private Binding<LovelyService> mLovelyService;
	private Binding<SearchManager> mSearchManager;
	private Binding<BaseFragment> supertype;

	public LocationSearchFragment$$InjectAdapter() {
		// The first key provides instances and the second, "members/" key injects existing ones.
		// The false flag marks the binding as not a singleton.
		super("com.welbetix.android.fragment.LocationSearchFragment", "members/com.welbetix.android.fragment.LocationSearchFragment",
				false, com.welbetix.android.fragment.LocationSearchFragment.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		mAccountManager = (Binding<AccountManager>) linker.requestBinding("com.welbetix.android.util.AccountManager",
				com.welbetix.android.fragment.LocationSearchFragment.class, getClass().getClassLoader());
		mLovelyService = (Binding<LovelyService>) linker.requestBinding("com.welbetix.android.data.api.LovelyService",
				com.welbetix.android.fragment.LocationSearchFragment.class, getClass().getClassLoader());
		mSearchManager = (Binding<SearchManager>) linker.requestBinding("com.welbetix.android.util.SearchManager",
				com.welbetix.android.fragment.LocationSearchFragment.class, getClass().getClassLoader());
		// Requested under the members key so that BaseFragment's fields are injected into this
		// object rather than into a new one.
		supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment",
				com.welbetix.android.fragment.LocationSearchFragment.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to retrieve dependencies of LocationSearchFragment.
	 * 
	 * @param ignoreThis
	 *            ignored
	 * @param injectMembersBindings
	 *            The set used to add bindings.
	 */
	public void getDependencies(Set<Binding<?>> ignoreThis, Set<Binding<?>> injectMembersBindings) {
		// All four are field dependencies. ignoreThis stays untouched because the fragment takes
		// no constructor arguments.
		injectMembersBindings.add(mAccountManager);
		injectMembersBindings.add(mLovelyService);
		injectMembersBindings.add(mSearchManager);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Used internally to create instances of com.welbetix.android.fragment.LocationSearchFragment.
	 * 
	 * @return The injected instance
	 */
	@Override
	public com.welbetix.android.fragment.LocationSearchFragment get() {
		LocationSearchFragment result = new LocationSearchFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally to inject members of provided instance of LocationSearchFragment.
	 */
	@Override
	public void injectMembers(LocationSearchFragment object) {
		// attach must have run first, otherwise these bindings are null. Subclass fields are set
		// before the base class members.
		object.mAccountManager = mAccountManager.get();
		object.mLovelyService = mLovelyService.get();
		object.mSearchManager = mSearchManager.get();
		supertype.injectMembers(object);
	}

}
