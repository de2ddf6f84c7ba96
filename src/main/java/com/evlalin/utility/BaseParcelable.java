/*
 * Base Parcelable that subclasses extend by overriding readParcel and writeParcel: the Parcel
 * constructor calls readParcel, and writeToParcel calls writeParcel. The nullable helpers write a
 * presence byte (1 or 0) before the value, and the matching read helpers consume that byte. Reads
 * must therefore mirror writes in type and order, or every later field is misread. CREATOR builds
 * only the base class.
 */
package com.evlalin.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class BaseParcelable implements Parcelable {

    public BaseParcelable() {
        super();
    }

    /**
     * readParcel runs inside the superclass constructor, so a subclass field that has an
     * initializer is reassigned after readParcel has set it.
     */
    public BaseParcelable(Parcel src) {
        readParcel(src);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        writeParcel(dest, flags);
    }

    protected void readParcel(Parcel src) {
    }

    protected void writeParcel(Parcel dest, int flags) {
    }

    /**
     * Returns null when the presence byte is 0; otherwise reads the object with the given loader.
     */
    protected Parcelable readParcelable(Parcel src, ClassLoader loader) {
        Parcelable parcel = null;
        boolean exists = readBoolean(src);
        if (exists) {
            parcel = src.readParcelable(loader);
        }
        return parcel;
    }

    protected void writeParcelable(Parcelable obj, Parcel dest, int flags) {
        writeBoolean(obj != null, dest);
        if (obj != null) {
            dest.writeParcelable(obj, flags);
        }
    }

    protected int readInt(Parcel src) {
        return src.readInt();
    }

    protected void writeInt(int integer, Parcel dest) {
        dest.writeInt(integer);
    }

    protected String readString(Parcel src) {
        String string = null;
        boolean exists = readBoolean(src);
        if (exists) {
            string = src.readString();
        }
        return string;
    }

    protected void writeString(String str, Parcel dest) {
        writeBoolean(str != null, dest);
        if (str != null) {
            dest.writeString(str);
        }
    }

    protected Date readDate(Parcel src) {
        Date date = null;
        boolean exists = readBoolean(src);
        if (exists) {
            // Dates travel as Serializable, so the cast matches writeDate.
            date = (Date) src.readSerializable();
        }
        return date;
    }

    protected void writeDate(Date date, Parcel dest) {
        writeBoolean(date != null, dest);
        if (date != null) {
            dest.writeSerializable(date);
        }
    }

    /**
     * Any byte other than 1 reads as false.
     */
    protected boolean readBoolean(Parcel src) {
        return (src.readByte() == 1);
    }

    protected void writeBoolean(boolean bool, Parcel dest) {
        dest.writeByte((byte) (bool ? 1 : 0));
    }

    /**
     * The caller must pass a non-null list whenever the writer wrote one, because the elements are
     * consumed only into that list.
     */
    protected void readList(List<?> list, Parcel src, ClassLoader loader) {
        boolean exists = readBoolean(src);
        if (exists) {
            if (list != null) {
                src.readList(list, loader);
            }
        }
    }

    protected void writeList(List<?> list, Parcel dest) {
        writeBoolean(list != null, dest);
        if (list != null) {
            dest.writeList(list);
        }
    }

    /**
     * Recreates only a plain BaseParcelable, so a subclass needs its own CREATOR to come back as
     * itself.
     */
    public static final Parcelable.Creator<BaseParcelable> CREATOR = new Parcelable.Creator<BaseParcelable>() {
        public BaseParcelable createFromParcel(Parcel source) {
            return new BaseParcelable(source);
        }

        public BaseParcelable[] newArray(int size) {
            return new BaseParcelable[size];
        }
    };
}
