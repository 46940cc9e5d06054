package checkout;

import java.util.Map;

import okhttp3.ResponseBody;

import http.Body;
import http.FormEncoded;
import http.FormField;
import http.Post;

import rest.Call;

public interface PaymentApi {
    /**
     * Sends form fields. Status and reason are fixed by the caller.
     */
    @FormEncoded
    @Post("retryCancelled")
    Call<String> retryCancelled(@FormField("access_key") String str, @FormField("status") int value, @FormField("cancellation_reason") String str2);

    /**
     * Relative path with no leading slash, so it resolves under the base URL's path.
     */
    @Post("mobile-app/user-cancel/")
    Call<ResponseBody> userCancel(@Body Map<String, Object> params);
}
