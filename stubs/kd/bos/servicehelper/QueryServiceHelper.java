// Stand-in for the host platform's QueryServiceHelper, over an in-memory store of rows per entity.
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    /**
     * Replaces the store with the given lines, one row a line: "entity prop=value prop=value ...",
     * "#" starts a comment. Whole numbers load as Long, numbers with a point as BigDecimal, the
     * rest as String.
     */
    public static void load(List<String> lines) {
        STORE.clear();
        for (String line : lines) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            DynamicObject row = new DynamicObject();
            for (int i = 1; i < words.length; i++) {
                String name = words[i].substring(0, words[i].indexOf('='));
                String value = words[i].substring(words[i].indexOf('=') + 1);
                row.set(name, value.matches("-?\\d+") ? Long.valueOf(value)
                        : value.matches("-?\\d*\\.\\d+") ? new BigDecimal(value) : value);
            }
            STORE.computeIfAbsent(words[0], key -> new ArrayList<>()).add(row);
        }
    }

    /**
     * The stored rows of the entity that pass every filter, as they are stored.
     */
    public static List<DynamicObject> rows(String entity, QFilter... filters) {
        return STORE.getOrDefault(entity, List.of()).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .collect(Collectors.toList());
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows(entity, filters)) {
            DynamicObject selected = new DynamicObject();
            for (String field : fields.split(",")) {
                selected.set(field, row.get(field));
            }
            result.add(selected);
        }
        return result;
    }

    /**
     * The same rows as query, as a DataSet whose fields are the selected names; orderBy is not
     * applied.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters,
            String orderBy) {
        List<Row> rows = new ArrayList<>();
        for (DynamicObject row : rows(entity, filters)) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String field : fields.split(",")) {
                values.put(field, row.get(field));
            }
            rows.add(new Row(values));
        }
        return new DataSet(rows);
    }
}
