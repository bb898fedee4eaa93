/*
 * Rebuilds a Scope from a parcel written as a sequence of headed fields. Field 1 gives the version
 * and field 2 gives the scope name; any other field is skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import k3.ParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object's fields end, which bounds the read loop.
        int end = ParcelReader.validateHeader(parcel);
        // A field missing from the parcel leaves its default, so the Scope gets version 0 or a
        // null name.
        int version = 0;
        String scopeName = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            int fieldId = 65535 & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    scopeName = ParcelReader.readString(parcel, header);
                }
            } else {
                version = ParcelReader.readInt(parcel, header);
            }
        }
        // Ensures the loop stopped exactly at end and did not read past it.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Scope(version, scopeName);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Scope[i];
    }
}
