/*
 * Keeps a per-key, on-disk queue of JSON string POST requests and sends them one at a time once
 * the manager is started and a network-connected callback has fired. postJsonStringToUrl writes an
 * item to the folder and then asks the single executor thread to try a send. That task claims the
 * sending flag, peeks the oldest readable item and posts it through the network manager. The
 * request's callback removes the item on success and chains the next send, or schedules a
 * one-second retry on error while the network is up. Instances live in a static map keyed by
 * uniqueKey, and start must be called before anything is sent.
 */
package com.branevel.core.network;

import android.content.Context;
import android.content.Intent;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.async.SuccessCallback;
import com.branevel.core.io.BaseRestrictedFolder;
import com.branevel.core.io.IRestrictedFolder;
import com.branevel.core.io.ObjRequestItem;
import org.json.JSONObject;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.util.GenericEventType;
import com.branevel.core.util.NetworkEventsReceiver;
import com.branevel.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendAndForgetManager {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. It is added to the current time to build each new
     * item's third constructor argument.
     */
    private static final long defaultItemTimeout = 7L * 24L * 60L * 60L * 1000L;

    private static final String handlerThreadTag = "SendAndForgetManager";

    private static final String networkRequestTag = "SendAndForgetManager request tag";

    private static final String defaultUniqueIdentifier = "Default";

    // Encoded character table and key used by decodeString
    private static char[] encodedChars;
    private static long encodingKey = 5871015912502660352L;

    static {
        // Reads 680 chars from the literal's ISO-8859-1 bytes, two bytes per char through the
        // ByteBuffer char view. rethrow lets the checked encoding exception leave the static
        // initializer unwrapped.
        try {
            char[] chars = new char[680];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 680);
            encodedChars = chars;
        } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
    }

    /**
     * A single-thread scheduler runs every send attempt and retry, so calls to
     * sendOneFromQueueIfIdleTask never overlap within one instance.
     */
    private final ScheduledExecutorService threadExecutor;
    private final String uniqueKey;
    private final INetworkManager networkManager;

    final IRestrictedFolder<ObjRequestItem> folder;
    private final Context context;

    private final NetworkEventsReceiver networkReceiver;

    /**
     * Only the synchronized static methods read or write this map, so it needs no locking of its
     * own.
     */
    private static final Map<String, SendAndForgetManager> managersMap = new HashMap<String, SendAndForgetManager>();

    static final ILogger logger = new Logger();

    private SendAndForgetManager(String uniqueKey, Context context,
                                 INetworkManager networkManager) throws IOException {
        this.threadExecutor = Executors.newScheduledThreadPool(1);
        this.context = context;
        this.uniqueKey = uniqueKey;
        // Each key gets its own subfolder named by the MD5 of uniqueKey under the SDK files
        // directory. The size argument is 10 * 1024 * 1024 = 10,485,760.
        this.folder = new BaseRestrictedFolder<ObjRequestItem>(new File(
                getSDKFilesDir(context), SecureUtility.md5(uniqueKey)),
                10L * 1024 * 1024);
        this.networkManager = networkManager;
        networkReceiver = new NetworkEventsReceiver(context);
    }

    private static String getFlavorName() {
        // Splits the package name on a decoded separator and returns the second piece. A decoded
        // fallback is returned when the split yields no pieces.
        String[] pkgPath = SendAndForgetManager.class.getPackage().getName().split(decodeString('\u5447', 2, 0).intern());
        if(pkgPath.length > 0)
            return pkgPath[1];

        return decodeString('\0', 7, 2).intern();
    }

    private static String getSDKFilesDir(Context ctx) {
        // The path is the app files directory, then a decoded string, then the flavor name.
        return ctx.getFilesDir() + decodeString('\0', 1, 9).intern() + getFlavorName();
    }

    private INetworkManager getNetworkManager(){
        return this.networkManager;
    }

    /**
     * Starts false, so no request is sent until the connected callback sets it. The disconnected
     * callback clears it again.
     */
    AtomicBoolean haveNetwork = new AtomicBoolean(false);
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * True while one request is claimed or in flight. Every path that finishes a send attempt must
     * clear it, or the queue stalls.
     */
    AtomicBoolean sending = new AtomicBoolean(false);

    /**
     * All three callbacks are registered under the same decoded tag, which stop passes again to
     * unregister them. started is set before the queue kick so that the kick can send.
     */
    public void start() {
        getNetworkManager().start(this.context);
        networkReceiver.registerReceiver(this.context);
        networkReceiver.registerCallback(GenericEventType.ConnectedByWiFi,
                decodeString('\ueb88', 20, 39).intern() , networkConnectedCallback);
        networkReceiver.registerCallback(GenericEventType.ConnectedByMobile,
                decodeString('\ueb88', 20, 39).intern(), networkConnectedCallback);
        networkReceiver.registerCallback(GenericEventType.NotConnected,
                decodeString('\ueb88', 20, 39).intern(), networkDisconnectedCallback);
        started.set(true);
        sendOneFromQueueIfIdle();
    }

    /**
     * Clearing started makes pending tasks and scheduled retries do nothing. Queued items stay in
     * the folder for a later start.
     */
    public void stop() {
        getNetworkManager().stop();
        started.set(false);
        networkReceiver.unregisterCallback(GenericEventType.ConnectedByWiFi,
                decodeString('\ueb88', 20, 39).intern());
        networkReceiver.unregisterCallback(GenericEventType.ConnectedByMobile,
                decodeString('\ueb88', 20, 39).intern());
        networkReceiver.unregisterCallback(GenericEventType.NotConnected,
                decodeString('\ueb88', 20, 39).intern());
        networkReceiver.unregisterReceiver(this.context);
    }

    /**
     * A null key is replaced by a decoded default. For a key that already exists, the stored
     * instance is returned and the new context and network manager are ignored.
     */
    public synchronized static SendAndForgetManager createInstance(
            String uniqueKey, Context context, INetworkManager networkManager)
            throws IOException {
        if (uniqueKey == null) {
            uniqueKey = decodeString('\uc230', 7, 81).intern();
        }
        return createInstanceWithKey(uniqueKey, context, networkManager);
    }

    private static SendAndForgetManager createInstanceWithKey(
            String uniqueKey, Context context, INetworkManager networkManager)
            throws IOException {
        if (!managersMap.containsKey(uniqueKey)) {
            SendAndForgetManager retVal = new SendAndForgetManager(uniqueKey,
                    context, networkManager);
            managersMap.put(uniqueKey, retVal);
            return retVal;
        }
        return getInstance(uniqueKey);
    }

    /**
     * Returns null when no instance was created for the key.
     */
    public synchronized static SendAndForgetManager getInstance(
            String uniqueKey) {
        if (uniqueKey == null) {
            uniqueKey = decodeString('\uc230', 7, 81).intern();
        }
        SendAndForgetManager manager = managersMap.get(uniqueKey);
        return manager;
    }

    public void postJsonStringToUrl(final String data, final String url){
        ObjRequestItem reqItem = new ObjRequestItem(url, data , System
                .currentTimeMillis() + defaultItemTimeout);
        // The item is stored before any send attempt, so posts made while offline or stopped are
        // kept until a send succeeds.
        this.folder.put(reqItem);
        sendOneFromQueueIfIdle();
    }

    private SuccessCallback<Intent> networkConnectedCallback = new SuccessCallback<Intent>() {

        @Override
        public void onFinished(Intent object) {
            haveNetwork.set(true);
            sendOneFromQueueIfIdle();
        }
    };

    private SuccessCallback<Intent> networkDisconnectedCallback = new SuccessCallback<Intent>() {

        @Override
        public void onFinished(Intent object) {
            haveNetwork.set(false);
        }
    };

    private void sendOneFromQueueIfIdleTask(){
        // All three must hold: started, network present, and the compareAndSet claim. Only one
        // caller wins the claim, so only one send runs at a time.
        if (started.get() && haveNetwork.get())
            if (sending.compareAndSet(false, true))
                sendOneFromQueue();
    }

    final void sendOneFromQueueIfIdle() {
        // The check is moved onto the executor thread rather than running on the caller's thread.
        this.threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendOneFromQueueIfIdleTask();
            }
        });
    }

    private void sendOneFromQueue() {
        ObjRequestItem item = null;
        boolean requestFailed = false;
        // Example: with a queue of [unreadable, good], the first peek throws and the unreadable
        // item is removed, and the second pass returns the good item. With an empty queue, item is
        // null and requestFailed ends the loop.
        while (item == null && !requestFailed) {
            boolean peekFailed = false;
            // Peek to see if there's anything waiting in the queue
            try {
                item = folder.peek();
            } catch (SerializeException e) {
                CaughtExceptionManager.handleException(e);
                folder.remove();
                peekFailed = true;
            }
            // An empty queue ends the search; after an unreadable item was
            // removed, the next one is tried.
            if (!peekFailed && (item == null)) {
                requestFailed = true;
            }
        }
        if (item != null) {
            // The item's timestamp, as a string, is the key that the callback later uses to remove
            // or replace this item.
            sendActualRequest(item, String.valueOf(item.getItemTimestamp()));
        } else {
            // No item was sent, so we should reset the flag indicating a send
            // is currently in progress.
            sending.set(false);
        }
    }

    private void sendActualRequest(ObjRequestItem sndItem,
                                   final String itemSignature) {
        byte[] data = null;
        if (sndItem.getData() != null) {
            // String.getBytes() with no argument encodes with the platform default charset. Null
            // data gives a null body.
            data = sndItem.getData().getBytes();
        }
        PostRequestWithObjResponse request = new PostRequestWithObjResponse(sndItem.getUrl(), data, true, false,
                itemSendingCallback(sndItem, itemSignature));
        networkManager.addToRequestQueue(request, decodeString('\0', 32, 535).intern());
    }

    private NetworkCallback<JSONObject> itemSendingCallback(final ObjRequestItem
                                                             item, final String key) {
        return new NetworkCallback<JSONObject>() {

            @Override
            public void onFinished(JSONObject result) {
                // On success the item is deleted by key, the flag is cleared and the next send is
                // queued. These steps drain the queue one item per response.
                folder.remove(key);
                sending.set(false);
                sendOneFromQueueIfIdle();
            }

            @Override
            public void onHeaders(Map<String, String> headers) {
            }


            @Override
            public void onError(BaseNetworkError error) {
                try {
                    // With the network up, the flag stays true until the retry task clears it,
                    // which blocks other sends during the one-second wait. Without the network,
                    // the flag is cleared and the connected callback restarts sending.
                    if(haveNetwork.get()) {
                        increaseRetriesCount(key, item);
                        scheduleRetry(1, TimeUnit.SECONDS);
                    } else {
                        sending.set(false);
                    }
                } catch (Throwable t) {
                    // Failures while rescheduling are ignored
                }
            }

        };
    }

    final void increaseRetriesCount(String key, ObjRequestItem item) {
        // Does nothing if the item is no longer in the folder under this key.
        if(!folder.contains(key)) return;
        item.increaseNumberOfRetries();
        try{
            // The item is rewritten with its incremented retry count. A missing file leaves the
            // folder unchanged, while a serialization failure drops the item.
            folder.replace(item, key);
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            return;
        } catch (SerializeException e) {
            CaughtExceptionManager.handleException(e);
            folder.remove(key);
            return;
        }
    }

    final void scheduleRetry(long time, TimeUnit units) {
        // The task clears sending before retrying, so its own compareAndSet claim can succeed. It
        // calls the task directly because it already runs on the executor thread.
        threadExecutor.schedule(new Runnable(){
            @Override
            public void run() {
                    sending.set(false);
                    sendOneFromQueueIfIdleTask();
            }
        }, time, units);
    }

    // Decodes a string from the encoded character table
    private static String decodeString(char key, int length, int offset) {
        // Each output char is table[offset + index] ^ (index * encodingKey) ^ key, cut to 16 bits
        // by the char cast. At index 0 the product is zero, so the result is the table char XOR
        // key.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * encodingKey ^ key);
        }
        return new String(chars);
    }

    /**
     * The unchecked cast lets any Throwable be thrown without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
     * block end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
