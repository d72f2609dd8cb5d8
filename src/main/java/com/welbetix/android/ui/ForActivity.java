package com.welbetix.android.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Annotation for requesting a context scoped to an activity. */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForActivity {
}
