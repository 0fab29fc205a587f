// Stand-in for the Facebook Android SDK (members this SDK calls); not the real library.
package com.facebook.login;

public class LoginResult {
}
