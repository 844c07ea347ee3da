// Stand-in for the host platform's DataSet: rows read once in order, with filter and group-by.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class DataSet {
    private static final Pattern COMPARE = Pattern.compile("(\\w+)\\s*(<>|=)\\s*(\\w+)");
    private static final Pattern IN = Pattern.compile("(\\w+)\\s+IN\\s*\\((.*)\\)");

    private final List<Row> rows;
    private int position;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public boolean hasNext() {
        return position < rows.size();
    }

    public Row next() {
        return rows.get(position++);
    }

    public void close() {
        position = rows.size();
    }

    /**
     * Keeps the rows that pass every condition of "1=1", "field IN (v1,v2)", "field<>v" and
     * "field=v" joined by AND; numbers compare by value. Anything else throws.
     */
    public DataSet filter(String expression) {
        List<Predicate<Row>> conditions = Arrays.stream(expression.trim().split("\\s+AND\\s+"))
                .map(DataSet::condition).collect(Collectors.toList());
        return new DataSet(rows.stream().filter(row -> conditions.stream().allMatch(c -> c.test(row)))
                .collect(Collectors.toList()));
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(rows, fields);
    }

    /**
     * Only 1=1, field IN (...), field=v and field<>v joined by AND are understood here, and
     * anything else throws. The platform's DataSet filter accepts a fuller expression syntax, such
     * as OR and other comparisons.
     */
    private static Predicate<Row> condition(String text) {
        Matcher in = IN.matcher(text);
        Matcher compare = COMPARE.matcher(text);
        if ("1=1".equals(text)) {
            return row -> true;
        } else if (in.matches()) {
            String field = in.group(1);
            List<String> values = Arrays.asList(in.group(2).split(","));
            return row -> values.stream().anyMatch(value -> same(row.get(field), value));
        } else if (compare.matches()) {
            String field = compare.group(1);
            String value = compare.group(3);
            boolean equal = "=".equals(compare.group(2));
            return row -> same(row.get(field), value) == equal;
        }
        throw new IllegalArgumentException("unsupported filter: " + text);
    }

    private static boolean same(Object fieldValue, String value) {
        try {
            return fieldValue != null
                    && new BigDecimal(fieldValue.toString()).compareTo(new BigDecimal(value.trim())) == 0;
        } catch (NumberFormatException e) {
            return String.valueOf(fieldValue).equals(value.trim());
        }
    }
}
