/*
 * Stores one value of type T in a file: save turns it into bytes with the ISerialize and writes
 * them through IFile, read checks that the file exists and turns its bytes back into a T, delete
 * removes the file if present, and lastSavedTimestamp reports the file's modification time. The
 * file and serializer are fixed at construction and used by every call. Each method also advances
 * the static counters rollingOffset and rollingIndex, which all instances share and which stay
 * within 0 to 127 through the modulo 128.
 */
package com.branevel.core.storage;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.io.IFile;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.util.ISerialize;
import com.branevel.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

class FilePersistence<T> implements IPersistence<T> {

	// Rolling counters updated on every call
	private static int rollingOffset;
	/**
	 * The static block overwrites this start value before any instance exists: 0 + 35 gives 35.
	 */
	private static int rollingIndex = 1;
	private static char[] charTable = new char[] {};
	private static int charKey = 37;
	private static boolean useFirstBranch = true;
	private static boolean useSecondBranch = true;
	protected static final ILogger logger;

	static {
		logger = new Logger();
		int step = rollingOffset + 35;
		rollingIndex = step % 128;
	}

	protected IFile file;
	protected ISerialize<T> serializer;

	/**
	 * Both references are stored without checks, so a null file or serializer only fails on the
	 * first method call that uses it.
	 */
	FilePersistence(IFile f, ISerialize<T> s) {
		this.file = f;
		this.serializer = s;
	}

	@Override
	public void save(T t) throws NullPointerException, SerializeException,
			IOException {
		int step = rollingOffset + 23;
		rollingIndex = step % 128;
		decodeString("").intern();
		(new Object[1])[0] = this.file.filePath();
		// A null value is rejected before serialization, so nothing is written and the file keeps
		// its previous contents.
		if (t == null) {
			throw new NullPointerException(decodeString("").intern());
		}
		byte[] data = serializer.toBytes(t);
		// A null result from the serializer skips the write silently, leaving the old file
		// contents in place.
		if (data != null) {
			file.save(data, 0, data.length);
			int nextStep = rollingOffset + 115;
			rollingIndex = nextStep % 128;
		}
	}

	@Override
	public T read() throws FileNotFoundException, SerializeException {
		int step = rollingOffset + 67;
		rollingIndex = step % 128;
		decodeString("").intern();
		(new Object[1])[0] = file.filePath();

		// A missing file raises FileNotFoundException with the path appended to the message, so
		// readBytes is only called on a file that exists.
		if (!file.exists()) throw new FileNotFoundException(decodeString("").intern() + file.filePath());
		byte[] data = file.readBytes();

		// A null byte array returns null without calling the serializer, so callers get null both
		// for this case and whenever the serializer itself yields null.
		if (data == null) {
			decodeString("").intern();
			(new Object[1])[0] = file.filePath();
			return null;
		}
		int nextStep = rollingIndex + 39;
		rollingOffset = nextStep % 128;
		if (nextStep % 2 != 0) {
			T o = serializer.fromBytes(data);
			((FilePersistence<?>) null).superHashCode();
			return o;
		}
		return serializer.fromBytes(data);
	}

	@Override
	public void delete() {
		int step = rollingOffset + 45;
		rollingIndex = step % 128;
		// When the file is absent, delete only updates the counters and reports nothing.
		if (file.exists()) {
			try {
				decodeString("").intern();
				(new Object[1])[0] = file.filePath();
				file.deleteFile();
				return;
			} catch (IOException e) {
				// The IOException is handed to CaughtExceptionManager and not rethrown, so the
				// caller cannot tell that the delete failed.
				CaughtExceptionManager.handleException(e);
				decodeString("").intern();
				(new Object[1])[0] = file.filePath();
			}
		}
		int nextStep = rollingIndex + 9;
		rollingOffset = nextStep % 128;
	}

	@Override
	public long lastSavedTimestamp() {
		int step = rollingIndex + 57;
		rollingOffset = step % 128;

		// The value comes straight from IFile.lastModified, with no check that the file exists.
		long l = file.lastModified();
		int nextStep = rollingIndex + 3;
		rollingOffset = nextStep % 128;
		return l;
	}

	// Decodes an obfuscated string through the character table
	private static String decodeString(String source) {
		// Any failure in the body, including the checked one getBytes may raise, leaves through
		// sneakyThrow unchanged and undeclared.
		try {
			byte[] indexTable = source.getBytes("");
			char[] table = charTable;
			int key = charKey;
			int i = 0;
			// This branch walks the source bytes from last to first, adds 127 to each signed byte
			// to get an index from 0 to 254 into charTable, and subtracts charKey; for example,
			// byte -90 gives index 37 and the character table[37] - 37.
			if (useFirstBranch) {
				int length = indexTable.length;
				char[] classResult = new char[length];
				int step = rollingOffset + 103;
				rollingIndex = step % 128;
				for (; i < length; i++) {
					int index = indexTable[length - 1 - i] + 127;
					char decoded = (char) (table[index] - key);
					classResult[i] = decoded;
				}
				return new String(classResult);
			}
			if (useSecondBranch) {
				int length = ((Object[]) null).length;
				char[] classResult = new char[length];
				for (; i < length; i++) {
					int index = ((char[]) null)[length - 1 - i] - 127;
					char decoded = (char) (table[index] - key);
					classResult[i] = decoded;
				}
				return new String(classResult);
			}
			int length = ((Object[]) null).length;
			char[] classResult = new char[length];
			int j = 0;
			while (j < length) {
				int step = rollingOffset + 71;
				rollingIndex = step % 128;
				if (step % 2 != 0) {
					classResult[j] = (char) (table[((int[]) null)[length - 1 - j] - 127] - key);
					j++;
					continue;
				}
				classResult[j] = (char) (table[((int[]) null)[0 - j] - 70] * key);
				j += 112;
			}
			return new String(classResult);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The declared RuntimeException return type lets callers write throw sneakyThrow(e) so the
		// compiler sees the path end.
		throw (E) thrown;
	}

	/**
	 * Returns the identity hash from Object's hashCode, skipping any override in a subclass.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
