/*
 * Wraps a SharedPreferences file so that each key is stored as the Base64 SHA-256 digest of the
 * key and each value as Base64 AES ciphertext. getPrefs derives the AES key once per instance from
 * the package name and the device id. getString and the inner Editor both pass through obscureKey
 * and crypt, so a value can be read back only with the same derived key. Writes go through edit()
 * and reach the file on commit.
 */
package com.evlalin.utility.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose keys are stored as digests and whose values are stored AES-encrypted with a
 * key derived from the package name and the device id, so the file shows neither in plain text.
 */
public class ObscuredSharedPreferences {
    private final SharedPreferences delegate;
    private final SecretKeySpec secret;

    private ObscuredSharedPreferences(SharedPreferences delegate, byte[] seed) throws Exception {
        this.delegate = delegate;
        // The AES-128 key is the first 16 bytes of the SHA-256 digest of the seed, so the same
        // package name and device id always give the same key.
        this.secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16), "AES");
    }

    public static ObscuredSharedPreferences getPrefs(Context context, String name, int mode) {
        // The device id is part of the seed, so a preferences file taken to another device is
        // paired with a different key there.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            return new ObscuredSharedPreferences(context.getSharedPreferences(name, mode), (context.getPackageName() + deviceId).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getString(String key, String defaultValue) {
        String stored = delegate.getString(obscureKey(key), null);
        // A missing entry returns defaultValue without decrypting; a stored value that cannot be
        // decrypted throws IllegalStateException.
        return stored == null ? defaultValue : crypt(Cipher.DECRYPT_MODE, stored);
    }

    public Editor edit() {
        return new Editor(delegate.edit());
    }

    /**
     * Digesting gives a fixed-length stored key; equal keys always map to the same entry, which is
     * what lets getString, putString and remove find each other.
     */
    private String obscureKey(String key) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * mode picks the direction: encryption turns UTF-8 text into Base64 ciphertext, any other mode
     * Base64-decodes the input, decrypts it and reads the result as UTF-8.
     */
    private String crypt(int mode, String value) {
        try {
            // A new Cipher is created on each call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, secret);
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public class Editor {
        private final SharedPreferences.Editor editor;

        private Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            // A null value is passed to the underlying editor as null rather than encrypted.
            editor.putString(obscureKey(key), value == null ? null : crypt(Cipher.ENCRYPT_MODE, value));
            return this;
        }

        public Editor remove(String key) {
            editor.remove(obscureKey(key));
            return this;
        }

        public boolean commit() {
            return editor.commit();
        }
    }
}
