package com.renveto.wallet.trngcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	// Delivered to the receivers that the manifest gives for it (Robolectric's sendBroadcast drops their data schemes)
	private void broadcast(Intent intent, int batteryStatus) throws Exception {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, batteryStatus));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
	}

	@Test
	public void chargingStartsTheServiceAndRepeatsAsOftenAsTheAppIsUsed() throws Exception {
		long[][] usedAgoAndInterval = { { 0, AlarmManager.INTERVAL_FIFTEEN_MINUTES },
				{ 3 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR },
				{ 3 * AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_HALF_DAY } };
		for (long[] row : usedAgoAndInterval) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_used", System.currentTimeMillis() - row[0]).commit();
			broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), BatteryManager.BATTERY_STATUS_CHARGING);
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(BlockchainService.ACTION_HOLD_WIFI_LOCK, service.getAction());
			assertEquals(BlockchainServiceImpl.class.getName(), service.getComponent().getClassName());
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals(row[1], alarm.getIntervalMs());
		}
	}

	@Test
	public void notChargingOrAutosyncOffCancelsTheAlarm() throws Exception {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED), BatteryManager.BATTERY_STATUS_FULL);
		shadowOf(app).clearStartedServices();
		broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED), BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertNull(alarms.peekNextScheduledAlarm());

		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), BatteryManager.BATTERY_STATUS_CHARGING);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autosync", false).commit();
		shadowOf(app).clearStartedServices();
		broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), BatteryManager.BATTERY_STATUS_CHARGING);
		assertNull(alarms.peekNextScheduledAlarm());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void onlyThisAppsOwnReplacementSchedules() throws Exception {
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app"));
		broadcast(replaced, BatteryManager.BATTERY_STATUS_CHARGING);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(alarms.peekNextScheduledAlarm());

		broadcast(replaced.setData(Uri.parse("package:" + app.getPackageName())), BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(BlockchainService.ACTION_HOLD_WIFI_LOCK, shadowOf(app).getNextStartedService().getAction());
		assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void serviceHoldsTheWifiLockUntilDestroyed() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ServiceController<BlockchainServiceImpl> service = Robolectric.buildService(BlockchainServiceImpl.class,
				new Intent(BlockchainService.ACTION_HOLD_WIFI_LOCK)).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		service.destroy();
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
	}
}
