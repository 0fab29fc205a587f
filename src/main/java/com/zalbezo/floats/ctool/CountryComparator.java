/*
 * Orders SortableContact objects by indexLetter; both indexLetter values must be non-null, since
 * equals is called on them.
 */
package com.zalbezo.floats.ctool;

import java.util.Comparator;

// "@" entries sort first and "#" entries last; everything else by index letter.
public class CountryComparator implements Comparator<SortableContact> {

    @Override
    public int compare(SortableContact first, SortableContact second) {
        // Equal letters give 0, so a stable sort keeps their input order.
        if (first.indexLetter.equals(second.indexLetter)) {
            return 0;
        } else if (first.indexLetter.equals("@") || second.indexLetter.equals("#")) {
            return -1;
        } else if (first.indexLetter.equals("#") || second.indexLetter.equals("@")) {
            return 1;
        } else {
            // Plain String.compareTo, so "A" sorts before "B" by character value.
            return first.indexLetter.compareTo(second.indexLetter);
        }
    }
}
