package com.branevel;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.Exceptions.TelemetryExceptionInfo;
import com.branevel.core.storage.AppendableFilePersistence;
import com.branevel.core.util.SerializeException;
import com.branevel.core.util.TelemetryJobInfo;
import com.branevel.core.util.TelemetryUtils;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TelemetrySource extends TelemetryCacheTask {

	private static int flowState = 1;
	private static int flowIndex = 0;
	private static char[] encodedChars = {};

	@Override
	final String getFileName() {
		flowIndex = (flowState + 113) % 128;
		String fileName = decryptString(false, "\u0001\u0001\u0001\u0001", new int[]{}).intern();
		flowIndex = (flowState + 37) % 128;
		return fileName;
	}

	@Override
	protected final String getStorageKey() {
		flowIndex = (flowState + 19) % 128;
		String storageKey = decryptString(false, "", new int[]{}).intern();
		return storageKey;
	}

	@Override
	final int getLogCode() {
		flowIndex = (flowState + 95) % 128;
		String logCodeText = decryptString(false, "\u0001\u0001\u0001\u0001", new int[]{}).intern();
		int logCode = Integer.valueOf(logCodeText).intValue();
		flowIndex = (flowState + 45) % 128;
		return logCode;
	}

	private static Map<String, SampleStats> collectJobStats() {
		decryptString(false, "", new int[]{}).intern();
		Map<String, SampleStats> jobSamples = new HashMap<>();
		AppendableFilePersistence<TelemetryJobInfo> telemetryJobInfoPersistence = TelemetryUtils.getTelemetryJobInfoPersistence(TelemetryUtils.getJobInfoEventFile());
		List<TelemetryJobInfo> jobs = null;
		try {
			jobs = TelemetryUtils.readCollectedJobs(telemetryJobInfoPersistence, true);
		} catch (FileNotFoundException | SerializeException e) {
			ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
		}
		decryptString(true, "", new int[]{}).intern();
		Object[] args = new Object[1];
		args[0] = jobs == null ? 0 : (flowState = (flowIndex + 15) % 128) % 2 == 0 ? jobs.size() : jobs.size();
		boolean zeroJobs = jobs == null;
		if (zeroJobs) {
			return jobSamples;
		}
		Iterator<TelemetryJobInfo> iterator = jobs.iterator();
		flowIndex = (flowState + 29) % 128;
		while (iterator.hasNext()) {
			TelemetryJobInfo next = iterator.next();
			String jobTag = String.valueOf(next.getJobTag());
			SampleStats samples;
			boolean containsKey = jobSamples.containsKey(jobTag);
			if (containsKey) {
				samples = jobSamples.get(jobTag);
			} else {
				samples = new SampleStats(next.getJobTag());
				jobSamples.put(jobTag, samples);
				flowIndex = (flowState + 19) % 128;
			}
			samples.record(next.getSuccess(), next.getRuntime());
		}

		return jobSamples;
	}

	private static Map<String, TelemetryAggregatedExceptionEvent> collectExceptionStats() {
		decryptString(true, "", new int[]{}).intern();
		Map<String, TelemetryAggregatedExceptionEvent> exceptions = new HashMap<>();
		AppendableFilePersistence<TelemetryExceptionInfo> telemetryExceptionInfoPersistence = TelemetryUtils.getTelemetryExceptionInfoPersistence(TelemetryUtils.getExceptionsInfoEventFile());
		boolean flag;
		List<TelemetryExceptionInfo> collectedExceptions = null;
		try {
			collectedExceptions = TelemetryUtils.readCollectedExceptions(telemetryExceptionInfoPersistence, true);
		} catch (FileNotFoundException | SerializeException e) {
			ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
		}
		decryptString(true, "", new int[]{}).intern();
		Object[] args = new Object[1];
		flag = collectedExceptions != null;
		if (flag) {
			flowState = (flowIndex + 69) % 128;
		}
		args[0] = !flag ? 0 : collectedExceptions.size();
		if (collectedExceptions != null) {
			Iterator<TelemetryExceptionInfo> iterator = collectedExceptions.iterator();
			flowState = (flowIndex + 25) % 128;
			while (iterator.hasNext()) {
				TelemetryExceptionInfo next = iterator.next();
				String signature = next.getSignature();

				TelemetryAggregatedExceptionEvent event;
				boolean containsKey = exceptions.containsKey(signature);
				if (containsKey) {
					event = exceptions.get(signature);
				} else {
					event = new TelemetryAggregatedExceptionEvent(next.getExceptionHeader());
					exceptions.put(signature, event);
					flowIndex = (flowState + 55) % 128;
				}
				event.addOccurrence(signature);
			}
		}
		return exceptions;
	}

    @SuppressWarnings("rawtypes")
    @Override
    final MapConvertible createModel() {
        flowIndex = (flowState + 105) % 128;
        if (flowIndex % 2 != 0) {
			decryptString(true, "", new int[]{}).intern();
			if (super.getContext().getApplicationContext() == null) {
				throw new NullPointerException(decryptString(false, "", new int[]{}).intern());
			}
		} else {
			decryptString(true, "", new int[]{}).intern();
			if (super.getContext().getApplicationContext() == null) {
				throw new NullPointerException(decryptString(false, "", new int[]{}).intern());
			}
		}
		StringCodec map = new StringCodec();
		Map<String, SampleStats> jobStats = collectJobStats();
		Map<String, TelemetryAggregatedExceptionEvent> exceptionStats = collectExceptionStats();
		map.putAll(jobStats);
		map.putAll(exceptionStats);
		flowIndex = (flowState + 81) % 128;
		return map;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException memberOf(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decryptString(boolean reverse, String str, int[] offsets) {
		try {
			byte[] bytes = str.getBytes("");
			char[] chars2 = new char[offsets[1]];
			System.arraycopy(encodedChars, offsets[0], chars2, 0, offsets[1]);
			char[] chars;
			if (bytes != null) {
				chars = new char[offsets[1]];
				char next = 0;
				for (int i5 = 0; i5 < offsets[1]; ++i5) {
					if ((bytes[i5] == 1 ? 56 : 24) == 24) {
						chars[i5] = (char) ((chars2[i5] << 1) - next);
					} else {
						chars[i5] = (char) ((chars2[i5] << 1) + 1 - next);
					}
					next = chars[i5];
				}
			} else {
				chars = chars2;
			}

			boolean zero = offsets[3] <= 0;
			if (!(zero)) {
				flowIndex = (flowState + 87) % 128;
				if (flowIndex % 2 != 0) {
					char[] copy = new char[offsets[1]];
					System.arraycopy(chars, 1, copy, 0, offsets[1]);
					System.arraycopy(copy, 0, chars, offsets[1] / offsets[3], offsets[3]);
					System.arraycopy(copy, offsets[3], chars, 1, offsets[1] * offsets[3]);
				} else {
					char[] copy1 = new char[offsets[1]];
					System.arraycopy(chars, 0, copy1, 0, offsets[1]);
					System.arraycopy(copy1, 0, chars, offsets[1] - offsets[3], offsets[3]);
					System.arraycopy(copy1, offsets[3], chars, 0, offsets[1] - offsets[3]);
				}
			}
			if (reverse) {
				flowState = (flowIndex + 43) % 128;
				char[] copy1 = new char[offsets[1]];
				for (int i6 = 0; i6 < offsets[1]; ++i6) {
					copy1[i6] = chars[(offsets[1] - 1) - i6];
				}

				chars = copy1;
			}
			boolean negative = offsets[2] <= 0;
			if (!(negative)) {
				for (int i7 = 0; i7 < offsets[1]; ++i7) {
					chars[i7] = (char) (chars[i7] - offsets[2]);
					flowIndex = (flowState + 47) % 128;
				}

			}
			return new String(chars);
		} catch (Throwable t) {
			throw memberOf(t);
		}
	}
}
