/*
 * Holds one request as a URL and a data string, together with a creation timestamp, an absolute
 * expiry time in milliseconds and a retry count with its limit. isValid judges the item usable
 * while its expiry is still in the future and retries remain. Callers raise the count through
 * increaseNumberOfRetries. Private writeObject and readObject hooks hand the field handling to
 * default serialization.
 */
package com.branevel.core.io;

import com.branevel.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjRequestItem implements IRestrictedFolderItem {
	
	private static char[] sDecodeTable = new char[]{};
	private static int sDecodeOffset = 277;
	private static boolean sDecodeFromBytes = true;
	private static boolean sDecodeFromChars = true;
	
	static {
		new Logger();
	}
	
	private String url;
	private String data;
	private int retryCount;
	private long timestamp;
	private long expiresAt;
	private int maxRetries;
	
	public ObjRequestItem(String pUrl, String pData, long pExpiresAt) {
		// The timestamp is the current time, and the chained constructor sets the retry limit to
		// 5.
		this(pUrl, pData, System.currentTimeMillis(), pExpiresAt);
	}
	
	public ObjRequestItem(String pUrl, String pData, long pTimestamp, long pExpiresAt) {
		this(pUrl, pData, pTimestamp, pExpiresAt, 5);
	}
	
	/**
	 * The retry count always starts at 0. A pMaxRetries of zero or less disables the retry limit
	 * in isValid.
	 */
	public ObjRequestItem(String pUrl, String pData, long pTimestamp, long pExpiresAt, int pMaxRetries) {
		this.url = pUrl;
		this.data = pData;
		this.retryCount = 0;
		this.timestamp = pTimestamp;
		this.expiresAt = pExpiresAt;
		this.maxRetries = pMaxRetries;
	}

	public String getUrl() {
		return url;
	}
	public String getData() {
		return data;
	}
	
	public int getNumberOfRetries() {
		return retryCount;
	}
	
	public int increaseNumberOfRetries() {
		// Pre-increment returns the new count, so the first call returns 1.
		return ++retryCount;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.defaultWriteObject();
		} catch (IOException e) {
			decodeString("").intern();
			throw e;
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		try {
			in.defaultReadObject();
		} catch (IOException e) {
			decodeString("").intern();
			throw e;
		} catch (ClassNotFoundException e) {
			decodeString("").intern();
			throw e;
		}

	}

	@Override
	public long getItemTimestamp() {
		return timestamp;
	}

	@Override
	public boolean isValid() {
		// Strict comparison, so an item whose expiresAt equals the current millisecond is already
		// expired.
		boolean stillValid = expiresAt > System.currentTimeMillis();
		boolean retryRemaining = true;
		
		// Example: with maxRetries 5, a retryCount of 5 makes the item invalid. With maxRetries 0,
		// the retry count never matters.
		if(maxRetries > 0 && maxRetries <= retryCount) {
			retryRemaining = false;
		}
		
		return stillValid && retryRemaining;
	}

	// Decodes an encoded message string through the lookup table.
	private static String decodeString(String pEncoded) {
		// Any throwable raised in the body leaves through sneakyThrow as an undeclared exception.
		try {
			byte[] bytes = pEncoded.getBytes("");
			char[] table = sDecodeTable;
			int offset = sDecodeOffset;
			boolean fromBytes = sDecodeFromBytes;
			int i = 0;
			if (fromBytes) {
				int length = bytes.length;
				char[] cs = new char[length];
				while (i < length) {
					cs[i] = (char) (table[bytes[length - 1 - i] + 127] - offset);
					i++;
				}
				return new String(cs);
			}
			if (sDecodeFromChars) {
				int length = ((Object[]) null).length;
				char[] cs = new char[length];
				for (int j = 0; j < length; j++) {
					cs[j] = (char) (table[((char[]) null)[length - 1 - j] - 127] - offset);
				}
				return new String(cs);
			}
			int length = ((Object[]) null).length;
			char[] cs = new char[length];
			while (i < length) {
				cs[i] = (char) (table[((int[]) null)[length - 1 - i] - 127] - offset);
				i++;
			}
			return new String(cs);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased and never checked, so checked exceptions pass through. The
		// RuntimeException return type lets callers write "throw sneakyThrow(t)", although the
		// method never returns normally.
		throw (T) thrown;
	}

}
