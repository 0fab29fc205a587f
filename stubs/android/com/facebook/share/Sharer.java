// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.share;

public interface Sharer {
    /**
     * The SDK's Result carries the post id; this one is empty.
     */
    class Result {
    }
}
