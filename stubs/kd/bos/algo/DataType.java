// Stand-in for the host platform's DataType: a DataSet field's type, converting the values it holds.
package kd.bos.algo;

import java.math.BigDecimal;

public enum DataType {
    LongType, StringType, BigDecimalType;

    Object convert(Object value) {
        if (value == null) {
            return null;
        }
        switch (this) {
            case LongType:
                return new BigDecimal(value.toString()).longValue();
            case BigDecimalType:
                return new BigDecimal(value.toString());
            default:
                return value.toString();
        }
    }
}
