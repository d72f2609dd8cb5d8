/*
 * Dagger binding that creates ListingFragment instances and fills their injected fields. attach
 * resolves one binding per injected field by its key string, plus a members binding for
 * SearchBaseFragment, and getDependencies reports those bindings to the graph. get builds a
 * fragment with the no-argument constructor and hands it to injectMembers, which assigns each
 * field from its binding and then lets the supertype binding fill the inherited fields. attach has
 * to run before get or injectMembers, since until then every binding field is null.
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
 * A binding for {@code members/com.welbetix.android.fragment.ListingFragment}
 */
public final class ListingFragment$$InjectAdapter extends Binding<ListingFragment> implements Provider<ListingFragment>, MembersInjector<ListingFragment> {
    /**
     * Each of these holds the resolved binding for the same-named field of ListingFragment; they
     * are written only in attach.
     */
    private Binding<FeedbackBarContainer> mFeedbackBarContainer;
    private Binding<FormatUtil> mFormatUtil;
    private Binding<Picasso> mPicasso;
    private Binding<PicturesUrlFormatter> mPicturesUrlFormatter;
    private Binding<PriceFormatter> mPriceFormatter;
    private Binding<InventoryWrapper> mInventoryWrapper;
    /**
     * Members-only binding for the superclass, so the fields declared on SearchBaseFragment are
     * injected through this adapter too.
     */
    private Binding<SearchBaseFragment> supertype;

    public ListingFragment$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get call constructs a
        // new fragment.
        super("com.welbetix.android.fragment.ListingFragment", "members/com.welbetix.android.fragment.ListingFragment", false, ListingFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        mFeedbackBarContainer = (Binding<FeedbackBarContainer>) linker.requestBinding("com.welbetix.android.ui.FeedbackBarContainer", ListingFragment.class, getClass().getClassLoader());
        mPicasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ListingFragment.class, getClass().getClassLoader());
        mFormatUtil = (Binding<FormatUtil>) linker.requestBinding("com.welbetix.android.util.FormatUtil", ListingFragment.class, getClass().getClassLoader());
        mPicturesUrlFormatter = (Binding<PicturesUrlFormatter>) linker.requestBinding("com.welbetix.android.util.PicturesUrlFormatter", ListingFragment.class, getClass().getClassLoader());
        mPriceFormatter = (Binding<PriceFormatter>) linker.requestBinding("com.welbetix.android.util.PriceFormatter", ListingFragment.class, getClass().getClassLoader());
        mInventoryWrapper = (Binding<InventoryWrapper>) linker.requestBinding("com.welbetix.android.util.InventoryWrapper", ListingFragment.class, getClass().getClassLoader());
        // The "members/" key asks only for field injection of SearchBaseFragment, not for a way to
        // construct one.
        supertype = (Binding<SearchBaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.SearchBaseFragment", ListingFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to provide a list of dependencies for this binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Everything goes into the members set and nothing into the get set, because the
        // constructor takes no injected arguments.
        injectMembersBindings.add(mFeedbackBarContainer);
        injectMembersBindings.add(mPicasso);
        injectMembersBindings.add(mFormatUtil);
        injectMembersBindings.add(mPicturesUrlFormatter);
        injectMembersBindings.add(mPriceFormatter);
        injectMembersBindings.add(mInventoryWrapper);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to retrieve a fully-injected instance of this binding.
     */
    @Override
    public ListingFragment get() {
        ListingFragment result = new ListingFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Used internally to inject dependencies to members of an instance of this binding.
     */
    @Override
    public void injectMembers(ListingFragment object) {
        object.mFeedbackBarContainer = mFeedbackBarContainer.get();
        object.mPicasso = mPicasso.get();
        object.mFormatUtil = mFormatUtil.get();
        object.mPicturesUrlFormatter = mPicturesUrlFormatter.get();
        object.mPriceFormatter = mPriceFormatter.get();
        object.mInventoryWrapper = mInventoryWrapper.get();
        // Runs after this class's own fields are set, so the superclass fields are filled last.
        supertype.injectMembers(object);
    }
}
