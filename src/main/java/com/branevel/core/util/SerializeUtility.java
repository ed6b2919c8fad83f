/*
 * Converts objects to byte arrays and back with Java's built-in object streams. Null input throws
 * NullPointerException. Any IOException or ClassNotFoundException is rethrown as
 * SerializeException. Streams are closed in finally blocks, and errors from closing are ignored.
 * Loading the class also constructs a Logger in its static initializer.
 */
package com.branevel.core.util;

import com.strings.cipher.BlockCipher;
import com.branevel.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/********************
 * Serialization utility to convert an object into byte array and vice versa. Any
 * serialization failure is reported as a SerializeException.
 */
public class SerializeUtility<T> implements ISerialize<T> {
	@Override
	public byte[] toBytes(final T object) throws NullPointerException, SerializeException {
		if (object == null) {
			throw new NullPointerException(unscrambleText("").intern());
		}
		ObjectOutputStream out = null;
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(object);
			// Flushing pushes data that ObjectOutputStream still buffers into bos; without it,
			// toByteArray could return an incomplete stream.
			out.flush();
			bos.flush();
			bytes = bos.toByteArray();
		}
		catch (IOException e) {
			throw new SerializeException(e);
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (Throwable e) {
			}
		}
		return bytes;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T fromBytes(final byte[] bytes) throws NullPointerException, SerializeException {
		if (bytes == null) {
			throw new NullPointerException(unscrambleText("").intern());
		}
		
		ObjectInputStream inStream = null;
		T object = null;
		try {
			ByteArrayInputStream bos = new ByteArrayInputStream(bytes);
			inStream = new ObjectInputStream(bos);
			// The cast is unchecked under erasure, so a stream holding some other type fails with
			// ClassCastException where the caller uses the result, not here.
			object = (T) inStream.readObject();
		}
		catch (OptionalDataException e) {
			throw new SerializeException(e);
		}
		catch (StreamCorruptedException e) {
			throw new SerializeException(e);
		}
		catch (IOException e) {
			throw new SerializeException(e);
		}
		catch (ClassNotFoundException e) {
			throw new SerializeException(e);
		}
		finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			}
			catch (Throwable e) {
				
			}
		}
		
		return object;
	}

	private static char keyPart1 = 0x496d;

	private static char keyPart2 = 0x809;

	private static char keyPart3 = 0xebe3;

	private static char keyPart4 = 0x918c;

	private static int opCounter = 0x1;

	private static int opCounterHigh = 0x0;

	static {
		// Runs once, when the class is first loaded.
		new Logger();
		opCounterHigh = (opCounter + 0x1d) % 0x80;
		if (opCounterHigh % 0x2 == 0x1) {
		}
		;
	}

	private static String unscrambleText(String str) {
		opCounterHigh = (opCounter + 0x2d) % 0x80;
		if (opCounterHigh % 0x2 == 0x1) {
		}

		char[] cArray = str.toCharArray();
		char[] result = new char[cArray.length];
		char[] encryptedBlock = new char[0x2];
		
		// Consumes chars in pairs, so the input length must be even or cArray[i + 1] runs past the
		// end. For example, a 6-char input is decrypted as three pairs with decryptPair and the
		// four key parts.
		for (int i = 0x0; (i < cArray.length) ? true : false; i = i + 0x2) {

			opCounter = (opCounterHigh + 0x4b) % 0x80;
			if (opCounter % 0x2 == 0x1) {
			}
			encryptedBlock[0x0] = cArray[i];
			encryptedBlock[0x1] = cArray[i + 0x1];
			BlockCipher.decryptPair(encryptedBlock, keyPart2,
					keyPart1, keyPart3, keyPart4);
			result[i] = encryptedBlock[0x0];
			result[i + 0x1] = encryptedBlock[0x1];

			opCounter = (opCounterHigh + 0xb) % 0x80;
			if (opCounter % 0x2 == 0x1) {
			}
		}

		// The first decoded char holds the text length
		return new String(result, 0x1, result[0x0]);
	}
}
