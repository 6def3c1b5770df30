/*
 * Retrofit interface for three form-encoded POST calls. Each one sends a key plus account fields
 * to a path relative to the configured base URL and expects an Integer response body.
 */
package apps.orangebd.orangebdedirectory.Retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OfficeService {

    @FormUrlEncoded
    @POST("send_sms.php")
    Call<Integer> GetOtpForLogin(
        @Field("key") String key,
        @Field("mobile") String mobile
    );

    @FormUrlEncoded
    @POST("verify.php")
    Call<Integer> SentOtpForLogin(
        @Field("key") String key,
        @Field("mobile") String mobile,
        @Field("pincode") String pincode
    );

    /**
     * The Java parameters named mobile and pincode are sent as the form fields userid and
     * password.
     */
    @FormUrlEncoded
    @POST("auth.php")
    Call<Integer> UserLogin(
            @Field("key") String key,
            @Field("userid") String mobile,
            @Field("password") String pincode
    );

}
