// Stand-in for the host platform's RowMeta: the fields of a DataSet's rows.
package kd.bos.algo;

public class RowMeta {
    final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }
}
