// Stand-in for the host platform's DataSetBuilder: collects rows, each value converted to its field's type.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSetBuilder {
    private final RowMeta rowMeta;
    private final List<Row> rows = new ArrayList<>();

    DataSetBuilder(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
    }

    public void append(Object[] values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < rowMeta.fields.length; i++) {
            row.put(rowMeta.fields[i].name, rowMeta.fields[i].dataType.convert(values[i]));
        }
        rows.add(new Row(row));
    }

    public DataSet build() {
        return new DataSet(rows);
    }
}
