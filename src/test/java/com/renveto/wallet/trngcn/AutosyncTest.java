/*
 * Robolectric tests of the manifest's autosync broadcast receiver and of the Wi-Fi lock service.
 * Each test first posts a sticky battery broadcast to set the charging state. It then delivers the
 * intent directly to the one receiver the package manager resolves for it, and reads from the
 * shadows which service was started and which repeating alarm was set. The receiver must start the
 * service with the hold action and set an RTC_WAKEUP alarm whose interval grows with the time
 * since the app was last used. It must schedule nothing when the device is not charging, when
 * autosync is off, or when another package is replaced.
 */
package com.renveto.wallet.trngcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.renveto.wallet.trngcn.service.BlockchainService;
import com.renveto.wallet.trngcn.service.BlockchainServiceImpl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AutosyncTest {

	/**
	 * The fields are built for each test; Robolectric gives every test a fresh application,
	 * preferences and alarm state.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Through the shadow, the test can read the alarms the receiver scheduled.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	// To the manifest's receiver (Robolectric's sendBroadcast drops its data scheme)
	private void broadcast(Intent intent, int batteryStatus) throws Exception {
		// Sticky, so the battery status is still there when the receiver asks for
		// ACTION_BATTERY_CHANGED after this call.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, batteryStatus));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match, so the test fails if the manifest declares none or
		// several for this intent.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
	}

	private long startedAndRepeatedEvery() {
		// Taking the next started service removes it from the shadow's queue, so each call checks
		// a new start; if nothing was started, the null fails the test at getAction.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BlockchainService.ACTION_HOLD_WIFI_LOCK, service.getAction());
		assertEquals(BlockchainServiceImpl.class.getName(), service.getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The interval is returned in milliseconds so the caller can compare it with the
		// AlarmManager constants.
		return alarm.getIntervalMs();
	}

	private void assertNothingScheduled() {
		// Both must be null: the receiver started no service and left no alarm.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void chargingStartsTheServiceAndRepeatsAsOftenAsTheAppIsUsed() throws Exception {
		// Each row gives how long ago the app was last used and the interval expected: 0 gives 15
		// minutes, 3 hours gives one hour, and 3 days gives half a day.
		long[][] usedAgoAndInterval = { { 0, AlarmManager.INTERVAL_FIFTEEN_MINUTES },
				{ 3 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR },
				{ 3 * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_HALF_DAY } };
		for (long[] row : usedAgoAndInterval) {
			// last_used is a millisecond timestamp in the default preferences, set here to the
			// current time minus the row's age.
			prefs.edit().putLong("last_used", System.currentTimeMillis() - row[0]).commit();
			broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), BatteryManager.BATTERY_STATUS_CHARGING);
			assertEquals(row[1], startedAndRepeatedEvery());
		}
	}

	@Test
	public void notChargingOrAutosyncOffCancelsTheAlarm() throws Exception {
		// A full battery counts as charging, so boot schedules the service.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED), BatteryManager.BATTERY_STATUS_FULL);
		startedAndRepeatedEvery();
		// Discharging must cancel the alarm and start nothing.
		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED), BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertNothingScheduled();

		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED), BatteryManager.BATTERY_STATUS_FULL);
		startedAndRepeatedEvery();
		// With autosync off, even a charging broadcast schedules nothing.
		prefs.edit().putBoolean("autosync", false).commit();
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), BatteryManager.BATTERY_STATUS_CHARGING);
		assertNothingScheduled();
	}

	@Test
	public void onlyThisAppsOwnReplacementSchedules() throws Exception {
		// A replacement of another package is ignored.
		broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")), BatteryManager.BATTERY_STATUS_CHARGING);
		assertNothingScheduled();
		broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())), BatteryManager.BATTERY_STATUS_CHARGING);
		// No last_used is stored in this test, and the expected interval is the longest in the
		// table, half a day.
		assertEquals(AlarmManager.INTERVAL_HALF_DAY, startedAndRepeatedEvery());
	}

	@Test
	public void serviceHoldsTheWifiLockUntilDestroyed() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The service is started twice with the hold action to check that the second start takes
		// no second lock.
		ServiceController<BlockchainServiceImpl> service = Robolectric.buildService(BlockchainServiceImpl.class,
				new Intent(BlockchainService.ACTION_HOLD_WIFI_LOCK)).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		service.destroy();
		// Destroying the service releases its one lock.
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
	}
}
