package mytrip.app.mytripapp.webService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import mytrip.app.mytripapp.Manager.AppPreferences;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server's address is the setting "mytrip.server" (a system property); without it the app
 * talks to its own server. Place pictures come from the setting "mytrip.attachments", else from
 * their own host. Each call carries the saved token, and its answer comes back on the main thread
 * on any JVM, not only on Android's.
 */
public class RetrofitWebService {
    public static final String SERVER_SETTING = "mytrip.server";
    public static final String ATTACHMENTS_SETTING = "mytrip.attachments";
    private static final String DEFAULT_SERVER = "https://travel-api.example/";
    private static final String DEFAULT_ATTACHMENTS = "https://attachments.example/";
    private static Context appContext;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                String token = AppPreferences.getString(appContext, "token");
                Request.Builder request = chain.request().newBuilder();
                if (!TextUtils.isEmpty(token)) {
                    request.header("Authorization", "Bearer " + token);
                }
                return chain.proceed(request.build());
            })
            .build();

    public static String server() {
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
    }

    public static String attachments() {
        return System.getProperty(ATTACHMENTS_SETTING, DEFAULT_ATTACHMENTS);
    }

    public static ApiService getService(Context context) {
        appContext = context.getApplicationContext();
        return new Retrofit.Builder()
                .baseUrl(server())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
