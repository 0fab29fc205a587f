package com.zalbezo.floats.ctool;

/**
 * indexLetter is not set here. It must be assigned before sorting with CountryComparator.
 */
public class SortableContact extends NamedNumber {
    public String indexLetter;

    public SortableContact(String str, String str2, String str3) {
        super(str, str2, str3);
        new EmptyMarker();
    }
}
