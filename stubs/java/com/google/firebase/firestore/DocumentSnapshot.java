/* Stand-in for Cloud Firestore (see FirebaseFirestore): a document's fields, null when it is missing. */
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : new Gson().fromJson(new Gson().toJson(data), type);
    }
}
