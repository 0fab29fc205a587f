/*
 * Pairs a country's display name with its dialing code, both public strings read directly by
 * CountryAdapter; toString prints both fields.
 */
package com.zalbezo.floats.ctool;

public class CountryModel {
    public String countryName;
    public String countryNumber;

    public CountryModel() {
    }

    public CountryModel(String countryName, String countryNumber) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
    }

    @Override
    public String toString() {
        return "CountryHeaderModel{countryName='" + this.countryName + '\'' + ", countryNumber='" + this.countryNumber + '\'' + '}';
    }
}
