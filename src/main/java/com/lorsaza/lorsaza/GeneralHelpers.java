/*
 * Static helpers for a null-aware case-insensitive string comparison, for copying text to the
 * system clipboard, and for copying a stream into a file.
 */
package com.lorsaza.lorsaza;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GeneralHelpers {

    /**
     * Two nulls are equal; a null and a non-null string are not.
     */
    public static boolean equalsIgnoreCase(String first, String second) {
        // A null first argument matches only a null second one; otherwise String.equalsIgnoreCase
        // already returns false for a null second argument.
        if (first == null) {
            return second == null;
        }
        return first.equalsIgnoreCase(second);
    }

	@SuppressLint("NewApi")
	public static boolean copyToClipboard(Context context, String text) {
	    try {
	        // Before Honeycomb only android.text.ClipboardManager is available; newer releases use
	        // the ClipData API of android.content.ClipboardManager.
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {        
	            ClipboardManager clipboard = (ClipboardManager)
	                context.getSystemService(Context.CLIPBOARD_SERVICE);
	                clipboard.setText(text);
	        } else {
	            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
	                context.getSystemService(Context.CLIPBOARD_SERVICE); 
	            // "Fax" is the clip's label, not part of the copied text.
	            ClipData clip = ClipData.newPlainText("Fax", text);
	            clipboard.setPrimaryClip(clip);
	        }
	        return true;
	    } catch(Exception e) {
	        return false;
	    }
	}

    /**
     * Copies the whole stream into the file, replacing its content, and closes the stream.
     */
    public static void copy(InputStream in, File destination) throws IOException {
        // FileOutputStream truncates an existing file, so the old content is replaced rather than
        // appended to.
        OutputStream out = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed in the finally block, so this happens even when reading or
            // writing throws.
            out.close();
            in.close();
        }
    }
}
