package com.qw7277.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of the request params' scrambling (AppUtils.signParams and decodeParams). Each digit
 * of the hex text goes through one of three tables to a letter outside a-f/A-F, all 30 distinct;
 * decodeTable maps each letter back to its digit.
 */
public class ParamCodec {
    public static final String hexDigits = "0123456789abcdef";
    private static final String[] TABLES = {"hqmxgtkzpr", "NUIWLSGYOK", "jvsyniwluo"};
    public static final List<Map<String, String>> encodeTables;
    public static final Map<String, String> decodeTable;

    static {
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> decode = new HashMap<>();
        for (String letters : TABLES) {
            Map<String, String> table = new HashMap<>();
            for (int digit = 0; digit < 10; digit++) {
                String letter = String.valueOf(letters.charAt(digit));
                table.put(String.valueOf(digit), letter);
                decode.put(letter, String.valueOf(digit));
            }
            tables.add(Collections.unmodifiableMap(table));
        }
        encodeTables = Collections.unmodifiableList(tables);
        decodeTable = Collections.unmodifiableMap(decode);
    }
}
