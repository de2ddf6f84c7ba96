/*
 * Round-trips a BaseParcelable subclass through a Parcel, with full values and with nulls. Also
 * checks ColorHelper.darken on HSV brightness, dp-to-pixel conversion at hdpi, Dutch month names
 * turned into numbers, and Str.notNullAndNotEmpty.
 */
package com.evlalin.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcel;

import com.lorsaza.lorsaza.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UtilityTest extends AppTest {

    /**
     * writeParcel and readParcel must handle the fields in the same order (name, date, count,
     * flag, tags). A mismatch would read values into the wrong fields.
     */
    static class Sample extends BaseParcelable {
        String name;
        Date date;
        int count;
        boolean flag;
        List<String> tags;

        Sample() {
            tags = new ArrayList<>();
        }

        /**
         * Field values come from super(src), since the round trip gets them back without this
         * constructor reading anything itself.
         */
        Sample(Parcel src) {
            super(src);
        }

        @Override
        protected void readParcel(Parcel src) {
            name = readString(src);
            date = readDate(src);
            count = readInt(src);
            flag = readBoolean(src);
            // readList fills an existing list, so a fresh one is assigned first. A list written as
            // null comes back empty rather than null.
            tags = new ArrayList<>();
            readList(tags, src, getClass().getClassLoader());
        }

        @Override
        protected void writeParcel(Parcel dest, int flags) {
            writeString(name, dest);
            writeDate(date, dest);
            writeInt(count, dest);
            writeBoolean(flag, dest);
            writeList(tags, dest);
        }
    }

    private static Sample roundTrip(Sample sample) {
        Parcel parcel = Parcel.obtain();
        sample.writeToParcel(parcel, 0);
        // Rewinds the parcel after writing, so reading starts at the first written value.
        parcel.setDataPosition(0);
        return new Sample(parcel);
    }

    @Test
    public void aBaseParcelableSubclassComesBackWithItsValuesAndNulls() {
        Sample full = new Sample();
        full.name = "Eva";
        // 86400000 ms is one day after the epoch, which makes the expected getTime() text easy to
        // check.
        full.date = new Date(86400000L);
        full.count = 3;
        full.flag = true;
        full.tags.addAll(Arrays.asList("java", "ict"));
        Sample back = roundTrip(full);
        assertEquals("Eva 86400000 3 true [java, ict]", back.name + " " + back.date.getTime() + " " + back.count + " " + back.flag + " " + back.tags);

        Sample empty = new Sample();
        empty.count = -1;
        empty.tags = null;
        back = roundTrip(empty);
        assertNull(back.name);
        assertNull(back.date);
        assertEquals(-1, back.count);
        assertFalse(back.flag);
        assertTrue(back.tags.isEmpty());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void colorsDarkenAndUnitsAndDutchDatesConvert() {
        float[] hsv = new float[3];
        Color.colorToHSV(ColorHelper.darken(Color.rgb(200, 100, 50)), hsv);
        // Darkening scales HSV value by 0.8. For rgb(200, 100, 50) the brightest channel is 200,
        // so the value becomes 200 × 0.8 / 255 ≈ 0.627.
        assertEquals(200 * 0.8f / 255f, hsv[2], 0.01f);
        // hdpi has density 1.5, so 3 dp × 1.5 = 4.5. The expected result of 4 shows the fraction
        // is dropped rather than rounded up.
        assertEquals(4, Conversion.convertDpToPixel(RuntimeEnvironment.getApplication(), 3));
        // The month name is matched regardless of case (compare with the lowercase case below),
        // and the spaces become dashes.
        assertEquals("12-03-2015", Conversion.replaceDutchMonthByNumber("12 Maart 2015"));
        assertEquals("03-2015", Conversion.replaceDutchMonthByNumber("maart 2015"));
        // Only whitespace counts as empty: " a " passes, while a blank string and null do not.
        assertTrue(Str.notNullAndNotEmpty(" a "));
        assertFalse(Str.notNullAndNotEmpty("  "));
        assertFalse(Str.notNullAndNotEmpty(null));
    }
}
