/*
 * Base Rx subscriber that shows any failure in a FeedbackBar and ignores completion and emitted
 * items, so subclasses override onNext or onCompleted only when they need them. On an error,
 * onError calls displayErrorMessage, which asks getErrorMessage for text. For an HTTP 400,
 * getErrorMessage calls getApiErrorMessage to read the message out of the response body.
 * isResponseStatusCode lets callers branch on one HTTP status without repeating the Retrofit
 * checks.
 */
package com.welbetix.android.data.api.callback;

import android.content.Context;
import android.content.res.Resources;

import com.welbetix.android.R;
import com.welbetix.android.util.FeedbackBar;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;

import rx.Subscriber;

public abstract class LovelySubscriber<T> extends Subscriber<T> {

    private static final String TAG = LovelySubscriber.class.getSimpleName();
    /**
     * Body key whose value is read as a list; its first entry is used when DETAIL is absent.
     */
    private static final String GLOBAL_ERROR = "non_field_errors";
    /**
     * Body key checked first; its value is cast to String and shown unchanged.
     */
    private static final String DETAIL = "detail";

    private final Resources mResources;
    private final FeedbackBar mFeedbackBar;

    /**
     * Only the Resources are kept, so each later lookup of an error string needs no Context.
     */
    public LovelySubscriber(Context context, FeedbackBar feedbackBar) {
        mResources = context.getResources();
        mFeedbackBar = feedbackBar;
    }

    @Override
    public void onCompleted() {
        //Currently not used
    }

    @Override
    public void onError(Throwable e) {
        // The text comes from getErrorMessage with this subscriber's own bar and resources.
        displayErrorMessage(e, mFeedbackBar, mResources);
    }

    @Override
    public void onNext(T t) {
        //Currently not used
    }

    /**
     * With a null bar nothing is shown and no message is built.
     */
    public static void displayErrorMessage(Throwable throwable, FeedbackBar feedbackBar, Resources resources) {
        if(feedbackBar != null) {
            feedbackBar.showError(getErrorMessage(throwable, resources), false);
        }
    }

    /**
     * Maps a failure to display text. Non-Retrofit errors and unknown kinds give error_unexpected.
     * An HTTP 400 uses the server's own text, or error_server_response when it has none. A 409
     * gives an empty string. Any other status, or an HTTP error with no response, gives
     * error_server_response.
     */
    public static String getErrorMessage(Throwable throwable, Resources resources) {
        String message;

        if (!(throwable instanceof RetrofitError)) {
            message = resources.getString(R.string.error_unexpected);
        } else {
            // A NETWORK failure (server unreachable) gets its own string. A CONVERSION failure is
            // treated the same as a bad server response.
            switch (((RetrofitError) throwable).getKind()) {
                case NETWORK:
                    message = resources.getString(R.string.error_reach_server);
                    break;
                case CONVERSION:
                    message = resources.getString(R.string.error_server_response);
                    break;
                case HTTP:
                    // Starts empty so that the 409 case, which sets nothing, returns "".
                    message = "";
                    if (((RetrofitError) throwable).getResponse() != null) {
                        switch (((RetrofitError) throwable).getResponse().getStatus()) {
                            case 400:
                                message = getApiErrorMessage((RetrofitError) throwable);
                                // getApiErrorMessage returns null when the body cannot be read, so
                                // this falls back to the generic text.
                                if (message == null) {
                                    message = resources.getString(R.string.error_server_response);
                                }
                                break;
                            case 409:
                                break;
                            default:
                                message = resources.getString(R.string.error_server_response);
                                break;
                        }
                    } else {
                        message = resources.getString(R.string.error_server_response);
                    }
                    break;
                default:
                    message = resources.getString(R.string.error_unexpected);
                    break;
            }
        }

        return message;
    }

    /**
     * Reads the error body as a map. For example, {"email": ["Enter a valid email."]} has neither
     * known key, so the first list found gives "Enter a valid email.". Any exception is printed
     * and null is returned: a null body, a value of the wrong type, an empty map or an empty list.
     */
    public static String getApiErrorMessage(RetrofitError retrofitError) {
        String message = null;

        try {
            HashMap<String, Object> errorsMap = (HashMap<String, Object>) retrofitError.getBodyAs(HashMap.class);

            if (errorsMap.containsKey(DETAIL)) {
                message = (String) errorsMap.get(DETAIL);
            } else if (errorsMap.containsKey(GLOBAL_ERROR)) {
                message = ((List<String>) errorsMap.get(GLOBAL_ERROR)).get(0);
            } else {
                // With no known key, the first value in HashMap iteration order is used, and that
                // order is not defined when there are several keys.
                Collection values = errorsMap.values();
                Iterator i = values.iterator();
                message = ((List<String>) i.next()).get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * True only for a RetrofitError of kind HTTP that has a response whose status equals
     * statusCode. Any other throwable, a NETWORK or CONVERSION error, or a missing response gives
     * false.
     */
    public static boolean isResponseStatusCode(int statusCode, Throwable throwable) {
        return !(!(throwable instanceof RetrofitError)
                || ((RetrofitError) throwable).getKind() != RetrofitError.Kind.HTTP
                || ((RetrofitError) throwable).getResponse() == null
                || statusCode != ((RetrofitError) throwable).getResponse().getStatus());
    }
}
