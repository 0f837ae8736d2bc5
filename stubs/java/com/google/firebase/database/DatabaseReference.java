// Stands in for the Firebase Realtime Database's DatabaseReference (not served): a path into the
// in-memory tree held by FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, split(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Delivers the current value on the main looper, and again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Stops the listener's calls for this place, those already queued included. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Replaces the value here (null removes it); listeners whose value changes are told. */
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        return Tasks.forResult(null);
    }

    static List<String> split(List<String> base, String pathString) {
        List<String> result = new ArrayList<>(base);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) continue;
            if (key.contains(".") || key.contains("#") || key.contains("$")
                    || key.contains("[") || key.contains("]")) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString);
            }
            result.add(key);
        }
        return Collections.unmodifiableList(result);
    }
}
