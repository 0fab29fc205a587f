package com.zalbezo.floats.ctool;

import java.util.Comparator;

// "@" entries sort first and "#" entries last; everything else by index letter.
public class CountryComparator implements Comparator<SortableContact> {

    @Override
    public int compare(SortableContact h1, SortableContact h2) {
        // indexLetter must be non-null on both contacts, or this throws.
        if (h1.indexLetter.equals(h2.indexLetter)) {
            return 0;
        } else if (h1.indexLetter.equals("@") || h2.indexLetter.equals("#")) {
            return -1;
        } else if (h1.indexLetter.equals("#") || h2.indexLetter.equals("@")) {
            return 1;
        } else {
            // Other index letters use plain String order, so "A" sorts before "Z".
            return h1.indexLetter.compareTo(h2.indexLetter);
        }
    }
}
