// Stand-in for FirebaseInstanceId (com.google.firebase:firebase-iid). The served package only works
// on a FirebaseApp made from the project's google-services config, which this build has not, and it
// talks to Google's servers; here the one instance of this install has no id to delete.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void deleteInstanceId() throws IOException {
    }
}
