package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's data: the tables of the seed files (each a JSON object of table name to rows, all
 * merged), then what requests create. Kept in memory for the server's life.
 */
public class Store {
    /** Seed folder: system property stub.seed, else stubs/server/seed under the working folder. */
    public static final String SEED_PROPERTY = "stub.seed";

    public final JSONObject tables = new JSONObject(true);
    /** session token -> user id */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public static Store load() throws IOException {
        File dir = new File(System.getProperty(SEED_PROPERTY, "stubs/server/seed"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed folder " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        Store store = new Store();
        for (File file : files) {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (String table : seed.keySet()) {
                store.table(table).addAll(seed.getJSONArray(table));
            }
        }
        return store;
    }

    /** The rows of a table, created empty when it has none yet. */
    public synchronized JSONArray table(String name) {
        JSONArray rows = tables.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A copy of a table's rows, safe to walk while requests change the table. */
    public synchronized List<JSONObject> rows(String name) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : table(name)) {
            rows.add((JSONObject) row);
        }
        return rows;
    }

    /** The first row of a table whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (Object row : table(table)) {
            JSONObject r = (JSONObject) row;
            if (value != null && String.valueOf(value).equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }
}
