/*
 * Adds the indexLetter field that CountryComparator sorts on; the constructor does not set it.
 */
package com.zalbezo.floats.ctool;

public class SortableContact extends NamedNumber {
    public String indexLetter;

    public SortableContact(String name, String number, String sortName) {
        super(name, number, sortName);
        new EmptyMarker();
    }
}
