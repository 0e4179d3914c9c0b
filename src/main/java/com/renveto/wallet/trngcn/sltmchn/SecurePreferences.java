/*
 * Wraps a private SharedPreferences file. Each value is encrypted with AES/CBC under a key derived
 * from the secret and stored as Base64 of the IV followed by the ciphertext; getString splits and
 * decrypts that form. With encryptKeys, key names are encrypted too, but with a fixed IV, so one
 * name always maps to the same stored key and can be found again. For example, "plain value" is 11
 * bytes and pads to 16 bytes of ciphertext; with the 16-byte IV that makes 32 bytes, stored as 44
 * Base64 characters.
 */
package com.renveto.wallet.trngcn.sltmchn;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * A SharedPreferences file whose values, and with encryptKeys its key names,
 * are kept AES-encrypted with a key made from the secret.
 */
public class SecurePreferences {

	private final SharedPreferences preferences;
	private final SecretKeySpec secretKey;
	private final boolean encryptKeys;

	public SecurePreferences(Context context, String name, String secret, boolean encryptKeys) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			// The SHA-256 digest is 32 bytes, so the key is AES-256 and the same secret always
			// gives the same key; a missing algorithm or charset becomes IllegalStateException.
			secretKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void put(String key, String value) {
		// commit writes synchronously, so the value is stored when put returns.
		preferences.edit().putString(toKey(key), encrypt(value, true)).commit();
	}

	// The stored value, or "" when there is none or it does not open with this secret
	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		// Both a missing entry and any decryption failure below give "", so callers cannot tell
		// them apart.
		if (stored == null) {
			return "";
		}
		try {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			// The first 16 bytes are the IV that encrypt wrote, and the rest is the ciphertext.
			// Bad Base64, a stored value shorter than 16 bytes, or a padding error from a
			// different secret throws and is caught below.
			byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private String toKey(String key) {
		// Both put and getString go through this method, so a key name is encrypted the same way
		// when written and when read.
		return encryptKeys ? encrypt(key, false) : key;
	}

	// Values get a random IV; key names a fixed one, so that they can be looked up
	private String encrypt(String text, boolean randomIv) {
		// 16 bytes is the AES block size, which is the length CBC requires for its IV.
		byte[] iv = new byte[16];
		if (randomIv) {
			// When randomIv is false the IV stays as allocated, so equal names give equal
			// ciphertext.
			new SecureRandom().nextBytes(iv);
		}
		try {
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes("UTF-8"));
			// copyOf keeps the IV in the first 16 bytes and leaves room for the ciphertext after
			// it; this is the layout getString splits.
			byte[] data = Arrays.copyOf(iv, 16 + sealed.length);
			System.arraycopy(sealed, 0, data, 16, sealed.length);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		// A new Cipher is made for each call because a Cipher object keeps per-operation state.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, secretKey, new IvParameterSpec(iv));
		return cipher;
	}
}
