// Stand-in for the host platform's QCP: the compare operators that QFilter takes.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
}
