/*
 * Fills the seven @Inject fields of an existing BaseFragment through Dagger's runtime linker.
 * attach must run first: it looks up one binding per field, keyed by the dependency's fully
 * qualified class name. getDependencies then reports those bindings so the linker can resolve the
 * graph. injectMembers copies each binding's value into the fragment field of the same name.
 * BaseFragment requests injection from onActivityCreated through its hosting activity.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.ui.ActivityTitleController;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.SearchManager;
import com.welbetix.android.util.TrackingUtil;
import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding binding} for {@link com.welbetix.android.fragment.BaseFragment}.
 *
 * @see com.welbetix.android.fragment.BaseFragment
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
    /**
     * Each field holds the linked binding for the BaseFragment field of the same name, and stays
     * null until attach has run; getDependencies or injectMembers called earlier would add nulls
     * or throw.
     */
    private Binding<OkHttpClient> okHttpClient;
    private Binding<AccountManager> mAccountManager;
    private Binding<PreferencesUtil> mGeneralPreferences;
    private Binding<LovelyService> mLovelyService;
    private Binding<TrackingUtil> mTrackingUtil;
    private Binding<ActivityTitleController> mActivityTitleController;
    private Binding<SearchManager> mSearchManager;

    public BaseFragment$$InjectAdapter() {
        // The key begins with members/ and no provide key is passed, so this binding only fills
        // fields of a fragment created elsewhere and never constructs one.
        super(null, "members/com.welbetix.android.fragment.BaseFragment", false, com.welbetix.android.fragment.BaseFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // Each lookup names BaseFragment as the class that needs the dependency and uses this
        // adapter's class loader; the unchecked cast relies on the linker returning a binding of
        // the type named by the key.
        okHttpClient = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
        mAccountManager = (Binding<AccountManager>) linker.requestBinding("com.welbetix.android.util.AccountManager", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
        mGeneralPreferences = (Binding<PreferencesUtil>) linker.requestBinding("com.welbetix.android.util.PreferencesUtil", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
        mLovelyService = (Binding<LovelyService>) linker.requestBinding("com.welbetix.android.data.api.LovelyService", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
        mTrackingUtil = (Binding<TrackingUtil>) linker.requestBinding("com.welbetix.android.util.TrackingUtil", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
        mActivityTitleController = (Binding<ActivityTitleController>) linker.requestBinding("com.welbetix.android.ui.ActivityTitleController", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
        mSearchManager = (Binding<SearchManager>) linker.requestBinding("com.welbetix.android.util.SearchManager", com.welbetix.android.fragment.BaseFragment.class, getClass().getClassLoader());
    }

    /**
     * Adds the bindings needed to inject the members.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven are reported as field dependencies in injectMembersBindings, and getBindings
        // is left untouched because there is no constructor to supply.
        injectMembersBindings.add(okHttpClient);
        injectMembersBindings.add(mAccountManager);
        injectMembersBindings.add(mGeneralPreferences);
        injectMembersBindings.add(mLovelyService);
        injectMembersBindings.add(mTrackingUtil);
        injectMembersBindings.add(mActivityTitleController);
        injectMembersBindings.add(mSearchManager);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     *
     * @param object An object of type {@link com.welbetix.android.fragment.BaseFragment}
     */
    @Override public void injectMembers(com.welbetix.android.fragment.BaseFragment object) {
        // get() is called on every binding for each injected fragment, and each dependency's own
        // binding decides whether that is a shared or a fresh instance. The fields are assigned
        // directly, so they must stay non-private in BaseFragment.
        object.okHttpClient = okHttpClient.get();
        object.mAccountManager = mAccountManager.get();
        object.mGeneralPreferences = mGeneralPreferences.get();
        object.mLovelyService = mLovelyService.get();
        object.mTrackingUtil = mTrackingUtil.get();
        object.mActivityTitleController = mActivityTitleController.get();
        object.mSearchManager = mSearchManager.get();
    }
}
