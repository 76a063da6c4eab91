// Stand-in for Cloud Firestore's ListenerRegistration (the real SDK is not served here).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
