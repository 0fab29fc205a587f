package com.zalbezo.floats.ctool;

/**
 * The number is kept with dashes and whitespace removed. For example, "0912-345 678" becomes
 * "0912345678". A null number stays null.
 */
public class NamedNumber {
    public String name;
    public String number;

    public NamedNumber(String str, String str2, String str3) {
        this.name = str;
        this.number = str2;
        if (str2 != null) {
            // Strip dashes and whitespace from the number
            this.number = str2.replaceAll("\\-|\\s", "");
        }
    }
}
