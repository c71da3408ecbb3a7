/* Stand-in for the UMP SDK (see UserMessagingPlatform): the request's options. */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
