package kr.co.cyvevia.sdk.offerwall.core.utils;

import io.reactivex.schedulers.Schedulers;

import kr.co.cyvevia.sdk.offerwall.core.connections.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the API client the view models call.
 */
public class ServiceLocator {
    public static ApiService apiService = create("https://api.pointclick.example/");

    private ServiceLocator() { }

    /** Points the SDK at another API server (a stand-in server in tests). */
    public static void setServer(String baseUrl) {
        apiService = create(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
    }

    private static ApiService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(ApiService.class);
    }
}
