/*
 * Each subclass instance builds its service proxy in the base constructor from one shared Retrofit
 * client that is built lazily. The service type is found by reflection on the class hierarchy.
 * Threading is decided in the call adapter chain: the RxJava factory sets the subscribe scheduler,
 * and a wrapper adds the main-thread observe step for annotated methods that return Observable.
 */
package com.quararen.frame.mvvm.architecture;

import com.calrovel.live.application.AppConfig;
import com.quararen.renovace2.thread.RenovaceThread;
import com.quararen.renovace2.thread.ThreadStrategy;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A repository over one Retrofit service, the type argument S of the subclass
 * (GiftReposity extends BaseReposity&lt;GiftService&gt;). Requests go to the API server of
 * AppConfig.API_HOST and run on the io scheduler; a method marked
 * {@code @RenovaceThread(observeThread = ThreadStrategy.MAIN)} delivers its result on the main
 * thread.
 */
public abstract class BaseReposity<S> {
    private static Retrofit retrofit;

    protected final S apiService;

    @SuppressWarnings("unchecked")
    protected BaseReposity() {
        // getClass() is the runtime subclass, so the proxy exists before any subclass constructor
        // body runs.
        apiService = retrofit().create((Class<S>) serviceClass(getClass()));
    }

    private static Class<?> serviceClass(Class<?> clazz) {
        // Walks up to the class that extends BaseReposity directly: for A extends GiftReposity
        // extends BaseReposity<GiftService>, it stops at GiftReposity and reads GiftService.
        while (clazz.getSuperclass() != BaseReposity.class) {
            clazz = clazz.getSuperclass();
        }
        // That class must name a concrete class as the argument; a raw extends, a type variable or
        // a parameterized argument makes one of these casts throw ClassCastException.
        Type type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        return (Class<?>) type;
    }

    /**
     * Built once under the class lock and shared by every repository; the slash is appended
     * because Retrofit requires base URLs to end with one.
     */
    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.API_HOST + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new ThreadCallAdapterFactory())
                    .build();
        }
        return retrofit;
    }

    /** RxJava2CallAdapterFactory on the io scheduler, plus the observe thread of @RenovaceThread. */
    private static final class ThreadCallAdapterFactory extends CallAdapter.Factory {
        private final CallAdapter.Factory rxFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            CallAdapter<?, ?> adapter = rxFactory.get(returnType, annotations, retrofit);
            // A null adapter lets Retrofit try the next factory, and Single, Flowable and other Rx
            // types keep only the io behaviour even when annotated.
            if (adapter == null || getRawType(returnType) != Observable.class) {
                return adapter;
            }
            for (Annotation annotation : annotations) {
                if (annotation instanceof RenovaceThread
                        && ((RenovaceThread) annotation).observeThread() == ThreadStrategy.MAIN) {
                    return new MainThreadAdapter<>(adapter);
                }
            }
            return adapter;
        }
    }

    private static final class MainThreadAdapter<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> delegate;

        MainThreadAdapter(CallAdapter<R, ?> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            // The cast holds because the factory wraps only Observable returns; responseType is
            // passed through, so the Gson conversion is unchanged.
            return ((Observable<?>) delegate.adapt(call)).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
