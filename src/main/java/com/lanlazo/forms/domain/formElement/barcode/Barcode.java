package com.lanlazo.forms.domain.formElement.barcode;

import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.StringValue;

/**
 * A scanned barcode, read back from the "name:value" entries that the form screen stores for a
 * scan.
 */
public class Barcode {

    public static final String CONTENTS_PROPERTY = "contents";

    private String             contents;

    /**
     * Reads the entry named CONTENTS_PROPERTY; the value is everything after the first colon, so
     * contents may hold colons themselves.
     */
    public static Barcode BarcodeFromMultiString(MultiStringValue value) {
        // With no contents entry, contents stays null.
        Barcode barcode = new Barcode();
        for (StringValue sv : value.getValues()) {
            String entry = sv.getValue();
            // Null entries and entries for other properties are skipped. When several contents
            // entries exist, the last one wins.
            if (entry != null && entry.startsWith(CONTENTS_PROPERTY + ":")) {
                // Example: "contents:a:b" gives "a:b".
                barcode.contents = entry.substring(CONTENTS_PROPERTY.length() + 1);
            }
        }
        return barcode;
    }

    public String getContents() {
        return contents;
    }
}
