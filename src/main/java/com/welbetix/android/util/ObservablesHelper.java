/*
 * Wraps image work in RxJava observables: loading a sized bitmap from a local URI, fetching one
 * over the network, copying content to a file, and uploading a bitmap as a base64 JPEG. The upload
 * accepts any bitmap observable, so either loader can feed it directly. None of the loading or
 * copying runs until the returned observable is subscribed.
 */
package com.welbetix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.welbetix.android.data.api.LovelyService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Helper to convert operations to their observable equivalent.
 */
public class ObservablesHelper {
    public static Observable<Void> getUpdateRenterCardPictureObservable(final LovelyService lovelyService, final String userId, Observable<Bitmap> bitmapObservable) {
        // Each emitted bitmap triggers its own upload, and the request body is a one-entry map
        // with the image under "image".
        return bitmapObservable.flatMap(new Func1<Bitmap, Observable<Void>>() {
            @Override
            public Observable<Void> call(Bitmap theBitmap) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // A quality of 100 is the highest JPEG quality.
                theBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
                String strBase64 = Base64.encodeToString(stream.toByteArray(), 0);
                HashMap<String, Object> profile = new HashMap<String, Object>(1);
                profile.put("image", strBase64);

                return lovelyService.updateRenterCardPicture(userId, profile);
            }
        });
    }

    public static Observable<Bitmap> getBitmapFromLocalUri(final Context context, final Uri imageLocalUri, final int targetWidth, final int targetHeight) {
        return Observable.just(imageLocalUri)
                .flatMap(new Func1<Uri, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Uri aUri) {
                        // Decoding runs inside flatMap, so it happens on subscription and on the
                        // subscriber's thread, not when this method is called.
                        Bitmap bitmap = BitmapUtil.getBitmapFromUri(context, aUri, targetWidth, targetHeight);
                        return Observable.just(bitmap);
                    }
                });
    }

    public static Observable<Uri> copyFileObservable(final Context context,final File destinationFile,
                                                           Uri sourceUri) {
        return Observable.just(sourceUri).map(new Func1<Uri, Uri>() {
            @Override
            public Uri call(Uri photoUri) {
                Uri imageUri;
                try {
                    FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(photoUri),
                            new File(destinationFile.getPath()));
                    imageUri = Uri.fromFile(destinationFile);
                } catch (Exception e) {
                    // possible Nullpointer since the openInputStream could return null
                    e.printStackTrace();
                    // Any failure is printed and emitted as a null URI rather than as an error, so
                    // subscribers must check for null.
                    imageUri = null;
                }
                return imageUri;
            }
        });
    }

    public static Observable<Bitmap> getBitmapFromNetwork(final Context context, final Uri uri) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    // Each emission is guarded so that nothing is delivered after the subscriber
                    // unsubscribes during the blocking load.
                    if(subscriber.isUnsubscribed()) {
                        return;
                    }
                    // Picasso's get() loads synchronously and refuses calls from the main thread,
                    // so subscribe on a background scheduler; any such failure reaches onError.
                    Bitmap value = Picasso.with(context).load(uri).get();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(value);
                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                } catch(Throwable t) {
                    if (!subscriber.isUnsubscribed())
                        subscriber.onError(t);
                }
            }
        });
    }
}
