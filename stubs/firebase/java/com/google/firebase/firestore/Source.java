// Stand-in for Cloud Firestore's Source (the real SDK is not served here).
package com.google.firebase.firestore;

public enum Source {
    CACHE
}
