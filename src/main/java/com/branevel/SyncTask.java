package com.branevel;

import android.os.Build;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.io.BaseRestrictedFolder;
import com.branevel.core.io.IRestrictedFolder;
import com.branevel.core.io.ObjRequestItem;
import com.branevel.core.log.ILogger;
import com.branevel.core.log.Logger;
import com.branevel.core.network.BaseNetworkError;
import com.branevel.core.network.INetworkManager;
import com.branevel.core.network.IRequest;
import com.branevel.core.network.NetworkCallback;
import com.branevel.core.network.NetworkManager;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class SyncTask extends AbstractJob implements OfflineRequestQueue.QueueListener {
    static int opCounter = 1;
    private static char[] decryptKey = {};
    private static long decryptSalt = 69815190530010025L;
    static int opState;

    static {
        opState = (opCounter + 47) % 128;
    }

    private static String decryptString(char c, int length, int offset) {
        int i;
        opCounter = (opState + 125) % 128;
        char[] cArr = new char[length];
        if (opCounter % 2 == 0) {
            i = 1;
        } else {
            i = 0;
        }
        while (i < length) {
            cArr[i] = (char) ((char) ((i * decryptSalt) ^ ((long) (decryptKey[offset + i] ^ c))));
            i++;
            opCounter = (opState + 13) % 128;
        }
        return new String(cArr);
    }

    static final ILogger logger = new Logger();
    private ConfigStore configStore;
    private INetworkManager networkManager;
    IRestrictedFolder<ObjRequestItem> folder;
    PayloadBuilder pendingPayload;
    CountDownLatch completionLatch = new CountDownLatch(1);
    private OfflineRequestQueue requestQueue;
    int result = Result.FAILURE;

    @Override
    protected final int runJob() {
        this.result = Result.FAILURE;
        try {
            INetworkManager manager = NetworkManager.createInstance(decryptString('\u0000', 3, 99).intern());
            if (manager != null && !manager.isStarted()) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                manager.start(getContext(), new NetworkStartCallback(this, countDownLatch));
                countDownLatch.await(10L, TimeUnit.SECONDS);
            }
            this.networkManager = manager;
        } catch (Exception e) {
        }
        if (this.networkManager != null) {
            opCounter = (opState + 87) % 128;
            if (this.configStore == null) {
                try {
                    this.configStore = AlarmScheduler.createSettings(getContext());
                } catch (Exception e2) {
                }
            }
            if (this.configStore == null || !this.configStore.isOfflineWorkQueueEnabled()) {
                try {
                    this.completionLatch = new CountDownLatch(1);
                    this.requestQueue = new OfflineRequestQueue(decryptString('\u0000', 3, 99).intern(), getContext(), this.networkManager, this);
                    // Set before the queue starts, so a FAILURE from its callbacks stays.
                    this.result = Result.SUCCESS;
                    this.requestQueue.start();
                    awaitCompletion();
                    this.requestQueue.stop();
                    opCounter = (opState + 15) % 128;
                } catch (Exception e3) {
                    this.result = Result.FAILURE;
                }
            } else {
                try {
                    this.folder = new BaseRestrictedFolder<>(new File(AlarmScheduler.getSDKFilesDir(getContext()), SecureUtility.md5(decryptString('\u0000', 3, 99).intern())), 10485760L);
                    this.pendingPayload = loadPendingRequests();
                    if (this.pendingPayload == null || this.pendingPayload.isEmpty()) {
                        this.result = Result.SUCCESS;
                    } else {
                        this.networkManager.start(getContext());
                        String url = this.pendingPayload.getUrl();
                        String jsonData = this.pendingPayload.getJsonData();
                        NetworkCallback callback = new NetworkCallback() {

                            private int callbackCounter = 1;

                            private int callbackState;

                            @Override
                            public final void onError(Object obj) {
                                BaseNetworkError baseNetworkError = (BaseNetworkError) obj;
                                SyncTask.this.result = Result.FAILURE;
                                (new Object[1])[0] = baseNetworkError.toString();
                                Iterator<String> it = SyncTask.this.pendingPayload.getKeys().iterator();
                                // Bump the retry count of every item that was part of the failed request
                                while (it.hasNext()) {
                                    callbackState = (callbackCounter + 45) % 128;
                                    String str = it.next();
                                    try {
                                        ObjRequestItem objRequestItem = (ObjRequestItem) SyncTask.this.folder.peek(str);
                                        objRequestItem.increaseNumberOfRetries();
                                        SyncTask.this.folder.replace(objRequestItem, str);
                                        callbackState = (callbackCounter + 53) % 128;
                                    } catch (SerializeException e) {
                                        CaughtExceptionManager.handleException(e);
                                    } catch (FileNotFoundException e2) {
                                        CaughtExceptionManager.handleException(e2);
                                    } catch (NullPointerException e3) {
                                        CaughtExceptionManager.handleException(e3);
                                    }
                                }
                                SyncTask.this.completionLatch.countDown();
                            }

                            @Override
                            public final void onFinished(Object obj) {
                                SyncTask.this.result = Result.SUCCESS;
                                Iterator<String> it = SyncTask.this.pendingPayload.getKeys().iterator();
                                while (it.hasNext()) {
                                    callbackCounter = (callbackState + 111) % 128;
                                    String str = it.next();
                                    SyncTask.this.folder.silentRemove(str);
                                    callbackState = (callbackCounter + 97) % 128;
                                }
                                SyncTask.this.completionLatch.countDown();
                            }

                            @Override
                            public final void onHeaders(Map map) {
                                callbackState = (callbackCounter + 81) % 128;
                            }
                        };
                        IRequest request = RequestFactory.createJsonRequest(url, jsonData, callback);
                        this.networkManager.addToRequestQueue(request, decryptString('\udc88', 21, 102).intern());
                        awaitCompletion();
                    }
                } catch (Exception e4) {
                }
            }
        }
        Object[] objArr = new Object[1];
        String intern;
        if (this.result != Result.SUCCESS) {
            intern = decryptString('\uc74f', 6, 54).intern();
        } else {
            opCounter = (opState + 9) % 128;
            intern = decryptString('\u0000', 7, 47).intern();
        }
        objArr[0] = intern;
        opCounter = (opState + 111) % 128;
        return this.result;
    }

    private void awaitCompletion() throws InterruptedException {
        if (Build.VERSION.SDK_INT < 24) {
            this.completionLatch.await(2L, TimeUnit.MINUTES);
        } else {
            opState = (opCounter + 87) % 128;
            this.completionLatch.await(5L, TimeUnit.MINUTES);
            opCounter = (opState + 59) % 128;
        }
        this.completionLatch.getCount();
        opState = (opCounter + 53) % 128;
    }

    // Collects stored requests into one payload; invalid or unreadable entries are dropped,
    // and the item that no longer fits gets its retry count increased before stopping.
    private PayloadBuilder loadPendingRequests() {
        PayloadBuilder payloadBuilder = new PayloadBuilder();
        Iterator<String> it = this.folder.keysSet().iterator();
        opState = (opCounter + 37) % 128;
        while (it.hasNext()) {
            String str = it.next();
            try {
                ObjRequestItem objRequestItem = this.folder.peek(str);
                if (objRequestItem == null) {
                    this.folder.silentRemove(str);
                    continue;
                }
                if (!objRequestItem.isValid()) {
                    this.folder.silentRemove(str);
                    continue;
                }
                if (!payloadBuilder.matchesUrl(objRequestItem) || payloadBuilder.addItem(objRequestItem, str)) {
                    continue;
                }
                objRequestItem.increaseNumberOfRetries();
                try {
                    this.folder.replace(objRequestItem, str);
                } catch (FileNotFoundException e) {
                    CaughtExceptionManager.handleException(e);
                }
            } catch (SerializeException e2) {
                continue;
            }
            break;
        }
        if (!payloadBuilder.isEmpty()) {
            opState = (opCounter + 119) % 128;
            return payloadBuilder;
        }
        return null;
    }

    @Override
    public final boolean isBusy() {
        if (!isCanceled()) {
            opState = (opCounter + 75) % 128;
            if (!isFinished()) {
                opState = (opCounter + 93) % 128;
                opCounter = (opState + 1) % 128;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setIdle(boolean isIdle) {
        opCounter = (opState + 123) % 128;
        (new Object[1])[0] = isIdle;
        this.completionLatch.countDown();
    }

    @Override
    public final void onRequestFinished() {
        opCounter = (opState + 93) % 128;
        this.result = Result.FAILURE;
        this.completionLatch.countDown();
        opState = (opCounter + 55) % 128;
    }

    @Override
    public final void onRequestError() {
        opCounter = (opState + 89) % 128;
        this.result = Result.FAILURE;
        this.completionLatch.countDown();
    }
}
