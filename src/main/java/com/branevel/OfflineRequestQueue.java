/*
 * Keeps network requests in a per-category folder on disk and sends them one at a time through an
 * INetworkManager. start() starts the manager once and triggers a send. Each send reads the
 * folder's head item, hands it to the manager, and on success removes it by its timestamp key and
 * tries the next one, so sends form a chain driven by callbacks. The started flag is shared by
 * start, stop and the send path. A weakly held QueueListener is told about idle state and results,
 * and when it has been cleared the queue stops itself.
 */
package com.branevel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.io.BaseRestrictedFolder;
import com.branevel.core.io.IRestrictedFolder;
import com.branevel.core.io.ObjRequestItem;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.messaging.LocalMessageReceiver;
import com.branevel.core.messaging.LocalMessagesManager;
import com.branevel.core.network.BaseNetworkError;
import com.branevel.core.network.INetworkManager;
import com.branevel.core.network.IRequest;
import com.branevel.core.network.NetworkCallback;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.util.SerializeException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

final class OfflineRequestQueue {
	// encoded string table read by decode()
	private static char[] encodedChars;
	/**
	 * Multiplied by the character index in decode(), so each position of a decoded string uses a
	 * different mask.
	 */
	private static long decodeKey;
	// character offset used by decodeLogText()
	private static int logCharOffset = 185;

	static {
		// Each pair of ISO-8859-1 bytes becomes one big-endian char, filling the 520-entry table
		// that decode() indexes by offset.
		char[] chars = new char[520];
		ByteBuffer.wrap(""
				.getBytes(StandardCharsets.ISO_8859_1)).asCharBuffer().get(chars, 0, 520);
		encodedChars = chars;
		decodeKey = 8069460773455617584L;
	}

