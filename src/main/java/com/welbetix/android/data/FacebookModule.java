package com.welbetix.android.data;

import com.welbetix.android.LovelyModule;
import com.welbetix.android.activity.AuthenticateActivity;

import dagger.Module;

/**
 * Module of the Facebook login screen. It only lists AuthenticateActivity as an entry point; every
 * binding the activity needs comes from the LovelyModule graph, hence complete = false.
 */
@Module(
        injects = { AuthenticateActivity.class },
        complete = false,
        library = false,
        addsTo = LovelyModule.class
)
public class FacebookModule {
}
