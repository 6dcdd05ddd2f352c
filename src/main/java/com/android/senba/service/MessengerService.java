/*
 * Service that relays string messages among clients over Messenger IPC. Binding returns the
 * Messenger backed by MessengerHandler. A client sends MSG_REGISTER with its replyTo Messenger to
 * join the static clients set and MSG_UNREGISTER to leave it, while MSG_BROADCAST with a String
 * obj makes the service send that text as MSG_BROADCAST to every registered client. onStartCommand
 * returns START_STICKY, asking the system to restart the service after it is killed.
 */
package com.android.senba.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MessengerService extends BaseService {

    private MessengerHandler handler = new MessengerHandler(this);

    /**
     * Built once from the handler, so every bound client talks to the same handler; its binder is
     * what onBind returns.
     */
    final Messenger messenger = new Messenger(handler);


    /**
     * Command to service for register
     */
    public static final int MSG_REGISTER = 1;
    /** Command to service for unregister */
    public static final int MSG_UNREGISTER = 0;
    /** Command to service for broadcast */
    public static final int MSG_BROADCAST = 101;

    /**
     * Static, so registrations outlive a single service instance in the same process; a HashSet
     * keeps a Messenger registered twice only once.
     */
    private static Set<Messenger> clients = new HashSet<Messenger>();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind (Intent intent)
    {
        return messenger.getBinder();
    }

    private static class MessengerHandler extends Handler {
        WeakReference<MessengerService> serviceRef;

        public MessengerHandler(MessengerService service) {
            serviceRef = new WeakReference<MessengerService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                super.handleMessage(msg);
            }
            switch (msg.what) {
                case MSG_REGISTER:
                    /**
                     * 第一次使用服务时,注册保存,之后只要是同一个客户端,就会走这了
                     */
                    Messenger cm = msg.replyTo;
                    // A register message without replyTo adds nothing.
                    if (cm != null) {
                        clients.add(cm);
                    }
                    break;
                case MSG_UNREGISTER:
                    /** 停止服务时,注销 */
                    Messenger cu = msg.replyTo;
                    if (clients.contains(cu)) {
                        clients.remove(cu);
                    }
                    break;
                case MSG_BROADCAST:
                    /**
                     * 之后，只要是这个客户端，调用服务就会走这了
                     */
                    String data;
                    // obj is cast to String; null or empty text is not broadcast.
                    if (msg.obj != null) {
                        data = (String)msg.obj;
                    } else {
                        data = "";
                    }
                    if(!TextUtils.isEmpty(data)){
                        serviceRef.get().broadcast(data);
                    }

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void broadcast(String data) {
        // A client that cannot be reached is removed; the remaining clients still get the message.
        Iterator<Messenger> it = clients.iterator();
        while (it.hasNext()) {
            Messenger m = it.next();
            try {
                // Each send builds a fresh Message, since one Message cannot be delivered to
                // several targets.
                m.send(Message.obtain(null, MSG_BROADCAST, data));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A client whose send fails is removed through the iterator, which lets the set
                // change while it is being walked.
                it.remove();
            }
        }
    }

}
