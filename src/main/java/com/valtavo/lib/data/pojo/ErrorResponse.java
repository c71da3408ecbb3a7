package com.valtavo.lib.data.pojo;

/**
 * Error body of a failed backend call: {"error": code}.
 */
public class ErrorResponse {

    private int error;

    public int getError() {
        return error;
    }
}
