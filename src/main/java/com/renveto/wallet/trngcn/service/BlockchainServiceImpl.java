/*
 * A started service with no binding. onStartCommand takes one full-mode Wi-Fi lock the first time
 * it gets the hold action, and onDestroy releases that lock. The wifiLock field is the only state,
 * and it pairs one acquire with one release.
 */
package com.renveto.wallet.trngcn.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/*
 * Started with ACTION_HOLD_WIFI_LOCK, it holds a Wi-Fi lock until it is destroyed.
 */
public class BlockchainServiceImpl extends Service implements BlockchainService {

	/**
	 * The simple class name is passed as the lock's tag.
	 */
	private static final String TAG = BlockchainServiceImpl.class.getSimpleName();

	private WifiManager.WifiLock wifiLock;

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Because of the wifiLock null check, later starts with the same action do nothing, so one
		// acquire always meets the single release in onDestroy. AutosyncTest starts the service
		// twice and expects one active lock.
		if (intent != null && ACTION_HOLD_WIFI_LOCK.equals(intent.getAction()) && wifiLock == null) {
			final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
			wifiLock.acquire();
		}
		// If the process is killed, the service is not restarted with a null intent, so no lock is
		// taken until the next explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (wifiLock != null) {
			wifiLock.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is not supported; the service only runs when started.
		return null;
	}
}
