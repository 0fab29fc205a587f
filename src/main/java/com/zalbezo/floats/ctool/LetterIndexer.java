/*
 * Maps a name to its index letter: the trimmed first character uppercased if A–Z, "#" otherwise,
 * null for null or blank input; " peru" gives "P".
 */
package com.zalbezo.floats.ctool;

import java.util.Locale;

public class LetterIndexer {
    public LetterIndexer() {
        PhoneCodeFormatter.init();
    }

    public String getSectionLetter(String name) {
        if (name == null || "".equals(name.trim())) {
            return null;
        }
        String upperCase = name.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        if (upperCase.matches("[A-Z]")) {
            return upperCase.toUpperCase(Locale.CHINESE);
        }
        return "#";
    }
}
