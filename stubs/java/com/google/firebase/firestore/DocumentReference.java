/* Stand-in for Cloud Firestore (see FirebaseFirestore): reads one document from the emulator host. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            String host = FirebaseFirestore.emulatorHost();
            // With no emulator host, every read in this stub fails as unavailable, unlike Cloud
            // Firestore, which reads the document from its own backend without one.
            if (host == null || host.isEmpty()) {
                throw new IllegalStateException("Firestore is unavailable");
            }
            HttpURLConnection connection =
                    (HttpURLConnection) new URL("http://" + host + "/firestore/" + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code == 404) return new DocumentSnapshot(null);
            if (code != 200) throw new IllegalStateException("Firestore answered " + code);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new DocumentSnapshot(new Gson().fromJson(reader, Map.class));
            }
        });
    }
}
