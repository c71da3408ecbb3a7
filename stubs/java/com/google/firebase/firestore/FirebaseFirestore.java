/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served here). Documents
 * are read over HTTP from a Firestore emulator host, given as "host:port" by the system property or
 * environment variable FIRESTORE_EMULATOR_HOST: GET http://host:port/firestore/<collection>/<id>
 * answers the document's fields as JSON. With no host set, every read fails as unavailable.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    static String emulatorHost() {
        String host = System.getProperty("FIRESTORE_EMULATOR_HOST");
        return host != null ? host : System.getenv("FIRESTORE_EMULATOR_HOST");
    }
}
