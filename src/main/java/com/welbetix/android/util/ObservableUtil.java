package com.welbetix.android.util;

import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.api.model.LovelySession;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Observable helpers utils methods
 */
public class ObservableUtil {
    /**
     * Makes sure that an observable tries to re-authenticate if it fails with an HTTP error 401 (Authorization required)
     * @param <T> type of the observable to be recovered
     * @param observableToBeResumed observable chain
     * @param service API service
     * @param accountManager Account information
     * @return a function that resumes with the original observable chain after re-authenticating, or passes the error on
     */
    public static <T> Func1<Throwable, ? extends Observable<? extends T>>
        refreshTokenAndRetry (final Observable<T> observableToBeResumed,
                              final LovelyService service, final AccountManager accountManager) {
        // Only an HTTP 401 leads to a new session. Every other error, network failures included,
        // is passed on unchanged.
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable exception) {
                if (exception instanceof RetrofitError) {
                    RetrofitError ex = (RetrofitError) exception;
                    Response response = ex.getResponse();
                    // An error can arrive with no response, so that is checked before the status
                    // is read.
                    if (RetrofitError.Kind.HTTP.equals(ex.getKind()) && response != null
                            && HttpURLConnection.HTTP_UNAUTHORIZED == response.getStatus()) {
                        // the exception was caused by not being authenticated in the first place, authenticate
                        return service.createSession().flatMap(new Func1<LovelySession, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(LovelySession t1) {
                                // The new token is stored before the original chain is
                                // resubscribed, so the repeated request uses it.
                                accountManager.newSession(t1.getToken());
                                return observableToBeResumed;
                            }
                        });
                    }
                }
                return Observable.error(exception);
            }
        };
    }

    /**
     * Requests pages 1, 2, 3 and so on. concatMap waits for each page before asking for the next,
     * so the loop only ends when the take-while step stops at a page with no next page. The
     * results of all pages are joined in page order and emitted once, as a single list, when the
     * stream completes.
     */
    public static <T> Observable<List<T>> unpagedRequestResult(
            Func1<Integer, Observable<LovelyResultPage<T>>> getPageObservable) {
        return Observable.range(1, Integer.MAX_VALUE)
                .concatMap(getPageObservable)
                .lift(new OperatorDoTakeWhile<LovelyResultPage<T>>(new Func1<LovelyResultPage<T>, Boolean>() {
                    @Override
                    public Boolean call(LovelyResultPage<T> result) {
                        return result.getNext() != null;
                    }
                }))
                .map(new Func1<LovelyResultPage<T>, List<T>> () {
                    @Override
                    public List<T> call(LovelyResultPage<T> result) {
                        return result.getResults();
                    }
                })
                .collect(
                        new Func0<List<T>>() {
                            @Override
                            public List<T> call() {
                                return new ArrayList<T>();
                            }
                        },
                        new Action2<List<T>, List<T>>() {
                            @Override
                            public void call(List<T> lovelyResult, List<T> lovelyResult2) {
                                lovelyResult.addAll(lovelyResult2);
                            }
                        });
    }
}
