/*
 * Exercises static LorsazaService helpers: what sendPushId returns for a push id, and saving,
 * loading and deleting a bitmap by file name.
 */
package com.lorsaza.lorsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorsaza.lorsaza.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LorsazaServiceTest extends AppTest {

    @Test
    public void sendPushIdReportsWhatTheFeedAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(LorsazaService.sendPushId("push-123", context));
    }

    @Test
    public void aBitmapIsStoredLoadedAndDeletedInTheAppsFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 4 by 3 red bitmap; checking the width and one inner pixel shows that size and content
        // survive the round trip.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        assertTrue(LorsazaService.saveBitmap(context, bitmap, "stad.png"));
        Bitmap loaded = LorsazaService.getBitmap(context, "stad.png");
        assertEquals(4, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(2, 1));
        assertTrue(LorsazaService.deleteBitmap(context, "stad.png"));
        // Once the file is deleted, loading gives null and a second delete reports false.
        assertNull(LorsazaService.getBitmap(context, "stad.png"));
        assertFalse(LorsazaService.deleteBitmap(context, "stad.png"));
    }
}
