/*
 * Holds the Dagger object graph that injects components, plus static, process-wide state about
 * pending alert notifications. onNewListing adds an entry, counts it per alert id, and tracks
 * whether every entry shares the first entry's alert id. clearListingNotification resets all of
 * that state. GcmIntentService reads the list, the counts and the flag to choose its notification
 * layout, and the state lasts only as long as the process.
 */
package com.welbetix.android;

import android.app.Application;
import android.content.Context;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.welbetix.android.data.api.model.LovelyNotification;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class LovelyApplication extends Application {

	public static final String TAG = "Lovely";

	/**
	 * getNotificationList returns this same list object, so callers see later additions.
	 */
	private static final ArrayList<LovelyNotification> mNotificationList = new ArrayList<LovelyNotification>();
	private static final HashMap<String, Integer> mAlertsAccumulator = new HashMap<String, Integer>();
	private static String firstAlertId = null;
	/**
	 * Starts true, and an empty list counts as one alert.
	 */
	private static boolean isSameAlert = true;

	private ObjectGraph mObjectGraph;

	@Override public void onCreate() {
		super.onCreate();
		CalligraphyConfig.initDefault("fonts/FaktPro-Normal.ttf", R.attr.fontPath);
		CrittercismConfig config = new CrittercismConfig();
		config.setOptmzEnabled(false);
		Crittercism.initialize(getApplicationContext(), getString(R.string.crittercism_key), config);
		buildObjectGraph();
	}

	public static boolean isSameAlert() {
		return isSameAlert;
	}

	/**
	 * One name per entry in list order, with duplicates kept.
	 */
	public static String[] getAlertTitles() {
		String[] alerts = new String[mNotificationList.size()];
		for (int i = 0; i < mNotificationList.size(); i++) {
			alerts[i] = mNotificationList.get(i).getAlertName();
		}
		return alerts;
	}

	public static void onNewListing(LovelyNotification alertInventory) {
		String alertId = alertInventory.getAlertId();
		// For example, ids X, X, Y give counts X=2 and Y=1, and isSameAlert turns false when Y
		// arrives.
		int count = (mAlertsAccumulator.containsKey(alertId)) ? mAlertsAccumulator.get(alertId) + 1 : 1;
		mAlertsAccumulator.put(alertId, count);

		if (firstAlertId == null) {
			firstAlertId = alertInventory.getAlertId();
		}
		mNotificationList.add(alertInventory);
		if (isSameAlert) {
			// Once false it stays false, so a later item that matches the first alert cannot set
			// it back to true.
			isSameAlert = alertInventory.getAlertId().equals(firstAlertId);
		}
	}

	/**
	 * Resets the list, the counts, the first id and the flag together, so the next item starts a
	 * fresh single-alert sequence.
	 */
	public static void clearListingNotification() {
		firstAlertId = null;
		isSameAlert = true;
		mNotificationList.clear();
		mAlertsAccumulator.clear();
	}

	public static ArrayList<LovelyNotification> getNotificationList() {
		return mNotificationList;
	}

	public static HashMap<String, Integer> getAlertsAccumulator() {
		return mAlertsAccumulator;
	}

	public void inject(Object object) {
		mObjectGraph.inject(object);
	}

	public void buildObjectGraph() {
		// Replaces any earlier graph; later inject calls use the new one.
		mObjectGraph = ObjectGraph.create(Modules.list(this));
	}

	public static LovelyApplication get(Context context) {
		return (LovelyApplication) context.getApplicationContext();
	}

	public ObjectGraph getApplicationObjectGraph() {
		return mObjectGraph;
	}
}
