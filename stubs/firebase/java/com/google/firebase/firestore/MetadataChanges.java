// Stand-in for Cloud Firestore's MetadataChanges (the real SDK is not served here). The in-memory
// store has no pending writes, so snapshots never differ by metadata alone.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE
}
