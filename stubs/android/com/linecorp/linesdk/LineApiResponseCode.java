// Stand-in for the LINE SDK for Android (login surface this SDK calls); not the real library.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
