// Stand-in for Cloud Firestore's FieldValue (the real SDK is not served here): an increment that
// DocumentReference.update adds to the stored number.
package com.google.firebase.firestore;

public final class FieldValue {
    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
