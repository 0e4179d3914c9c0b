/*
 * Reacts to broadcasts by deciding whether background sync should run, then schedules or cancels a
 * repeating alarm that starts BlockchainServiceImpl with ACTION_HOLD_WIFI_LOCK. Sync is allowed
 * only when the autosync preference is on and the battery reports charging or full.
 * Package-replaced broadcasts for any other package are ignored. The repeat interval gets shorter
 * the more recently the wallet was used, going by the last_used preference.
 */
package com.renveto.wallet.trngcn.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

public class AutosyncReceiver extends BroadcastReceiver {

	private static final String TAG = AutosyncReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent broadcastIntent) {
		Log.i(TAG, "got broadcast intent: " + broadcastIntent);

		// upgrade of another package: ignore
		if (broadcastIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)
				&& !broadcastIntent.getDataString().equals("package:" + context.getPackageName()))
			return;

		// read predicates
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference counts as enabled.
		final boolean autosync = prefs.getBoolean("autosync", true);
		// The default of 0 makes lastUsedAgo roughly the whole epoch time, so a wallet with no
		// recorded use gets the 12-hour interval.
		final long lastUsed = prefs.getLong("last_used", 0);

		// Passing a null receiver for the sticky ACTION_BATTERY_CHANGED only returns the last
		// battery broadcast; nothing stays registered.
		final Intent batteryChanged = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The -1 default for an absent extra matches neither charging nor full, so it counts as
		// unplugged.
		final int batteryStatus = batteryChanged.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		final boolean plugged = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
				|| batteryStatus == BatteryManager.BATTERY_STATUS_FULL;

		final boolean allowAutosync = autosync && plugged;

		// set/cancel repeating alarm for auto-sync
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent serviceIntent = new Intent(BlockchainService.ACTION_HOLD_WIFI_LOCK, null, context,
				BlockchainServiceImpl.class);
		// The same request code and intent are used on every run, so this PendingIntent matches
		// the one scheduled earlier. That lets cancel() remove it, and lets setInexactRepeating
		// replace it instead of adding a second alarm.
		final PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);

		if (allowAutosync) {
			// Starts the service right away rather than waiting for the alarm to fire.
			context.startService(serviceIntent);

			final long now = System.currentTimeMillis();
			final long lastUsedAgo = now - lastUsed;

			// sync unused wallets every 12 hours
			long alarmInterval = AlarmManager.INTERVAL_HALF_DAY;

			// sync every 15 minutes directly after use
			if (lastUsedAgo < DateUtils.HOUR_IN_MILLIS)
				alarmInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
			// sync every 1 hour if used in the past 2 days
			else if (lastUsedAgo < 2 * DateUtils.DAY_IN_MILLIS)
				alarmInterval = AlarmManager.INTERVAL_HOUR;

			// The first trigger is now. For example, last use 30 minutes ago gives 15-minute
			// repeats, 1 day ago gives hourly, and 3 days ago gives 12 hours. Inexact repeating
			// lets the system batch wakeups.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now, alarmInterval, pendingIntent);
		} else {
			// Runs when autosync is off or the charger is unplugged; it removes the alarm that
			// matches the equal PendingIntent.
			alarmManager.cancel(pendingIntent);
		}
	}
}
