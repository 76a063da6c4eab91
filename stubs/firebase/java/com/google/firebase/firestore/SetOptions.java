// Stand-in for Cloud Firestore's SetOptions (the real SDK is not served here). Merge is the one
// option the app uses, so DocumentReference.set always merges.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
