/*
 * Names the intent action that BlockchainServiceImpl checks before it takes a Wi-Fi lock.
 */
package com.renveto.wallet.trngcn.service;

public interface BlockchainService {

	public static final String ACTION_HOLD_WIFI_LOCK = "com.renveto.wallet.trngcn.hold_wifi_lock";
}
