// Stands in for the Firebase Realtime Database (not served by the registry). The tree lives in
// memory, read once from a JSON file: the system property firebase.database.file, else
// firebase-database.json in the app's files dir, else an empty tree. A run can add data with
// FirebaseDatabase.write(path, value) or DatabaseReference.setValue; listeners then fire.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Reads, writes and listeners all go through this object's synchronized tree methods, with no
 * server. A write rebuilds the maps along its path, compares each listener's value before and
 * after, and queues onDataChange on the main looper for each listener whose value changed. No
 * security rules are checked, so unlike the library no read is ever refused.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;
    private static FirebaseApp instanceApp;

    static final Gson GSON = new Gson();

    /** Firebase orders keys that are 32-bit integers first (numerically), then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    // Nodes are never changed once built: a write copies the maps along its path.
    private Object root;
    private boolean loaded;
    private boolean used;
    private boolean persistenceEnabled;

    private FirebaseDatabase(Context context) {
        this.context = context;
    }

    /** One instance per default FirebaseApp, as in the real library. */
    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instanceApp != app) {
            instance = new FirebaseDatabase(app.getApplicationContext());
            instanceApp = app;
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (used) {
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any "
                    + "other usage of FirebaseDatabase instance.");
        }
        // The flag is only stored and nothing is kept on disk, unlike the library, which caches
        // data offline when persistence is enabled.
        persistenceEnabled = enabled;
    }

    public synchronized DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public synchronized DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** For a run to put data in the tree; unlike getReference it does not count as usage. */
    public static void write(String path, Object value) {
        getInstance().set(DatabaseReference.split(Collections.<String>emptyList(), path), value);
    }

    // ---- tree access, used by DatabaseReference ----

    synchronized Object get(List<String> path) {
        load();
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void set(List<String> path, Object value) {
        Object newValue = toNode(value);
        List<Registration> changed = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        synchronized (this) {
            load();
            List<Object> before = new ArrayList<>();
            for (Registration r : registrations) before.add(get(r.path));
            root = setAt(root, path, 0, newValue);
            for (int i = 0; i < registrations.size(); i++) {
                Object after = get(registrations.get(i).path);
                if (!Objects.equals(before.get(i), after)) {
                    changed.add(registrations.get(i));
                    values.add(after);
                }
            }
        }
        for (int i = 0; i < changed.size(); i++) post(changed.get(i), values.get(i));
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        post(r, get(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    private void post(final Registration r, final Object node) {
        final String key = r.path.isEmpty() ? null : r.path.get(r.path.size() - 1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(r)) return;
                }
                r.listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }

    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), e.getValue());
        }
        String key = path.get(index);
        Object child = setAt(map.get(key), path, index + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    private void load() {
        // The file is read at most once per instance, on first access, and later edits to it are
        // not seen, whereas the library keeps syncing with its server.
        if (loaded) return;
        loaded = true;
        File file = null;
        String property = System.getProperty(FILE_PROPERTY);
        if (property != null && new File(property).isFile()) {
            file = new File(property);
        } else if (context != null && new File(context.getFilesDir(), "firebase-database.json").isFile()) {
            file = new File(context.getFilesDir(), "firebase-database.json");
        }
        if (file == null) return;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = toNode(JsonParser.parseReader(reader));
        } catch (Exception e) {
            throw new DatabaseException("Could not read " + file, e);
        }
    }

    // ---- conversion between Java values and tree nodes ----

    /** Builds a node: a key-ordered map, String, Boolean, Long or Double; null for nothing. */
    static Object toNode(Object value) {
        if (value == null) return null;
        if (value instanceof JsonElement) return jsonToNode((JsonElement) value);
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number(new BigDecimal(value.toString()));
        if (value instanceof Character) return value.toString();
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Object[]) return toNode(Arrays.asList((Object[]) value));
        // Other objects become JSON through Gson from their fields, whereas the library maps
        // public fields and getters and honours its own annotations, so such classes may store
        // different keys here.
        return jsonToNode(GSON.toJsonTree(value));
    }

    private static Object jsonToNode(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            if (json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
            if (json.getAsJsonPrimitive().isNumber()) return number(json.getAsBigDecimal());
            return json.getAsString();
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(e);
            return toNode(list);
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            Object child = jsonToNode(e.getValue());
            if (child != null) map.put(e.getKey(), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers that fit are Longs, the rest Doubles, as Firebase returns them. */
    private static Object number(BigDecimal n) {
        try {
            return n.longValueExact();
        } catch (ArithmeticException e) {
            return n.doubleValue();
        }
    }

    static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
