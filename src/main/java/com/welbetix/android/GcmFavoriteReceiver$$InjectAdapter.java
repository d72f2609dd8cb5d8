package com.welbetix.android;

import com.welbetix.android.data.api.LovelyService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding} implementation which
 * creates instances of {@link com.welbetix.android.GcmFavoriteReceiver} as requested by
 * Dagger and also injects the {@link com.welbetix.android.GcmFavoriteReceiver}'s fields.
 * Used internally by the framework, and not intended for direct use.
 */
public final class GcmFavoriteReceiver$$InjectAdapter extends Binding<GcmFavoriteReceiver> implements Provider<GcmFavoriteReceiver>, MembersInjector<GcmFavoriteReceiver> {
  private Binding<LovelyService> mLovelyService;

  public GcmFavoriteReceiver$$InjectAdapter() {
    // The false marks this binding as not a singleton, so get() builds a new receiver each time.
    super("com.welbetix.android.GcmFavoriteReceiver", "members/com.welbetix.android.GcmFavoriteReceiver", false, GcmFavoriteReceiver.class);
  }

  /**
   * Used internally by Dagger to inject a linker
   */
  @Override
  public void attach(final Linker linker) {
    // LovelyService is looked up by its fully qualified name as the key.
    mLovelyService = (Binding<LovelyService>)linker.requestBinding("com.welbetix.android.data.api.LovelyService", GcmFavoriteReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // The service is only a field dependency, so it goes in the members set, not the constructor
    // set.
    injectMembersBindings.add(mLovelyService);
  }

  @Override
  public GcmFavoriteReceiver get() {
    GcmFavoriteReceiver result = new GcmFavoriteReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(final GcmFavoriteReceiver object) {
    // This assigns the field directly, so mLovelyService has to stay non-private.
    object.mLovelyService = (LovelyService)mLovelyService.get();
  }

}
