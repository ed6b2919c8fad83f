package com.branevel.core.io;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class AppendableFile implements IAppendableFile {
    private File file;
	// Counters advanced on most calls; their parity selects the code path taken.
	private static int scrambleSeed;
	private static char[] keyTable = {};
	private static long keyMultiplier = -2248983161843998075L;
	private static int scrambleIndex = 1;

	static {
		new Logger();
		int i = scrambleSeed + 83;
		scrambleIndex = i % 128;
		if ((i % 2 == 0 ? 27 : 33) != 33) {
			((AppendableFile)null).hashCode();
		}
	}

	public AppendableFile(String path) throws NullPointerException {
		if (path == null) {
			throw new NullPointerException(decodeString('\u0000', 46, 0).intern());
		} else {
			this.file = new File(path);
		}
	}

	public AppendableFile(File file) throws NullPointerException {
		if (file == null) {
			throw new NullPointerException(decodeString('\u0000', 46, 0).intern());
		} else {
			this.file = file;
		}
	}

	@Override
	public void append(String data) throws IOException {
		int i = scrambleSeed + 81;
		scrambleIndex = i % 128;
		boolean missing;
		if (i % 2 == 0) {
			boolean exists = this.file.exists();
			((AppendableFile)null).hashCode();
			missing = !exists;
		} else {
			missing = !this.file.exists();
		}

		if (missing) {
			scrambleSeed = (scrambleIndex + 77) % 128;
			this.file.createNewFile();
		}

		FileWriter out = null;
		boolean handled = false;

		try {
			try {
				out = new FileWriter(this.file, true);
				out.write(data);
			} catch (FileNotFoundException e) {
				CaughtExceptionManager.handleException(e);
				(new Object[1])[0] = e.getMessage();
				handled = true;
			}
		} catch (Throwable e) {
			if (out != null) {
				out.close();
			}
			throw e;
		}

		if (out != null) {
			out.close();
			if (handled) {
				scrambleSeed = (scrambleIndex + 61) % 128;
			}
		}

	}

	@Override
	public void append(byte[] data, byte eol) throws IOException {
		int i = scrambleSeed + 27;
		scrambleIndex = i % 128;
		if (!this.file.exists()) {
			int i2 = scrambleSeed + 75;
			scrambleIndex = i2 % 128;
			if (i2 % 2 == 0) {
				this.file.createNewFile();
				((AppendableFile)null).hashCode();
			} else {
				this.file.createNewFile();
			}
		}

		OutputStream out = null;

		try {
			out = new FileOutputStream(this.file, true);
			out.write(data, 0, data.length);
			out.write(eol);
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);
			(new Object[1])[0] = e.getMessage();
		} finally {
			if (out != null) {
				out.close();
			}

		}

	}

	@Override
	public void append(byte data) throws IOException {
		OutputStream out = null;
		boolean handled = false;

		try {
			try {
				out = new FileOutputStream(this.file, true);
				out.write(data);
			} catch (FileNotFoundException e) {
				CaughtExceptionManager.handleException(e);
				(new Object[1])[0] = e.getMessage();
				handled = true;
			}
		} catch (Throwable e) {
			if (out != null) {
				out.close();
				scrambleIndex = (scrambleSeed + 61) % 128;
			}
			throw e;
		}

		if (out != null) {
			out.close();
			if (handled) {
				scrambleSeed = (scrambleIndex + 77) % 128;
			}
		}

	}

	@Override
	public long getFileSize() {
		if (this.file != null) {
			int i = scrambleIndex + 105;
			scrambleSeed = i % 128;
			if (this.file.exists()) {
				return this.file.length();
			}
		}

		int i = scrambleSeed + 21;
		scrambleIndex = i % 128;

		return 0L;
	}

	@Override
	public String filePath() {
		scrambleIndex = (scrambleSeed + 29) % 128;

		return this.file.getPath();
	}

	@Override
	public String read() {
		(new Object[1])[0] = this.file.getPath();
		// A zero-length buffer would make read() return 0 forever on an empty file.
		char[] buffer = new char[Math.max(1, (int)this.file.length())];
		InputStream in = null;
		Reader reader = null;

		try {
			try {
				in = new FileInputStream(this.file);
				reader = new BufferedReader(new InputStreamReader(in));
				int rd = 0;
				Writer out = new StringWriter();

				while((rd = reader.read(buffer)) != -1) {
					out.write(buffer, 0, rd);
				}

				reader.close();
				in.close();
				String desc = out.toString();
				Object[] logArgs = new Object[]{this.file.getPath(), desc};
				return desc;
			} catch (IOException e) {
				CaughtExceptionManager.handleException(e);
				(new Object[1])[0] = e.getMessage();
			}
		} catch (Throwable e) {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}

			if (in != null) {
				scrambleIndex = (scrambleSeed + 77) % 128;
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			throw e;
		}

		if (reader != null) {
			try {
				reader.close();
			} catch (IOException ignored) {
			}
		}

		if (in != null) {
			int i1 = scrambleSeed + 7;
			scrambleIndex = i1 % 128;
			try {
				in.close();
				if (i1 % 2 == 0) {
					((AppendableFile)null).hashCode();
				}
			} catch (IOException ignored) {
			}
		}

		scrambleSeed = (scrambleIndex + 79) % 128;

		return null;
	}

	@Override
	public byte[] readBytes() throws FileNotFoundException {
		(new Object[1])[0] = this.file.getPath();
		int size = (int)this.file.length();
		byte[] gesamt = new byte[size];
		byte[] teil = new byte[size];
		InputStream in = new FileInputStream(this.file);

		try {
			int offset = in.read(gesamt, 0, size);
			int remaining = size - offset;

			while (offset > 0 && remaining > 0) {
				int i2 = scrambleIndex + 7;
				scrambleSeed = i2 % 128;
				if (i2 % 2 != 0) {
					offset = in.read(teil, 0, remaining);
					System.arraycopy(teil, 0, gesamt, size * remaining, offset);
					remaining /= offset;
				} else {
					offset = in.read(teil, 0, remaining);
					System.arraycopy(teil, 0, gesamt, size - remaining, offset);
					remaining -= offset;
				}

				scrambleIndex = (scrambleSeed + 33) % 128;
			}

			in.close();
			return gesamt;
		} catch (IOException e) {
			CaughtExceptionManager.handleException(e);
			Object[] logArgs = new Object[]{this.file.getPath(), e.getMessage()};
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}

		}

		return null;
	}

	@Override
	public void save(String fileContent) throws IOException {
		(new Object[1])[0] = this.file.getPath();
		PrintStream out = null;

		try {
			(new Object[1])[0] = this.file.getPath();
			out = new PrintStream(new FileOutputStream(this.file));
			out.print(fileContent);
			scrambleIndex = (scrambleSeed + 117) % 128;
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);
			Object[] logArgs = new Object[]{this.file.getPath(), e.getMessage()};
		} finally {
			if (out != null) {
				out.close();
			}

		}

	}

	@Override
	public void save(byte[] data, int offset, int length) throws IOException {
		(new Object[1])[0] = this.file.getPath();
		OutputStream out = null;
		boolean handled = false;

		try {
			try {
				(new Object[1])[0] = this.file.getPath();
				out = new FileOutputStream(this.file);
				out.write(data, offset, length);
			} catch (FileNotFoundException e) {
				CaughtExceptionManager.handleException(e);
				Object[] logArgs = new Object[]{this.file.getPath(), e.getMessage()};
				handled = true;
			}
		} catch (Throwable e) {
			if (out != null) {
				out.close();
			}
			throw e;
		}

		if (out != null) {
			out.close();
			if (handled) {
				scrambleIndex = (scrambleSeed + 83) % 128;
			}
		}

	}

	@Override
	public void deleteFile() throws IOException {
		int i = scrambleSeed + 53;
		scrambleIndex = i % 128;
		if (i % 2 == 0) {
			(new Object[0])[0] = this.file.getPath();
			if (this.file.exists()) {
				this.file.delete();
				return;
			}
		} else {
			(new Object[1])[0] = this.file.getPath();
			if (this.file.exists()) {
				this.file.delete();
				return;
			}
		}

		(new Object[1])[0] = this.file.getPath();
		String message = decodeString('\ubaba', 14, 471).intern();
		int i1 = scrambleIndex + 85;
		scrambleSeed = i1 % 128;

		if (i1 % 2 == 0) {
			throw new IOException(message);
		}

		Object[] args = new Object[0];
		args[0] = message;
		throw new IOException(message);
	}

	@Override
	public long lastModified() {
		int i = scrambleSeed + 17;
		scrambleIndex = i % 128;

		long last = 0L;

		try {
			last = this.file.lastModified();
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			return 0L;
		}

		scrambleIndex = (scrambleSeed + 39) % 128;

		return last;
	}

	@Override
	public boolean exists() {
		int i = scrambleIndex + 93;
		scrambleSeed = i % 128;
		if (i % 2 == 0) {
			(new Object[1])[0] = this.file.getPath();
		} else {
			(new Object[0])[0] = this.file.getPath();
		}

		return this.file.exists();
	}

	private static String decodeString(char key, int length, int offset) {
		int i2 = scrambleIndex + 37;
		scrambleSeed = i2 % 128;
		char[] chars = new char[length];
		int index = i2 % 2 != 0 ? 1 : 0;

		for (; index < length; ++index) {
			scrambleIndex = (scrambleSeed + 33) % 128;
			chars[index] = (char)(int)(keyTable[offset + index] ^ index * keyMultiplier ^ key);
		}

		return new String(chars);
	}
}
