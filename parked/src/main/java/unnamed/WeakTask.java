/*
 * Background load check for an AdUnit that is held only weakly, so the pending task does not keep
 * the ad unit alive. run stores a result byte: 13 when the owner has been collected, or else the
 * code returned by the owner's checkCanLoad. handleResult treats 0 as success, moves an owner in
 * state 2 to state 4, attaches the user context and settings and notifies success. Any non-zero
 * code goes to the owner's failure handling. Low memory is reported to the listener as a
 * LOW_MEMORY load failure.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public final class WeakTask extends BackgroundTask {
    @NonNull
    public final WeakReference<AdUnit> ownerRef;

    public WeakTask(@NonNull final AdUnit owner) {
        // The parent also receives the owner and the byte 6.
        super(owner, (byte) 6);
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void run() {
        final AdUnit owner = this.ownerRef.get();
        if (owner == null) {
            // The owner was collected before the task ran, so the result 13 is stored and no check
            // is made.
            setResult((byte) 13);
        } else {
            byte errorType = owner.checkCanLoad(owner.getListener());
            setResult(errorType);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        AdUnit owner = this.ownerRef.get();
        if (owner != null) {
            AdUnitBase.Listener listener = owner.getListener();
            if (listener != null) {
                listener.onLoadFailed(owner, new AdRequestStatus(AdRequestStatus.StatusCode.LOW_MEMORY));
            }
        }
    }

    @Override
    public final void handleResult(final Object response) {
        // Expects the Byte stored by run, so any other result type throws ClassCastException.
        Byte errorType = (Byte) response;
        final AdUnit owner = this.ownerRef.get();
        if (owner != null) {
            if (errorType.byteValue() == 0) {
                // The success path is taken only when the owner is in state 2; in any other state
                // a success code changes nothing.
                if (2 == owner.getState()) {
                    owner.state = 4;
                    AdContext mInternalContext = owner.getInternalContext();
                    com.inmobi.media.m mUserContext = owner.getUserContext();
                    AdUnitBase.Listener l = owner.getListener();
                    // Only a UserAdContext can take the user context and settings; any other
                    // internal context is reported as an internal error instead of a success.
                    if (mInternalContext instanceof UserAdContext) {
                        UserAdContext userAdContext = (UserAdContext) mInternalContext;
                        userAdContext.userContext = mUserContext;
                        userAdContext.settings = owner.settings;
                        owner.attachContext();
                        if (l != null) {
                            String str = AdUnit.TAG;
                            owner.notifyLoadSucceeded(l);
                        }
                    } else {
                        if (l != null) {
                            String str2 = AdUnit.TAG;
                            l.onLoadFailed(owner, new AdRequestStatus(AdRequestStatus.StatusCode.INTERNAL_ERROR));
                        }
                    }
                }
            } else {
                // The listener is passed wrapped in a weak reference together with the non-zero
                // code from run.
                owner.handleLoadFailure(new WeakReference<>(owner.getListener()), errorType.byteValue(), new AdRequestStatus(AdRequestStatus.StatusCode.INTERNAL_ERROR));
            }
        }
    }
}
