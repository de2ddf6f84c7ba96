/*
 * Maps MIME type strings for document and image formats to file extensions through a fixed table
 * that is filled once when the class loads.
 */
package com.lorsaza.lorsaza;

import java.util.HashMap;
import java.util.Map;

/**
 * Extensions for the CV types that the platform's MimeTypeMap may not know.
 */
public class MimeUtils {
    /**
     * Keys are lower-case and values carry no leading dot; several PDF type variants all map to
     * the same "pdf" extension.
     */
    private static final Map<String, String> EXTENSIONS = new HashMap<String, String>();

    static {
        EXTENSIONS.put("application/pdf", "pdf");
        EXTENSIONS.put("application/x-pdf", "pdf");
        EXTENSIONS.put("application/acrobat", "pdf");
        EXTENSIONS.put("applications/vnd.pdf", "pdf");
        EXTENSIONS.put("text/pdf", "pdf");
        EXTENSIONS.put("text/x-pdf", "pdf");
        EXTENSIONS.put("application/msword", "doc");
        EXTENSIONS.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        EXTENSIONS.put("image/jpeg", "jpg");
        EXTENSIONS.put("image/png", "png");
        EXTENSIONS.put("image/gif", "gif");
    }

    /**
     * Returns null for a null or unknown type.
     */
    public static String guessExtensionFromMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // The type is lower-cased before lookup, so "Application/PDF" finds "pdf"; parameters such
        // as "; charset=..." are not stripped, so a type carrying them returns null.
        return EXTENSIONS.get(mimeType.toLowerCase());
    }
}
