/*
 * Holds one shared Retrofit instance that uses Gson conversion. getRetrofitInstance builds it
 * lazily from BASE_URL, and changeApiBaseUrl replaces both the URL and the instance.
 */
package apps.orangebd.orangebdedirectory.Retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClass {
    private static Retrofit retrofit = null;
    private static String BASE_URL="https://company.example/api/";
    public static Retrofit getRetrofitInstance() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


    /**
     * Retrofit rejects some URLs, such as one without a trailing slash. Such a URL throws here
     * after BASE_URL has already changed but before retrofit is replaced.
     */
    public  static void changeApiBaseUrl(String newApiBaseUrl){
        BASE_URL = newApiBaseUrl;

        // The instance is rebuilt at once so that later getRetrofitInstance calls use the new URL.
        // Services already created from the old instance keep the old URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
