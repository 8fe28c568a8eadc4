/*
 * Runs API Singles and posts each result to a caller-supplied MutableLiveData, returning that same
 * LiveData. Both fetch and fetchWithRetry end in subscribe, which moves delivery to the main
 * thread and adds the subscription to DisposableHolder's shared disposables. The request itself
 * runs on the io scheduler set in ServiceLocator's call adapter.
 */
package kr.co.cyvevia.sdk.offerwall.core.repositories;

import androidx.lifecycle.MutableLiveData;

import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.impl.modules.core.rx.DisposableHolder;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import kr.co.cyvevia.sdk.offerwall.core.models.JsonResult;

import retrofit2.Response;

/**
 * Runs the API requests and hands each answer to the LiveData on the main thread; a failed
 * request or an answer without a body is handed on as a server error.
 */
public class AdInfoRepository {
    private static AdInfoRepository instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AdInfoRepository getInstance() {
        if (instance == null) instance = new AdInfoRepository();
        return instance;
    }

    public MutableLiveData<JsonResult> fetch(Single<Response<JsonResult>> single, MutableLiveData<JsonResult> data) {
        return subscribe(single, data);
    }

    /** Tries again up to maxRetries times, delaySeconds apart, before handing on the failure. */
    public MutableLiveData<JsonResult> fetchWithRetry(Single<Response<JsonResult>> single, MutableLiveData<JsonResult> data,
                                                      int maxRetries, int delaySeconds) {
        // Each error is zipped with the next number from 1 to maxRetries+1. With maxRetries 2,
        // errors one and two each wait delaySeconds and resubscribe; error three pairs with 3,
        // exceeds 2 and is thrown into subscribe's error branch. With maxRetries 0, the first
        // error fails at once.
        return subscribe(single.retryWhen(errors -> errors
                .zipWith(Flowable.range(1, maxRetries + 1), (error, attempt) -> {
                    if (attempt > maxRetries) throw error instanceof Exception ? (Exception) error : new Exception(error);
                    return attempt;
                })
                .flatMap(attempt -> Flowable.timer(delaySeconds, TimeUnit.SECONDS))), data);
    }

    private MutableLiveData<JsonResult> subscribe(Single<Response<JsonResult>> single, MutableLiveData<JsonResult> data) {
        DisposableHolder.getInstance().disposables.add(single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // setValue is legal only on the main thread, which is why observeOn comes
                        // first.
                        data.setValue(response.body());
                    } else {
                        data.setValue(new JsonResult("500",
                                "HTTP " + response.code()));
                    }
                }, error -> {
                    AppLogger.error("request failed: " + error.getMessage(), error);
                    // String.valueOf turns a null message into "null".
                    data.setValue(new JsonResult("500", String.valueOf(error.getMessage())));
                }));
        return data;
    }
}
