// Stand-in for Firebase Auth's AuthResult (a sign-in service, not rebuilt here): the app only
// waits for the sign-in task and then reads FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
