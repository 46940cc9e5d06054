/*
 * Declares two cancel requests, each relative to the Retrofit base URL. retryCancelled posts form
 * fields and reads the reply as a String. userCancel posts the map as a body, which Gson
 * serializes because the string factory supplies no request converter.
 */
package checkout;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PaymentApi {
    @FormUrlEncoded
    @POST("retryCancelled")
    Call<String> retryCancelled(@Field("access_key") String accessKey, @Field("status") int status, @Field("cancellation_reason") String cancellationReason);

    @POST("mobile-app/user-cancel/")
    Call<ResponseBody> userCancel(@Body Map<String, Object> params);
}
