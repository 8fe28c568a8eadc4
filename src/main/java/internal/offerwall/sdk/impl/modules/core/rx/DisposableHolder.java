package internal.offerwall.sdk.impl.modules.core.rx;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The subscriptions of the SDK's requests, cleared when the offerwall closes.
 */
public class DisposableHolder {
    private static final DisposableHolder INSTANCE = new DisposableHolder();

    public final CompositeDisposable disposables = new CompositeDisposable();

    public static DisposableHolder getInstance() {
        return INSTANCE;
    }
}
