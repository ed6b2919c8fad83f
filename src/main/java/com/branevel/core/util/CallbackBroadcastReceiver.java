package com.branevel.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branevel.core.Exceptions.CaughtExceptionManager;
import com.branevel.core.async.ICallback;
import com.branevel.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract base class for the wrapper classes around android's BroadcastReceiver
 */
public abstract class CallbackBroadcastReceiver extends BroadcastReceiver
{
    static
    {
        new Logger();
    }

    abstract public void registerReceiver(Context a_Context);

    abstract public void unregisterReceiver(Context a_Context);

    /**
     * A map of all registered callback objects. The top-level map's own key is the notification category. The second-level map consists of callbacks identifiable by sender, implemented by WeakReference.
     */
    private Map<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>> callbackRegistry = new ConcurrentHashMap<GenericEventType, Map<String, WeakReference<ICallback<Intent>>>>();

    abstract boolean isTypeSupported(GenericEventType a_Type);

    /**
     * Handler used to invoke callbacks out of the UI thread
     */
    private Handler workerHandler;

    /**
     * A thread used by workerHandler.
     */
    private HandlerThread handlerThread;

    /**
     * A message object that just carries Context and Intent objects. This is sent via the workerHandler to pass the received intent to the worker thread.
     */
    final class ReceivedMessage
    {
        private Context context;
        private Intent intent;

        /**
         * Creates a new instance
         * @param a_Context Context passed to onReceive()
         * @param a_Intent Intent that just came in
         */
        ReceivedMessage(Context a_Context, Intent a_Intent)
        {
            context = a_Context;
            intent = a_Intent;
        }
    }

