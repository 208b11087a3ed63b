// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Push client.
 *
 * <p><b>Delivery path.</b> There is no push server here. {@link #initialize} gives this process a
 * client id (a random UUID-derived string, the same for the whole process) and finds the app's
 * receiver service: the {@link GTIntentService} subclass declared as a service in the app's
 * manifest. It then hands that service {@code onReceiveServicePid} and
 * {@code onReceiveClientId}. A pass-through message reaches the app the way the SDK delivers one
 * from the server: {@link #deliverTransmission(Context, byte[])} wraps the payload in a
 * {@link GTTransmitMessage} (new task and message ids) and hands it to the receiver service's
 * {@code onReceiveMessageData}. The receiver is created once per process and attached to the
 * application context; all its callbacks run on the Android main looper.
 *
 * <p>Aliases and tags are kept in memory and can be read back with {@link #getAliases()} and
 * {@link #getTags()}.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong messageCounter = new AtomicLong();

    private Context appContext;
    private boolean initialized;
    private Class<? extends GTIntentService> receiverClass;
    private GTIntentService receiver;
    private IUserLoggerInterface logger;
    private final Set<String> aliases = new LinkedHashSet<String>();
    private final List<Tag> tags = new ArrayList<Tag>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Class<? extends GTIntentService> cls;
        synchronized (this) {
            appContext = app;
            initialized = true;
            if (receiverClass == null) {
                receiverClass = findReceiverService(app);
            }
            cls = receiverClass;
        }
        log("initialize: clientid=" + CLIENT_ID + ", receiver=" + (cls == null ? "none declared" : cls.getName()));
        if (cls == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = receiver();
                if (service != null) {
                    service.onReceiveServicePid(app, Process.myPid());
                    service.onReceiveClientId(app, CLIENT_ID);
                }
            }
        });
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        synchronized (this) {
            this.logger = logger;
        }
    }

    /** The client id once {@link #initialize} has run, else null. */
    public synchronized String getClientid(Context context) {
        return initialized ? CLIENT_ID : null;
    }

    public boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.isEmpty()) {
            log("bindAlias: empty alias ignored");
            return false;
        }
        synchronized (this) {
            aliases.add(alias);
        }
        log("bindAlias " + alias);
        return true;
    }

    /** {@code isSelf}: unbind from this client only (the only client this stand-in knows). */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        boolean removed;
        synchronized (this) {
            removed = alias != null && aliases.remove(alias);
        }
        log("unBindAlias " + alias + " -> " + removed);
        return removed;
    }

    /**
     * Replaces the tag set, as the SDK does. Returns 0 when the tags were stored, -1 when
     * {@code tags} is null.
     */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (tags == null) {
            log("setTag sn=" + sn + ": no tags");
            return -1;
        }
        StringBuilder names = new StringBuilder();
        synchronized (this) {
            this.tags.clear();
            for (Tag tag : tags) {
                if (tag != null && tag.getName() != null) {
                    this.tags.add(tag);
                    names.append(names.length() == 0 ? "" : ",").append(tag.getName());
                }
            }
        }
        log("setTag sn=" + sn + " tags=" + names);
        return 0;
    }

    /** Returns true when the feedback names a task and a message and the client is initialised. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        boolean ok;
        synchronized (this) {
            ok = initialized && taskId != null && !taskId.isEmpty() && messageId != null && !messageId.isEmpty();
        }
        log("sendFeedbackMessage task=" + taskId + " message=" + messageId + " action=" + actionId + " -> " + ok);
        return ok;
    }

    /** The aliases bound so far, in binding order. */
    public synchronized Set<String> getAliases() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(aliases));
    }

    /** The tags from the last {@link #setTag} call. */
    public synchronized Tag[] getTags() {
        return tags.toArray(new Tag[0]);
    }

    /**
     * Delivers a pass-through message to the app's receiver service, as the SDK does on receiving
     * one. Returns false when {@link #initialize} has not run or no receiver service is declared.
     */
    public boolean deliverTransmission(Context context, byte[] payload) {
        final Context app;
        synchronized (this) {
            if (!initialized || receiverClass == null) {
                log("deliverTransmission: no receiver (initialized=" + initialized + ")");
                return false;
            }
            app = appContext;
        }
        long n = messageCounter.incrementAndGet();
        final GTTransmitMessage msg = new GTTransmitMessage(
                "task-" + CLIENT_ID.substring(0, 8) + "-" + n,
                UUID.randomUUID().toString().replace("-", ""),
                payload);
        log("deliverTransmission task=" + msg.getTaskId() + " bytes=" + (payload == null ? 0 : payload.length));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = receiver();
                if (service != null) {
                    service.onReceiveMessageData(app, msg);
                }
            }
        });
        return true;
    }

    /** Creates the receiver service on first use; main thread only. */
    private GTIntentService receiver() {
        Class<? extends GTIntentService> cls;
        Context app;
        synchronized (this) {
            if (receiver != null) {
                return receiver;
            }
            cls = receiverClass;
            app = appContext;
        }
        if (cls == null) {
            return null;
        }
        try {
            GTIntentService service = cls.getDeclaredConstructor().newInstance();
            service.attachForDelivery(app);
            synchronized (this) {
                receiver = service;
            }
            return service;
        } catch (Exception e) {
            log("cannot create receiver service " + cls.getName() + ": " + e);
            return null;
        }
    }

    /** The first GTIntentService subclass among the services the app's manifest declares. */
    private Class<? extends GTIntentService> findReceiverService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        return cls.asSubclass(GTIntentService.class);
                    }
                } catch (ClassNotFoundException ignored) {
                    // a declared service this process cannot load is not ours
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log("package not found: " + e.getMessage());
        }
        return null;
    }

    private void log(String message) {
        IUserLoggerInterface l;
        synchronized (this) {
            l = logger;
        }
        if (l != null) {
            l.log("[PushManager] " + message);
        }
    }
}
