// Stand-in for the host platform's Field: a DataSet field's name and type.
package kd.bos.algo;

public class Field {
    final String name;
    final DataType dataType;

    public Field(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }
}
