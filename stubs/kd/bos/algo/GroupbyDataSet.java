// Stand-in for the host platform's grouping of a DataSet: one row per distinct key, with sums.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GroupbyDataSet {
    private final List<Row> rows;
    private final String[] keyFields;
    private final List<String> sumFields = new ArrayList<>();

    GroupbyDataSet(List<Row> rows, String[] keyFields) {
        this.rows = rows;
        this.keyFields = keyFields;
    }

    public GroupbyDataSet sum(String field) {
        sumFields.add(field);
        return this;
    }

    /**
     * One row per distinct key: the key fields, then each sum as BigDecimal.
     */
    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Object> key = Arrays.stream(keyFields).map(row::get).collect(Collectors.toList());
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 0; i < keyFields.length; i++) {
                    values.put(keyFields[i], k.get(i));
                }
                sumFields.forEach(field -> values.put(field, BigDecimal.ZERO));
                return values;
            });
            for (String field : sumFields) {
                BigDecimal value = row.getBigDecimal(field);
                if (value != null) {
                    group.put(field, ((BigDecimal) group.get(field)).add(value));
                }
            }
        }
        return new DataSet(groups.values().stream().map(Row::new).collect(Collectors.toList()));
    }
}
