/*
 * Builds Retrofit instances for two hosts. createService returns implementations of any service
 * interface against the web-service base URL. On its first call it attaches a logging OkHttp
 * client with longer timeouts and rebuilds the Retrofit, which later calls reuse. getClient lazily
 * builds a separate Retrofit with lenient Gson for the app-version host. Every builder and
 * instance is static, so all callers share them.
 */
package com.garrefen.translate.http_client;

import com.garrefen.translate.util.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DTServiceGenerator {

    private static final String BASE_URL = Constants.getWebserviceBaseUrl();

    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl( BASE_URL ).addConverterFactory(GsonConverterFactory.create());

    /**
     * Built without the custom client at class load; replaced on the first createService call.
     */
    private static Retrofit retrofit = builder.build();

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static final String APPVERSION_URL = "https://account.vendor.example";

    private static Retrofit retrofitAppversion = null;

    public static <S> S createService(Class<S> serviceClass) {

        // The interceptor check works as a run-once guard. The first call adds logging, a 120 s
        // connect and 60 s read timeout, and rebuilds retrofit; later calls skip straight to
        // create.
        if (!httpClient.interceptors().contains(logging)) {

            httpClient.addInterceptor(logging);
            httpClient.connectTimeout(120, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);

            builder.client(httpClient.build());
            retrofit = builder.build();
        }

        return retrofit.create( serviceClass );
    }

    public static Retrofit getClient() {

        if (retrofitAppversion == null) {

            // Lenient Gson accepts slightly malformed JSON in the version file.
            Gson gson = new GsonBuilder().setLenient().create();

            retrofitAppversion = new Retrofit.Builder()
                    .baseUrl(APPVERSION_URL)
                    .addConverterFactory( GsonConverterFactory.create( gson ) )
                    .build();
        }

        return retrofitAppversion;
    }

}
