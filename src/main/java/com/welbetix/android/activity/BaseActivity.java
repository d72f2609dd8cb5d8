package com.welbetix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.crittercism.app.Crittercism;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.ui.ActivityModule;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.TrackingUtil;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities. It builds the activity graph (the application graph plus
 * getModules()), injects the activity with it, and injects its fragments through inject(Object).
 * It sets no content view, so subclasses can still request window features after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    @Inject AccountManager mAccountManager;
    @Inject TrackingUtil mTrackingUtil;

    private ObjectGraph mActivityGraph;

    /**
     * False from onSaveInstanceState until the next resume, while committing a fragment
     * transaction would lose state.
     */
    private boolean mIsAllowingCommit = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the Calligraphy default font to the views this activity inflates.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityGraph = LovelyApplication.get(this).getApplicationObjectGraph().plus(getModules().toArray());
        // Subclasses use their injected fields right after super.onCreate.
        mActivityGraph.inject(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        mIsAllowingCommit = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mIsAllowingCommit = false;
        super.onSaveInstanceState(outState);
    }

    /**
     * The modules added to the application graph for this activity.
     */
    protected List<Object> getModules() {
        List<Object> modules = new ArrayList<Object>();
        modules.add(new ActivityModule(this));
        return modules;
    }

    /**
     * Injects the given object, usually a fragment, through this activity's graph.
     */
    public void inject(Object object) {
        mActivityGraph.inject(object);
    }

    /**
     * Up acts as back, only while fragment transactions are safe.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (isAllowingCommit()) {
            onBackPressed();
        } else {
            Crittercism.logHandledException(new Throwable("Avoid stateLoss crash"));
        }
        return true;
    }

    /**
     * Tells whether fragment transactions and dialogs can be committed without a state loss.
     */
    public boolean isAllowingCommit() {
        return mIsAllowingCommit;
    }
}
