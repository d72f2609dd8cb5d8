/*
 * Lets the dependency graph create and fill a FloorplanActivity. attach asks the Linker for
 * bindings of the three formatter types and for the members binding of BaseActivity, and
 * getDependencies reports all four as member-injection dependencies. injectMembers copies each
 * resolved instance into the activity's fields, then hands the object to the BaseActivity binding.
 * attach must run before get or injectMembers, because the binding fields stay null until then.
 */
package com.welbetix.android.activity;

import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FloorplanActivity$$InjectAdapter extends Binding<FloorplanActivity> implements Provider<FloorplanActivity>, MembersInjector<FloorplanActivity> {
  private Binding<FormatUtil> mCurrencyFormatter;
  private Binding<PicturesUrlFormatter> mPicturesUrlFormatter;
  private Binding<PriceFormatter> mPriceFormatter;
  private Binding<BaseActivity> supertype;

  public FloorplanActivity$$InjectAdapter() {
    // The first key names the provided type and the second the members-injection key; false marks
    // the binding as not a singleton, so each get builds a new activity.
    super("com.welbetix.android.activity.FloorplanActivity", "members/com.welbetix.android.activity.FloorplanActivity", false, FloorplanActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mCurrencyFormatter = (Binding<FormatUtil>) linker.requestBinding("com.welbetix.android.util.FormatUtil", FloorplanActivity.class, getClass().getClassLoader());
    mPicturesUrlFormatter = (Binding<PicturesUrlFormatter>) linker.requestBinding("com.welbetix.android.util.PicturesUrlFormatter", FloorplanActivity.class, getClass().getClassLoader());
    mPriceFormatter = (Binding<PriceFormatter>) linker.requestBinding("com.welbetix.android.util.PriceFormatter", FloorplanActivity.class, getClass().getClassLoader());
    // The two trailing flags are mustHaveInjections false and library true, so linking does not
    // fail if BaseActivity declares no injectable members.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.welbetix.android.activity.BaseActivity", FloorplanActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCurrencyFormatter);
    injectMembersBindings.add(mPicturesUrlFormatter);
    injectMembersBindings.add(mPriceFormatter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FloorplanActivity get() {
    FloorplanActivity result = new FloorplanActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FloorplanActivity object) {
    object.mCurrencyFormatter = mCurrencyFormatter.get();
    object.mPicturesUrlFormatter = mPicturesUrlFormatter.get();
    object.mPriceFormatter = mPriceFormatter.get();
    // Inherited fields are filled after this class's own three, through the BaseActivity members
    // binding.
    supertype.injectMembers(object);
  }
}
