/*
 * Lifts into an rx.Observable chain to pass items on until the predicate first returns false,
 * forwarding that last item too and then completing. call wraps the downstream child in a parent
 * subscriber. onNext asks the predicate, forwards the item, and on false completes the child and
 * unsubscribes from the source. The mDone flag then drops any later item or terminal event. With a
 * predicate x < 3 over 1, 2, 3, 4, the child gets 1, 2, 3 and then onCompleted.
 */
package com.welbetix.android.util;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;

/**
 * Inclusive take-while: every item is passed on, and after the first item for which the predicate
 * returns false the stream completes and the source is unsubscribed.
 */
public final class OperatorDoTakeWhile<T> implements Observable.Operator<T, T> {

    private final Func1<? super T, Boolean> mPredicate;

    public OperatorDoTakeWhile(Func1<? super T, Boolean> predicate) {
        mPredicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        // The false flag gives the parent its own subscription list, so its unsubscribe stops the
        // source without unsubscribing the child; child.add(parent) links the other way.
        Subscriber<T> parent = new Subscriber<T>(child, false) {

            private boolean mDone = false;

            @Override
            public void onNext(T t) {
                if (mDone) {
                    return;
                }
                boolean keepGoing;
                try {
                    keepGoing = mPredicate.call(t);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    mDone = true;
                    child.onError(OnErrorThrowable.addValueAsLastCause(e, t));
                    unsubscribe();
                    return;
                }
                child.onNext(t);
                if (!keepGoing) {
                    mDone = true;
                    child.onCompleted();
                    unsubscribe();
                }
            }

            @Override
            public void onCompleted() {
                if (!mDone) {
                    mDone = true;
                    child.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!mDone) {
                    mDone = true;
                    child.onError(e);
                }
            }
        };
        child.add(parent);
        return parent;
    }
}
