/*
 * A country chosen as code and name, plus a request to show the login dialog.
 */
package com.zalbezo.gp.listener;

public interface OnCountrySelectListener {
    void onCountrySelected(String countryCode, String countryName);
    void notifyLoginDialogShow();
}
