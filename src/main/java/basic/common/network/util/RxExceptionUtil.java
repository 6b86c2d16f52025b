/*
 * Turns a request failure into a localized, user-facing message taken from the application's
 * string resources. The instanceof checks are tested in order and the first match wins. A
 * Throwable that matches none of them gets the generic http_error_msg. HTTP error statuses are
 * mapped by range in convertStatusCode().
 */
package basic.common.network.util;

import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class RxExceptionUtil {

    public static String exceptionHandler(Throwable e) {
        // The application singleton supplies resources, so callers need no Context.
        String msg = LXApplication.getInstance().getResources().getString((R.string.http_error_msg));
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            msg = LXApplication.getInstance().getResources().getString(R.string.no_network);
        } else if (e instanceof SocketTimeoutException) {
            msg = LXApplication.getInstance().getResources().getString(R.string.request_out_time);
        } else if (e instanceof HttpException) {
            msg = convertStatusCode((HttpException) e);
        } else if (e instanceof ParseException || e instanceof JSONException) {
            msg = LXApplication.getInstance().getResources().getString(R.string.parse_error);
        }
        return msg;
    }

    private static String convertStatusCode(HttpException httpException) {
        String msg;
        // Example: status 404 falls in 400–499 and gives service_not_work, and 503 gives
        // service_error. Codes outside 300–599 fall back to the exception's own message.
        if (httpException.code() >= 500 && httpException.code() < 600) {
            msg = LXApplication.getInstance().getResources().getString(R.string.service_error);
        } else if (httpException.code() >= 400 && httpException.code() < 500) {
            msg = LXApplication.getInstance().getResources().getString(R.string.service_not_work);
        } else if (httpException.code() >= 300 && httpException.code() < 400) {
            msg = LXApplication.getInstance().getResources().getString(R.string.service_outside);
        } else {
            msg = httpException.message();
        }
        return msg;
    }
}
