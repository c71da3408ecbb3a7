/*
 * Turns server error codes and failed HTTP calls into text the UI can show. getErrorText maps a
 * numeric validation code to a localized string from the app's resources. parseErrorResponse tries
 * to build an ErrorResponse from the body of a Retrofit HttpException. Both methods are static,
 * share no state and can be called in any order.
 */
package com.valtavo.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.ErrorResponse;

import retrofit2.HttpException;

import vpn.turkey.R;

public class ErrorHelper {

    /**
     * Codes 1001 to 1011 are the only values getErrorText recognizes, and each constant's trailing
     * number equals its value; any other int falls through to the generic message.
     */
    public static final int VALIDATION_ERROR_EMAIL_IS_NOT_INSTALLED_1001 = 1001;
    public static final int VALIDATION_ERROR_EMAIL_ALREADY_IN_USE_1002 = 1002;
    public static final int VALIDATION_ERROR_EMAIL_IS_NOT_CORRECT_1003 = 1003;
    public static final int VALIDATION_ERROR_PASSWORD_IS_NOT_CORRECT_1004 = 1004;
    public static final int VALIDATION_ERROR_DEVICE_NOT_REGISTERED_DO_IT_AND_REQUEST_AGAIN_1005 = 1005;
    public static final int VALIDATION_ERROR_SUBSCRIPTION_NOT_FOUNDED_1006 = 1006;
    public static final int VALIDATION_ERROR_TRY_AGAIN_LATER_1007 = 1007;
    public static final int VALIDATION_ERROR_VPN_SERVER_NOT_FOUND_1008 = 1008;
    public static final int VALIDATION_ERROR_VPN_SETTINGS_NOT_CHANGES_1009 = 1009;
    public static final int VALIDATION_ERROR_SETTINGS_AT_SERVER_SIDE_WAS_NOT_CREATED_YET_1010 = 1010;
    public static final int VALIDATION_ERROR_VPN_CREDENTIALS_NOT_FOUNDED_1011 = 1011;

    /**
     * Strings are looked up through the given Context, so they follow that Context's locale. Codes
     * 1001 to 1004 format their template with the separate error_email_address string as the
     * argument, and the other codes return their template unchanged. For example, 1006 returns
     * error_text_1006, while 42 or 0 returns error_receive_data_from_server.
     */
    public static String getErrorText(int code, Context context) {
        switch (code) {
            case ErrorHelper.VALIDATION_ERROR_EMAIL_IS_NOT_INSTALLED_1001:
                return context.getString(R.string.error_text_1001, context.getString(R.string.error_email_address));

            case ErrorHelper.VALIDATION_ERROR_EMAIL_ALREADY_IN_USE_1002:
                return context.getString(R.string.error_text_1002, context.getString(R.string.error_email_address));

            case ErrorHelper.VALIDATION_ERROR_EMAIL_IS_NOT_CORRECT_1003:
                return context.getString(R.string.error_text_1003, context.getString(R.string.error_email_address));

            case ErrorHelper.VALIDATION_ERROR_PASSWORD_IS_NOT_CORRECT_1004:
                return context.getString(R.string.error_text_1004, context.getString(R.string.error_email_address));

            case ErrorHelper.VALIDATION_ERROR_DEVICE_NOT_REGISTERED_DO_IT_AND_REQUEST_AGAIN_1005:
                return context.getString(R.string.error_text_1005);

            case ErrorHelper.VALIDATION_ERROR_SUBSCRIPTION_NOT_FOUNDED_1006:
                return context.getString(R.string.error_text_1006);

            case ErrorHelper.VALIDATION_ERROR_TRY_AGAIN_LATER_1007:
                return context.getString(R.string.error_text_1007);

            case ErrorHelper.VALIDATION_ERROR_VPN_SERVER_NOT_FOUND_1008:
                return context.getString(R.string.error_text_1008);

            case ErrorHelper.VALIDATION_ERROR_VPN_SETTINGS_NOT_CHANGES_1009:
                return context.getString(R.string.error_text_1009);

            case ErrorHelper.VALIDATION_ERROR_SETTINGS_AT_SERVER_SIDE_WAS_NOT_CREATED_YET_1010:
                return context.getString(R.string.error_text_1010);

            case ErrorHelper.VALIDATION_ERROR_VPN_CREDENTIALS_NOT_FOUNDED_1011:
                return context.getString(R.string.error_text_1011);

            default:
                return context.getString(R.string.error_receive_data_from_server);
        }
    }

    /**
     * Returns null unless error is a Retrofit HttpException whose error body can be read; the body
     * string is parsed by Gson into an ErrorResponse.
     */
    public static ErrorResponse parseErrorResponse(Throwable error) {
        // Starting from null means every throwable that isn't an HttpException, such as an
        // IOException from a dropped connection, yields null.
        ErrorResponse errorResponse = null;
        if (error instanceof HttpException) {
            Gson gson = new Gson();
            try {
                errorResponse = gson.fromJson(
                        ((HttpException) error).response().errorBody().string()
                        , ErrorResponse.class
                );
            } catch (Exception e) {
                // Any failure on this path, including reading a missing or closed body, is only
                // printed, so callers must handle a null result rather than catch an exception.
                e.printStackTrace();
            }
        }
        return errorResponse;
    }
}
