/*
 * Retrofit interface with one POST call. The caller supplies the target URL, which Retrofit
 * resolves against the base URL when it is relative, along with the Content-Type header and the
 * raw body, and the reply is parsed into a Gson JsonObject.
 */
package apps.orangebd.orangebdedirectory.Retrofit;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ClickUpService {
    @POST
    Call<JsonObject> changeChildThumbnail(@Url String url,
                                          @Header("Content-Type") String type,
                                          @Body RequestBody nameValuePairs
    );

}
