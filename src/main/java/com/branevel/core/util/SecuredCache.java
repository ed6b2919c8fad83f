/*
 * Keeps values in an LRU cache only as encrypted, serialized bytes. put serializes a value with
 * SerializeUtility, encrypts it with SecureUtility and stores it under its key in a
 * ByteArrayWrapper. get and remove reverse those steps. To size an entry, the cache decrypts and
 * deserializes it again and asks the value for sizeOf(). Serialization failures go to
 * CaughtExceptionManager instead of reaching callers, so get and remove then return null.
 */
package com.branevel.core.util;

import com.strings.cipher.BlockCipher;
import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.security.ISecureUtility;
import com.branevel.core.security.SecureUtility;

/********************
 * This is the secured implementation of the cache. This cache is heavily bound to
 * perform the encryption and decryption of the content stored in it. Also continuously
 * serialize, deserialize when put and get is requested. <br>
 * During cache size calculation the size of the items are determined the same way,
 * by decrypting and deserializing each stored entry.
 */
public class SecuredCache<V extends ISizable> implements ICache<String, V> {
	/**
	 * Holds only ciphertext, under the caller's own String keys; plain values never stay in the
	 * cache.
	 */
	private ICache<String, ByteArrayWrapper> byteCache;
	private final ISecureUtility cipher;
	private final ISerialize<V> serializer;
	
	public SecuredCache(int size, String encryptionKey) {
		/*******Here initialize the cache******/
		byteCache = new LruCache<String, ByteArrayWrapper>(size) {
			// Each time the LRU cache needs an entry's weight, it pays for a full decrypt and
			// deserialize.
			@Override
			protected final int sizeOf(final String key, final ByteArrayWrapper value) {
				return sizeOfWrapper(value);
			}
			
			// Reads the outer cipher and serializer fields when it runs, not when this anonymous
			// cache is built, so their assignment after construction still reaches it. An entry
			// that fails to deserialize weighs 0.
			private int sizeOfWrapper(final ByteArrayWrapper value) {
				byte[] bytes = null;
				ISizable object = null;
				try {
					bytes = cipher.decrypt(value.getBytes());
					object = serializer.fromBytes(bytes);
				}
				catch (SerializeException e) {
					CaughtExceptionManager.handleException(e);
				}
				if (object != null)
					return object.sizeOf();
				else
					return 0;
			}
		};
		cipher = new SecureUtility(encryptionKey);
		serializer = new SerializeUtility<V>();
	}
	
	@Override
	public V get(final String key) {
		// A null key is a miss here, while put and remove throw on it.
		if (key == null) {
			return null;
		}
		ByteArrayWrapper wrapper = byteCache.get(key);
		if (wrapper == null) {
			return null;
		}
		// Stays null if deserialization fails, so a corrupt entry looks the same to callers as a
		// missing key.
		V value = null;
		try {
			byte[] bytes = cipher.decrypt(wrapper.getBytes());
			value = serializer.fromBytes(bytes);
		}
		catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
		}
		
		return value;
	}
	
	@Override
	public void put(final String key, final V value) {
		// Both key and value must be non-null; nothing is stored otherwise.
		if (key == null || value == null) {
			throw new NullPointerException(unscrambleText(new int[]{  }).intern());
		}
		byte[] bytes = new byte[]{  };
		
		try {
			bytes = serializer.toBytes(value);
		}
		catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
		}
		if (bytes != null) {
			// Encryption happens only after serialization, so the cache holds encrypted serialized
			// bytes, never raw object state.
			byte[] encryptedBytes = cipher.encrypt(bytes);
			ByteArrayWrapper wrapper = new ByteArrayWrapper(encryptedBytes);
			byteCache.put(key, wrapper);
		}
		
		return;
	}
	
	@Override
	public V remove(final String key) {
		if (key == null) {
			throw new NullPointerException(unscrambleText(new int[]{  }).intern());
		}
		// The entry leaves the cache before decoding, so it is gone even if the decoding below
		// fails and null comes back.
		ByteArrayWrapper wrapper = byteCache.remove(key);
		if (wrapper == null) {
			return null;
		}
		V value = null;
		try {
			byte[] bytes = cipher.decrypt(wrapper.getBytes());
			value = serializer.fromBytes(bytes);
		}
		catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
		}
		
		return value;
	}
	
	@Override
	public int size() {
		// Returns whatever the LRU cache reports, which is shaped by the sizeOf override above.
		return byteCache.size();
	}
	
	@Override
	public void clearAll() {
		byteCache.clearAll();
	}

	private static int[] keyTable = new int[]{ };

	private static int opCounter = 0x1;

	private static int opCounterHigh = 0x0;

	private static String unscrambleText(final int[] keyArray) {
		final int KEY_ARRAY_SIZE = 0x4;
		final int TEXT_SIZE = 0x1c;
		final int INT_ARRAY_SIZE = 0xe;

		opCounter = (opCounterHigh + 0x75) % 0x80;
		if (opCounter % 0x2 == 0x1) {
		}

		char[] textChars = new char[KEY_ARRAY_SIZE];
		char[] unscrambledChars = new char[TEXT_SIZE];
		int[] keyIntArray = keyTable.clone();

		opCounter = (opCounterHigh + 0xd) % 0x80;
		if (opCounter % 0x2 == 0x1) {
		}
		// Each pair of ints holds four packed chars, decoded block by block
		for (int i = 0x0; (i < INT_ARRAY_SIZE) ? true : false; i = i + 0x2) {
			textChars[0x0] = (char) (keyArray[i] >> 0x10);
			textChars[0x1] = (char) (keyArray[i]);
			textChars[0x2] = (char) (keyArray[i + 0x1] >> 0x10);
			textChars[0x3] = (char) (keyArray[i + 0x1]);

			BlockCipher.decryptBlock(textChars, keyIntArray);

			unscrambledChars[(i << 0x1)] = textChars[0x0];
			unscrambledChars[(i << 0x1) + 0x1] = textChars[0x1];
			unscrambledChars[(i << 0x1) + 0x2] = textChars[0x2];
			unscrambledChars[(i << 0x1) + 0x3] = textChars[0x3];
		}
		return new String(unscrambledChars, 0x0, TEXT_SIZE);
	}}
