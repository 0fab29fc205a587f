// Stand-in for the LINE SDK for Android (login surface this SDK calls); not the real library.
package com.linecorp.linesdk;

/** The data type of a successful verifyToken(); the code only reads the response's status. */
public class LineCredential {
}
