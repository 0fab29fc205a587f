/*
 * Holds a name and a number with dashes and whitespace removed; "+1 555-01" becomes "+155501", and
 * null stays null.
 */
package com.zalbezo.floats.ctool;

public class NamedNumber {
    public String name;
    public String number;

    public NamedNumber(String name, String number, String sortName) {
        this.name = name;
        this.number = number;
        if (number != null) {
            // Strip dashes and whitespace from the number
            this.number = number.replaceAll("\\-|\\s", "");
        }
    }
}
