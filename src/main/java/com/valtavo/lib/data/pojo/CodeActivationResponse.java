package com.valtavo.lib.data.pojo;

/**
 * Answer to an accepted activation code.
 */
public class CodeActivationResponse {

    public String code;

    /** Seconds the code stays valid. */
    public long duration;

    public int status;
}
