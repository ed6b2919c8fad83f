/*
 * Bound service that pushes measurement updates to clients over Messenger IPC. Clients send what=1
 * with their replyTo Messenger to subscribe and what=2 to unsubscribe. A single lazily made
 * MeasurementListener is registered with ListenerRegistry and forwards each callback to every
 * subscribed Messenger. A single measurement goes out as message 3; a batch goes out as message 4,
 * then one message 5 per reading, then message 6. Any failed send clears every subscriber and
 * unregisters the listener.
 */
package com.raltatia.datacollection.measurements;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.raltatia.datacollection.bundles.BundleSource;
import com.raltatia.datacollection.bundles.MeasurementBundle;
import com.raltatia.datacollection.bundles.MeasurementData;
import com.raltatia.datacollection.bundles.SignalBundle;
import com.raltatia.datacollection.bundles.SignalData;
import com.raltatia.datacollection.measurements.device.DeviceState;
import com.raltatia.datacollection.measurements.device.SignalReading;
import com.raltatia.datacollection.measurements.interfaces.ContentValuesWriter;
import com.raltatia.datacollection.measurements.interfaces.MeasurementListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UiMeasurementListenerService extends Service {

    /**
     * Static, so all instances of the service share one subscriber set. Copy-on-write lets the
     * listener loop over a snapshot while the handler adds or removes clients, and a Messenger
     * added twice is kept once.
     */
    static final Set<Messenger> listeners = new CopyOnWriteArraySet<Messenger>();
    private Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Made once by getOrCreateListener; the same instance is passed to both register and
     * unregister, so the registry can match them.
     */
    private MeasurementListener dataListener;

    /**
     * The messengers argument is captured only on the first call; later calls return the existing
     * listener whatever they pass. Every caller here passes the static listeners set.
     */
    private MeasurementListener getOrCreateListener(final Set<Messenger> messengers) {
        if (dataListener == null) {

            final UiMeasurementListenerService service = this;
            dataListener = new MeasurementListener() {

                @Override
                public final void onMeasurement(ContentValuesWriter contentValuesWriter) {
                    for (Messenger messenger : messengers) {
                        // The writer is cast to MeasurementSnapshot, so any other
                        // ContentValuesWriter fails with ClassCastException; a fresh bundle is
                        // built for each client.
                        MeasurementData mb = new MeasurementData((MeasurementSnapshot) contentValuesWriter);

                        MeasurementBundle serializableBundle = new MeasurementBundle(mb, DeviceState.current());

                        service.sendMessageWithData(messenger, 3, serializableBundle);
                    }
                }

                @Override
                public final void onMeasurements(List<ContentValuesWriter> contentValuesWriters) {
                    for (Messenger messenger : messengers) {
                        // Two readings sent to one client arrive as 4, 5, 5, 6, so the client can
                        // group the readings between 4 and 6.
                        service.sendMessage(messenger, 4);

                        for (ContentValuesWriter contentValuesWriter : contentValuesWriters) {
                            SignalData signalMb = new SignalData((SignalReading) contentValuesWriter);
                            SignalBundle serializableBundle =
                                    new SignalBundle(signalMb);

                            service.sendMessageWithData(messenger, 5, serializableBundle);
                        }

                        service.sendMessage(messenger, 6);
                    }
                }
            };
        }
        return dataListener;
    }

    private void sendMessageWithData(Messenger messenger, int messageId,
                                     BundleSource bundle) {
        Message messageObj = new Message();
        messageObj.what = messageId;
        messageObj.setData(bundle.toBundle());
        try {
            messenger.send(messageObj);
        } catch (RemoteException | IllegalArgumentException e) {
            // A failure toward one client drops all subscribers and unregisters the listener. The
            // loop that called this still goes on over its snapshot, so later clients in that pass
            // are still sent to.
            unregisterListener();
        }
    }

    private void sendMessage(Messenger messenger, int messageId) {
        Message messageObj = new Message();
        messageObj.what = messageId;
        try {
            messenger.send(messageObj);
        } catch (RemoteException e) {
            unregisterListener();
        }
    }

    private void unregisterListener() {
        listeners.clear();
        // getOrCreateListener returns the listener that already exists, so this removes the same
        // instance that was registered.
        ListenerRegistry.unregister(getOrCreateListener(listeners));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach IncomingHandler through this binder.
        return messenger.getBinder();
    }

    final class IncomingHandler extends Handler {

        private UiMeasurementListenerService service;
        IncomingHandler() {
            service = UiMeasurementListenerService.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // register the client for measurement updates
                    ListenerRegistry.register(service.getOrCreateListener(listeners));
                    listeners.add(msg.replyTo);
                    break;
                }
                case 2: {
                    listeners.remove(msg.replyTo);
                    // The listener stays registered until the last client leaves; with two
                    // clients, one unsubscribe leaves it active.
                    if (listeners.size() == 0) {
                        ListenerRegistry.unregister(service.getOrCreateListener(listeners));
                    }
                    break;
                }
                default: {
                    // Unknown message codes fall through to Handler's default handling.
                    super.handleMessage(msg);
                }
            }
        }
    }
}