	/**
	 * Any local message matching the filter registered in the constructor stops the queue.
	 */
	private  LocalMessageReceiver mMessageReceiver = new LocalMessageReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			stop();
		}
	};
	/**
	 * Held weakly so the queue does not keep the listener alive; a cleared reference makes the
	 * send and callback paths call stop().
	 */
	WeakReference<QueueListener> listenerRef;
	final IRestrictedFolder<ObjRequestItem> folder;
	static final ILogger logger = new Logger();
	/**
	 * Guards the network manager's start/stop so each happens once per transition; sends only
	 * proceed while it is true.
	 */
	private AtomicBoolean started;
	
	private final Context context;
	private final INetworkManager networkManager;
	
	OfflineRequestQueue(String categoryID, Context context, INetworkManager networkManager, QueueListener listener)
			throws IOException
	{
		listenerRef = new WeakReference<OfflineRequestQueue.QueueListener>(listener);
		started = new AtomicBoolean(false);
		this.context = context;
		// The directory name is derived from categoryID through SecureUtility.md5, so each
		// category ID gets its own folder under the SDK files directory; 10485760 is 10 × 1024 ×
		// 1024.
		folder = new BaseRestrictedFolder<>(new File(
				AlarmScheduler.getSDKFilesDir(context), SecureUtility.md5(categoryID)),
				10485760L);
		
		this.networkManager = networkManager;

		LocalMessagesManager.getInstance(context)
						.registerReceiver(mMessageReceiver, new IntentFilter(decode('\ubb96', 36, 10).intern()));
	}	

	final void start()
			throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
		// Counter loops of this shape start at 1, run their body once and exit after the
		// decrement.
		int toDoStartRule9 = 1;
		while (true) {
			if (toDoStartRule9 == 1) {

				if (!started.get()) {
					int toDoStartRule13 = 1;
					while (true) {
						if (toDoStartRule13 == 1) {
							networkManager.start(context);
							// Set only after networkManager.start returns, so if start throws,
							// started stays false and a later start() tries again.
							started.set(true);
							--toDoStartRule13;
						}
						if (toDoStartRule13 <= 0) {
							break;
						}
					}
				}
				// Runs on every start() call, so calling it again just attempts another send.
				this.sendOneFromQueueIfIdle();
				--toDoStartRule9;
			}
			if (toDoStartRule9 <= 0) {
				break;
			}
		}
	}

	final void stop() {
		int toDoStopRule10 = 1;
		while (true) {
			if (toDoStopRule10 == 1) {

				// A second stop() finds started false and does nothing.
				if (started.get()) {
					int toDoStopRule14 = 1;
					while (true) {
						if (toDoStopRule14 == 1) {
							started.set(false);
							networkManager.stop();
							{
								int toDoStopRule18 = 1;
								while (true) {
									if (toDoStopRule18 == 1) {
										final QueueListener listener = listenerRef.get();
										if (listener != null) {
											listener.setIdle(false);
										}
										--toDoStopRule18;
									}
									if (toDoStopRule18 <= 0) {
										break;
									}
								}
							}
							--toDoStopRule14;
						}
						if (toDoStopRule14 <= 0) {
							break;
						}
					}
				}
				--toDoStopRule10;
			}
			if (toDoStopRule10 <= 0) {
				break;
			}
		}
	}


	final void sendOneFromQueueIfIdle() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
		int toDoSendOneFromQueueIfIdleRule11 = 1;
		while (true) {
			if (toDoSendOneFromQueueIfIdleRule11 == 1) {

				if (started.get()) {
					final QueueListener listener = listenerRef.get();
					if (listener != null) {
						if (!listener.isBusy()) {
							int toDoSendOneFromQueueIfIdleRule15 = 1;
							while (true) {
								if (toDoSendOneFromQueueIfIdleRule15 == 1) {
									listener.setIdle(false);
									--toDoSendOneFromQueueIfIdleRule15;
								}
								if (toDoSendOneFromQueueIfIdleRule15 <= 0) {
									break;
								}
							}
							return;
						}
					}
					// Reached when the listener is gone or reports busy; with no listener, an
					// empty queue then leads to stop().
					this.sendOneFromQueue();
				}
				--toDoSendOneFromQueueIfIdleRule11;
			}
			if (toDoSendOneFromQueueIfIdleRule11 <= 0) {
				break;
			}
		}
	}

	private void sendOneFromQueue() throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
		ObjRequestItem request = null;
		// Unreadable heads are removed and the peek is retried, so the loop ends only with a
		// readable item or an empty folder.
		while (request == null) {
		    boolean deleted=false;
		    try{
		    	request = folder.peek();
		    }catch(SerializeException sex){
		    	// unreadable item: delete it from disk and try the next one
		    	ExceptionManager.handleCaughtException(sex,SDKSection.DC.getValue());
		    	folder.remove();
		        deleted = true;
		    }catch(NullPointerException ex){
		        ExceptionManager.handleCaughtException(ex,SDKSection.DC.getValue());
		        folder.remove();
		        deleted = true;
		    }
		    if(!deleted && request == null)// nothing left in the queue
		          break;
		}

		/**
		 * No request left in the queue.
		 */
		{
			int toDoSendOneFromQueueRule16 = 1;
			while (true) {
				if (toDoSendOneFromQueueRule16 == 1) {
					// An empty folder marks the listener idle; with no listener left, the queue
					// stops instead.
					if (request == null) {
						final QueueListener listener = listenerRef.get();
						if (listener != null) {
							listener.setIdle(true);
							return;
						} else {
							/**
							 * The listener is gone - stop sending queue requests.
							 */
							this.stop();
							return;
						}
					}
					--toDoSendOneFromQueueRule16;
				}
				if (toDoSendOneFromQueueRule16 <= 0) {
					break;
				}
			}
		}
		// The item's timestamp, as a string, becomes the key onFinished uses to remove it from the
		// folder.
		sendActualRequest(request, String.valueOf(request.getItemTimestamp()));
	}

	private void sendActualRequest(ObjRequestItem toSendRequest, final String digest) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
		final String data = toSendRequest.getData();
		final String url = toSendRequest.getUrl();
		IRequest request = RequestFactory.createRequest(
				url,
				data,
				new NetworkCallback() {

					@Override
					public void onError(Object incidents) {
						// an error occurred during the request or its response.
						final BaseNetworkError err = (BaseNetworkError) incidents;
						// log text and arguments are built, but no log entry is written
						decodeLogText(false, 10, 10, "", 280).intern();
						decodeLogText(false, 15, 48, "", 272).intern();
						err.toString();
						// Nothing is removed on error, so the failed item is still at the head
						// when the next send runs.
						final QueueListener listener = listenerRef.get();
						if ((listener == null)) {
							OfflineRequestQueue.this.stop();
						} else {
							listener.onRequestError();
						}
					}

					@Override
					public void onFinished(Object returnValue) {
						// request and handling finished successfully
						// log text is built, but no log entry is written
						decodeLogText(false, 10, 10, "", 280).intern();
						decodeLogText(true, 8, 48, "", 275).intern();
						// Deleting the sent item before sendOneFromQueueIfIdle keeps the next peek
						// from returning it again.
						final String consumerQueueKey = digest;
						try {
							folder.remove(consumerQueueKey);
							/**
							 *  request finished - and request sent and handled
							 *  successfully. Calling sendOneFromQueueIfIdle
							 *  again to possibly send another one waiting.
							 */
							OfflineRequestQueue.this.sendOneFromQueueIfIdle();
						} catch (Throwable e) {
							// log text is built, but no log entry is written
							decodeLogText(false, 10, 10, "", 280).intern();
							decodeLogText(false, 25, 35, "", 275).intern();
							// Only reached when the removal or the follow-up send throws.
							final QueueListener listener = listenerRef.get();
							if ((listener == null)) {
								OfflineRequestQueue.this.stop();
							} else {
								listener.onRequestFinished();
							}
						}
					}

					@Override
					public void onHeaders(Map headers) { 
					}
				});
		// Only the callbacks above continue the chain, so the next item is sent only after this
		// request reports finished.
		networkManager.addToRequestQueue(request, decode('\u0c37', 21, 453).intern());
	}

	// decodes a string from the encoded string table
	private static String decode(char key, int length, int offset) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// The int cast and char cast keep the low 16 bits; at i = 0 the index term is zero, so
			// the first char is just table[offset] XOR key.
			chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
		}
		return new String(chars);
	}

	// decodes an encoded log text: shifts each character, rotates and optionally reverses the result
	private static String decodeLogText(boolean reverse, int rotation, int length, String encoded, int shift) {
		char[] source = encoded.toCharArray();
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// The net change is shift minus 185, for example +95 when shift is 280.
			chars[i] = (char) (source[i] + shift);
			chars[i] -= logCharOffset;
		}
		// Rotates left by rotation: for "abcde" with rotation 2, rest is 3, copy[0..2) moves to
		// the end and copy[2..5) to the front, giving "cdeab".
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(chars, 0, copy, 0, length);
			int rest = length - rotation;
			System.arraycopy(copy, 0, chars, rest, rotation);
			System.arraycopy(copy, rotation, chars, 0, rest);
		}
		char[] result;
		// Reversing after the rotation turns "cdeab" into "baedc".
		if (reverse) {
			result = new char[length];
			for (int i = 0; i < length; i++) {
				result[i] = chars[length - i - 1];
			}
		} else {
			result = chars;
		}
		return new String(result);
	}
	
	/**
	 * Callback contract for the queue's owner: isBusy is checked before sending, setIdle reports
	 * whether the queue has emptied, and the two on-methods report request results.
	 */
	interface QueueListener {
		boolean isBusy();

		void onRequestFinished();
		void onRequestError();
		void setIdle(boolean boolValue);
	}
	
}
