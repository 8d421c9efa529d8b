package unnamed;

import io.realm.internal.NativeObjectReference;

import java.lang.ref.ReferenceQueue;

public class RealmFinalizer {

    public static final ReferenceQueue<NativeResource> referenceQueue = new ReferenceQueue<>();

    // Thread that cleans up the queued references.
    public static final Thread finalizingThread = new Thread(new ReferenceCleaner(referenceQueue));

    // Singleton
    public static final RealmFinalizer INSTANCE = new RealmFinalizer();

    static {
        // Static fields initialise in textual order, so the queue and INSTANCE exist before the
        // thread starts.
        finalizingThread.setName("RealmFinalizingDaemon");
        finalizingThread.start();
    }

    public void register(NativeResource realm) {
        // The reference is enqueued for the finalizing thread once the object is collected.
        new NativeObjectReference(this, realm, referenceQueue);
    }
}
