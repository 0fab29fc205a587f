/*
 * Strips combining marks from a name after NFD decomposition; init must run once first, because
 * formatName uses the static pattern.
 */
package com.zalbezo.floats.ctool;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Turns a country name into its Latin sort key by dropping accents, so "Österreich" sorts under
 * "O". Names in other scripts come back unchanged and LetterIndexer files them under "#".
 */
public class PhoneCodeFormatter {
    private static Pattern accents;

    /**
     * Prepares the accent pattern; LetterIndexer runs it before any name is formatted.
     */
    public static void init() {
        if (accents == null) {
            accents = Pattern.compile("\\p{Mn}+");
        }
    }

    public String formatName(String name) {
        // NFD splits "é" into "e" plus a combining mark, which \p{Mn} removes, leaving "e".
        return accents.matcher(Normalizer.normalize(name, Normalizer.Form.NFD)).replaceAll("");
    }
}
