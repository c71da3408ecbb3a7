package com.valtavo.lib.data.pojo;

/**
 * Access level of a server or an account.
 */
public enum Status {
    FREE,
    PRO
}
