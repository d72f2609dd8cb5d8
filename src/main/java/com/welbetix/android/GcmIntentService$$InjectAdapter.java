/*
 * Lets a Dagger 1 object graph create and fill a GcmIntentService. attach looks up five bindings
 * by key through the Linker, passing the service class as the requester and this adapter's class
 * loader. getDependencies reports those five as members-injection dependencies so the graph can
 * link them. injectMembers copies each binding's value into the service's package-visible fields,
 * and get builds a fresh instance and injects it. attach must run before get or injectMembers,
 * because until then every binding field is null.
 */
package com.welbetix.android;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PreferencesUtil;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} representing a {@link GcmIntentService}.
 */
public final class GcmIntentService$$InjectAdapter extends Binding<GcmIntentService> implements Provider<GcmIntentService>, MembersInjector<GcmIntentService> {
	/**
	 * Each of these is set only in attach and read in injectMembers.
	 */
	private Binding<AccountManager> mAccountManager;
	private Binding<Picasso> mPicasso;
	private Binding<PreferencesUtil> mGeneralPreferences;
	private Binding<LovelyService> mLovelyService;
	private Binding<PicturesUrlFormatter> mPicturesUrlFormatter;

	/** Creates a binding for {@link GcmIntentService}. */
	public GcmIntentService$$InjectAdapter() {
		// The first key serves provision and the second serves members injection; NOT_SINGLETON
		// makes each get() call build a new service.
		super("com.welbetix.android.GcmIntentService", "members/com.welbetix.android.GcmIntentService", NOT_SINGLETON, GcmIntentService.class);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override public void attach(Linker linker) {
		mAccountManager = (Binding<AccountManager>) linker.requestBinding("com.welbetix.android.util.AccountManager", GcmIntentService.class, getClass().getClassLoader());
		mPicasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", GcmIntentService.class, getClass().getClassLoader());
		mGeneralPreferences = (Binding<PreferencesUtil>) linker.requestBinding("com.welbetix.android.util.PreferencesUtil", GcmIntentService.class, getClass().getClassLoader());
		mLovelyService = (Binding<LovelyService>) linker.requestBinding("com.welbetix.android.data.api.LovelyService", GcmIntentService.class, getClass().getClassLoader());
		mPicturesUrlFormatter = (Binding<PicturesUrlFormatter>) linker.requestBinding("com.welbetix.android.util.PicturesUrlFormatter", GcmIntentService.class, getClass().getClassLoader());
	}

	/** {@inheritDoc} */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five go into the members set and none into getBindings, because they feed field
		// injection and the constructor takes no arguments.
		injectMembersBindings.add(mAccountManager);
		injectMembersBindings.add(mPicasso);
		injectMembersBindings.add(mGeneralPreferences);
		injectMembersBindings.add(mLovelyService);
		injectMembersBindings.add(mPicturesUrlFormatter);
	}

	/** {@inheritDoc} */
	@Override public GcmIntentService get() {
		GcmIntentService result = new GcmIntentService();
		injectMembers(result);
		return result;
	}

	/** {@inheritDoc} */
	@Override public void injectMembers(GcmIntentService object) {
		// Each binding's get() is called at injection time, so the scope of that binding decides
		// whether the instance is shared.
		object.mAccountManager = mAccountManager.get();
		object.mPicasso = mPicasso.get();
		object.mGeneralPreferences = mGeneralPreferences.get();
		object.mLovelyService = mLovelyService.get();
		object.mPicturesUrlFormatter = mPicturesUrlFormatter.get();
	}

}
