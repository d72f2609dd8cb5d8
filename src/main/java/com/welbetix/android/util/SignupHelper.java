/*
 * Signs a user up either with an email and password or with a Facebook token, then logs them in,
 * stores the session and name locally and, for Facebook, copies the profile picture to the
 * account. All of this runs as one RxJava chain bound to the calling fragment, on the io
 * scheduler, with results observed on the main thread. The two public entry points differ only in
 * whether they pass a password or a token and id to the shared createUser. Outcomes reach the
 * fragment through SignupListener callbacks, and the returned Subscription lets the caller
 * unsubscribe from the chain.
 */
package com.welbetix.android.util;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelySession;
import com.welbetix.android.data.api.model.LovelyUser;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignupHelper {

    private static final String TAG = SignupHelper.class.getSimpleName();

    /**
     * Implemented by the fragment passed in. On each path through the chain, onFinishLoading is
     * called once, just before or alongside the outcome callback.
     */
    public interface SignupListener {
        void onEmailAlreadyExists(boolean isFacebook);
        void onFinishLoading();
        void onUserSignedUpAndLoggedIn(boolean isFacebook);
    }

    /**
     * Passes null for the token and id, so createUser sees an empty token and takes the password
     * branch.
     */
    public static Subscription signupWithEmail(final FragmentActivity activity,
                                               Fragment fragment,
                                               final LovelyService lovelyService,
                                               final AccountManager accountManager,
                                               final FeedbackBar feedbackBar,
                                               String firstName,
                                               String lastName,
                                               String email,
                                               String password) {
        return createUser(activity, fragment, lovelyService, accountManager, feedbackBar,
                firstName, lastName, email, password, null, null);
    }

    /**
     * Passes a null password. If facebookToken is null or empty, createUser still treats this as
     * an email sign-up and sends that null password.
     */
    public static Subscription signupWithFacebook(final FragmentActivity activity,
                                                  Fragment fragment,
                                                  final LovelyService lovelyService,
                                                  final AccountManager accountManager,
                                                  final FeedbackBar feedbackBar,
                                                  String firstName,
                                                  String lastName,
                                                  String email,
                                                  String facebookToken,
                                                  String facebookId) {
        return createUser(activity, fragment, lovelyService, accountManager, feedbackBar,
                firstName, lastName, email, null, facebookToken, facebookId);
    }

    /**
     * Sign up regular or with Facebook, then log in automatically.
     */
    private static Subscription createUser(final FragmentActivity activity,
                                           final Fragment fragment,
                                           final LovelyService lovelyService,
                                           final AccountManager accountManager,
                                           final FeedbackBar feedbackBar,
                                           String firstName,
                                           String lastName,
                                           String email,
                                           String password,
                                           final String facebookToken,
                                           final String facebookId) {

        // A null fragment also fails instanceof, so the exception is thrown synchronously before
        // any request is built.
        if (!(fragment instanceof SignupListener)) {
            throw new IllegalStateException("The fragment must implement the SignupListener interface");
        }

        // The mode depends only on the token, not on facebookId. Every later branch reads this
        // flag.
        final boolean isFacebookSignUp = !TextUtils.isEmpty(facebookToken);

        // The same map feeds the create request, the later login parameters and the local user
        // details, so its keys must stay in sync with those reads.
        final HashMap<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("first_name", firstName);
        body.put("last_name", lastName);
        body.put("device_id", PreferencesUtil.getDeviceId(activity));
        if (isFacebookSignUp) {
            body.put("facebook_token", facebookToken);
        } else {
            body.put("password", password);
        }

        // Create user
        Observable<Object> observable = AppObservable
                .bindFragment(fragment, lovelyService.createUser(body))
                .onErrorResumeNext(ObservableUtil.refreshTokenAndRetry(
                        lovelyService.createUser(body),
                        lovelyService,
                        accountManager))

                .onErrorResumeNext(new Func1<Throwable, Observable<? extends LovelyUser>>() {
                    // Runs only when creation fails even after the refresh-and-retry step.
                    // Returning an empty stream completes the chain, so login never runs and the
                    // subscriber sees only onCompleted, which does nothing.
                    @Override
                    public Observable<? extends LovelyUser> call(Throwable throwable) {
                        // 409: the email is already registered
                        if (LovelySubscriber.isResponseStatusCode(409, throwable)) {
                            ((SignupListener) fragment).onEmailAlreadyExists(isFacebookSignUp);
                        } else {
                            // For any status other than 409, the error is shown in the feedback
                            // bar instead of being passed to the listener.
                            LovelySubscriber.displayErrorMessage(throwable, feedbackBar, activity.getResources());
                        }

                        ((SignupListener) fragment).onFinishLoading();
                        return Observable.empty();
                    }
                })

                // Log in
                .flatMap(new Func1<LovelyUser, Observable<LovelySession>>() {
                    // Runs once for each created user. Facebook sign-ups log in with the token
                    // alone, and email sign-ups use the email as the username.
                    @Override
                    public Observable<LovelySession> call(LovelyUser lovelyUser) {
                        // The capacity of 2 matches the largest branch, which holds the username
                        // and password.
                        HashMap<String, String> params = new HashMap<>(2);
                        if (isFacebookSignUp) {
                            params.put("facebook_token", facebookToken);
                        } else {
                            params.put("username", body.get("email"));
                            params.put("password", body.get("password"));
                        }
                        return lovelyService.login(params);
                    }
                })

                .onErrorResumeNext(new Func1<Throwable, Observable<? extends LovelySession>>() {
                    // Catches login failures. It also catches any error that escaped the creation
                    // handler above. The empty stream means the session is never stored and no
                    // success callback fires.
                    @Override
                    public Observable<? extends LovelySession> call(Throwable throwable) {
                        LovelySubscriber.displayErrorMessage(throwable, feedbackBar, activity.getResources());
                        ((SignupListener) fragment).onFinishLoading();
                        return Observable.empty();
                    }
                })

                // Write session and user details to local storage
                .doOnNext(new Action1<LovelySession>() {
                    @Override
                    public void call(LovelySession lovelySession) {
                        // The session is stored before the picture upload starts. Even if the
                        // later steps fail, the user stays logged in locally.
                        accountManager.login(lovelySession.getUserId(), lovelySession.getToken());

                        // The stored name and email come from the sign-up body, not from the
                        // LovelyUser returned by the server.
                        accountManager.setUser(
                                body.get("first_name"),
                                body.get("last_name"),
                                body.get("email"));
                    }
                })

                // Download Facebook profile picture and upload it to Lovely
                .flatMap(new Func1<LovelySession, Observable<?>>() {
                    @Override
                    public Observable<?> call(LovelySession lovelySession) {
                        Observable<?> returnObservable;
                        // Each branch must emit exactly one item, because the subscriber's onNext
                        // is what reports success.
                        if (isFacebookSignUp) {
                            // The picture is requested square at the renter card photo size. For
                            // example, a 200 pixel dimension yields the path of the Facebook id
                            // followed by picture, with height=200 and width=200 as query
                            // parameters.
                            int size = activity.getResources().getDimensionPixelSize(
                                    com.welbetix.android.R.dimen.edit_renter_card_photo_size);
                            Uri uri = Uri.parse("http://graph.facebook.com/").buildUpon()
                                    .appendPath(facebookId)
                                    .appendPath("picture")
                                    .appendQueryParameter("height", String.valueOf(size))
                                    .appendQueryParameter("width", String.valueOf(size))
                                    .build();

                            // The picture is fetched from the network and then uploaded for the
                            // logged-in user id.
                            returnObservable = ObservablesHelper.getUpdateRenterCardPictureObservable(
                                    lovelyService,
                                    lovelySession.getUserId(),
                                    ObservablesHelper.getBitmapFromNetwork(activity, uri))
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                                        // Emitting null still produces one item downstream, so a
                                        // failed fetch or upload ends in the same success
                                        // callbacks as a saved picture.
                                        @Override
                                        public Observable<? extends Void> call(Throwable throwable) {
                                            // Ignore this error: the sign-up goes on as if the picture were saved
                                            return Observable.just(null);
                                        }
                                    });
                        } else {
                            // Email sign-ups have no picture step, so any single value is enough
                            // to trigger onNext.
                            returnObservable = Observable.just(true);
                        }
                        return returnObservable;
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            // Only errors raised after login reach this point, such as those thrown while storing
            // the session or building the picture request. The fragment is told the sign-up
            // succeeded, since the session may already be stored.
            @Override
            public void onError(Throwable throwable) {
                ((SignupListener) fragment).onFinishLoading();
                ((SignupListener) fragment).onUserSignedUpAndLoggedIn(isFacebookSignUp);
            }

            // Fires once per completed sign-up, after the session is stored and any picture step
            // has finished or been ignored.
            @Override
            public void onNext(Object object) {
                ((SignupListener) fragment).onFinishLoading();
                ((SignupListener) fragment).onUserSignedUpAndLoggedIn(isFacebookSignUp);
            }
        });
    }
}
