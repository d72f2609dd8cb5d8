package com.welbetix.android.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.fragment.AlertMapFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts an AlertMapFragment that receives this activity's extras as its arguments. The fragment
 * needs the "alert" itself: when only "alert_id" and "alert_name" are given, the alert is fetched
 * first.
 */
public class AlertMapActivity extends BaseActivity {

    @Inject AppContainer appContainer;
    @Inject LovelyService mLovelyService;

    private Subscription mGetAlertSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The alert request is shown with the indeterminate progress indicator.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // A restored fragment is kept. The check also covers a recreation that happened while the
        // alert was still being fetched.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("alert")) {
                addMapFragment(extras);
            } else {
                getAlert(extras);
            }
        }
    }

    private void getAlert(final Bundle extras) {
        setProgressBarIndeterminateVisibility(true);
        mGetAlertSubscription = AppObservable.bindActivity(this,
                mLovelyService.getAlert(mAccountManager.getUserId(), extras.getString("alert_id")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LovelySubscriber<LovelyAlert>(this, null) {
                    @Override
                    public void onError(Throwable e) {
                        // There is no map to show without the alert.
                        setProgressBarIndeterminateVisibility(false);
                        Toast.makeText(AlertMapActivity.this, getErrorMessage(e, getResources()), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(LovelyAlert lovelyAlert) {
                        setProgressBarIndeterminateVisibility(false);
                        Bundle args = new Bundle(extras);
                        args.putParcelable("alert", lovelyAlert);
                        addMapFragment(args);
                    }
                });
    }

    private void addMapFragment(Bundle args) {
        AlertMapFragment fragment = (AlertMapFragment) AlertMapFragment.instantiate(this, AlertMapFragment.class.getName(), args);
        // The alert can arrive after the state was saved; the check in onCreate adds the
        // fragment again if the activity is recreated without it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        if (mGetAlertSubscription != null) {
            mGetAlertSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
