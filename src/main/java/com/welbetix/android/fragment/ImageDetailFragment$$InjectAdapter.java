package com.welbetix.android.fragment;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code members/com.welbetix.android.fragment.ImageDetailFragment}
 */
public final class ImageDetailFragment$$InjectAdapter extends Binding<ImageDetailFragment> implements Provider<ImageDetailFragment>, MembersInjector<ImageDetailFragment> {
    /**
     * Binding for the one injected field, mImageLoader.
     */
    private Binding<Picasso> mImageLoader;
    /**
     * Used to inject fields declared in BaseFragment.
     */
    private Binding<BaseFragment> supertype;

    public ImageDetailFragment$$InjectAdapter() {
        // The last two arguments mean: not a singleton, so each get() makes a new instance, and
        // the requester is ImageDetailFragment.
        super("com.welbetix.android.fragment.ImageDetailFragment", "members/com.welbetix.android.fragment.ImageDetailFragment", false, ImageDetailFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        mImageLoader = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ImageDetailFragment.class, getClass().getClassLoader());
        // Requested with the members key of BaseFragment. Its inject calls run after this class's
        // own field is set.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.welbetix.android.fragment.BaseFragment", ImageDetailFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to provide a list of dependencies for this binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only members bindings are listed, because the no-argument constructor needs nothing
        // injected.
        injectMembersBindings.add(mImageLoader);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally to retrieve a fully-injected instance of this binding.
     */
    @Override
    public ImageDetailFragment get() {
        // Instances built here carry no arguments bundle, unlike newInstance.
        ImageDetailFragment result = new ImageDetailFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Used internally to inject dependencies to members of an instance of this binding.
     */
    @Override
    public void injectMembers(ImageDetailFragment object) {
        object.mImageLoader = mImageLoader.get();
        // Subclass field first, then the BaseFragment fields.
        supertype.injectMembers(object);
    }
}