    /**
     * Message handler for the workerHandler, which just passes a ReceivedMessage to handleReceivedIntent.
     */
    private Handler.Callback messageCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.obj != null)
            {
                try
                {
                    ReceivedMessage msgData = (ReceivedMessage)msg.obj;
                    handleReceivedIntent(msgData.context, msgData.intent);
                    return true;
                }
                catch (Throwable t)
                {
                    CaughtExceptionManager.handleException(t);
                }
            }

            return false;
        }
    };

    /**
     * Decides whether callbacks for incoming broadcasts are run directly in the thread calling onReceive() of the BroadcastReceiver or not.
     * The default is to pass the received intent to the worker handler.
     */
    private boolean returnOnDefaultThread = false;

    /**
     * Default constructor for CallbackBroadcastReceiver
     */
    public CallbackBroadcastReceiver()
    {
        super();

        Random rnd = new Random();
        handlerThread = new HandlerThread("" + decryptString().intern() + (Math.abs(rnd.nextInt()) % 100))
        {
            @Override
            protected void onLooperPrepared()
            {
                super.onLooperPrepared();

                workerHandler = new Handler(handlerThread.getLooper(), messageCallback);
            }
        };
        handlerThread.start();
    }

    /**
     * Returns the last intent received
     * @return The last intent received
     */
    final Intent getLastIntent()
    {
        return lastIntent;
    }
    
    /**
     * The last intent received
     */
    private Intent lastIntent;

    /**
     * Chooses whether the BroadcastReceiver runs callbacks directly or puts them to its worker handler, when {@link #onReceive(Context, Intent)} is called.
     * @param a_Return True = run callback immediately, False = put callback to handler upon receiving an intent
     */
    public void setReturnCallbackOnDefaultThread(boolean a_Return)
    {
        returnOnDefaultThread = a_Return;
    }

    /**
     * Checks if there are any callbacks registered for a specified category
     * @param a_Type Type to check for callbacks on, or null to check all categories
     * @return True if at least one callback is registered for the category. False if not.
     */
    public boolean hasCallbacks(GenericEventType a_Type)
    {
        boolean res = false;

        if (a_Type == null)
        {
            for (Map<String,WeakReference<ICallback<Intent>>> map: callbackRegistry.values())
            {
                if (!map.isEmpty())
                {
                    res = true;
                    break;
                }
            }
        }
        else
        {
            Map<String,WeakReference<ICallback<Intent>>> map = callbackRegistry.get(a_Type);
            res = (map != null) && !map.isEmpty();
        }

        return res;
    }

    /**
     * Checks if a specific callback is registered for a category
     * @param a_Type Type of callback
     * @param a_Sender Identifier for the callback
     * @return True if the specified callback is registered, False if not 
     */
    public boolean isRegistered(
        GenericEventType a_Type,
        String a_Sender)
    {
        Map<String,WeakReference<ICallback<Intent>>> map = callbackRegistry.get(a_Type);
        
        return ((map == null || !map.containsKey(a_Sender)) ?
            false : (map.get(a_Sender).get() != null));
    }
    
    /**
     * Event handler for incoming broadcasts.
     * @see {@link #onReceive(Context, Intent)}
     */
    @Override
    public final void onReceive(Context a_Context, Intent a_Intent)
    {
        if ((a_Intent != null) && (a_Context != null))
        {
            lastIntent = a_Intent;

            if (returnOnDefaultThread)
            {
                handleReceivedIntent(a_Context, a_Intent);
            }
            else
            {
                if (workerHandler != null)
                {
                    Message msg = Message.obtain();
                    msg.obj = new ReceivedMessage(a_Context, a_Intent);
                    workerHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Handler for incoming broadcast
     * @param a_Context The original Context passed to #{@link #onReceive(Context, Intent)}
     * @param a_Intent Intent received by event handler
     */
    abstract void handleReceivedIntent(Context a_Context, Intent a_Intent);

    /**
     * Invokes all registered callbacks for a specific category
     * @param a_Type Triggered category
     * @param a_Intent Intent that triggered the callback 
     */
    final void dispatchToCallbacks(
        GenericEventType a_Type,
        Intent a_Intent)
    {
        if (a_Intent == null)
            return;

        try
        {
            Map<String,WeakReference<ICallback<Intent>>> map = callbackRegistry.get(a_Type);
            if (map == null)
                return;

            for (WeakReference<ICallback<Intent>> ref: map.values())
            {
                if (ref.get() == null)
                    continue;

                ICallback<Intent> cb = ref.get();
                cb.onFinished(a_Intent);
            }
        }
        catch (Exception e)
        {
            CaughtExceptionManager.handleException(e);
        }
    }

    /**
     * Allows subclasses to bind their internal logic to a specific callback object 
     * @param a_Type Type of object
     * @param a_Callback Callback object
     */
    abstract void bindCallback(GenericEventType a_Type, ICallback<Intent> a_Callback);

    /**
     * Registers a new callback for a specified object
     * @param a_Type Type of object
     * @param a_Sender Identifier of sender
     * @param a_Callback Object to be notified
     * @return True if a the callback as successfully registered. False if not. 
     */
    public final boolean registerCallback(
        GenericEventType a_Type,
        String a_Sender,
        ICallback<Intent> a_Callback)
    {
        if (!isTypeSupported(a_Type))
            return false;

        Map<String,WeakReference<ICallback<Intent>>> map = callbackRegistry.get(a_Type);

        if (map == null)
        {
            map = new ConcurrentHashMap<String,WeakReference<ICallback<Intent>>>();
            callbackRegistry.put(a_Type, map);
        }

        bindCallback(a_Type, a_Callback);
        map.put(a_Sender, new WeakReference<ICallback<Intent>>(a_Callback));

        return true;
    }

    /**
     * Unregisters a previously registered callback.
     * @param a_Type Type of object
     * @param a_Sender Identifier of sender of object
     * @return True if a callback was successfully deregistered.
     */
    public final boolean unregisterCallback(
        GenericEventType a_Type,
        String a_Sender)
    {
        if (!isTypeSupported(a_Type))
            return false;

        Map<String, WeakReference<ICallback<Intent>>> map = callbackRegistry.get(a_Type); 
        if (map == null)
            return false;

        if (!map.containsKey(a_Sender))
            return false;

        map.remove(a_Sender);

        return true;
    }

    private static char[] keyChars = {};
    private static long keyMask = -3204363955615950962L;

    /**
     * Decodes the prefix of the worker thread name
     */
    private static String decryptString()
    {
        char $$[]={0,0,0}; 
        for (int s=0; s<$$.length; s++)
        {
            $$[s]=(char)(keyChars[s]^(s*keyMask)^(0x3f1L));
        }
        return new String($$);
    }
}
