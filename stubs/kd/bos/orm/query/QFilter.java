// Stand-in for the host platform's QFilter: a condition on a row's property, joined with and / or.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final Predicate<DynamicObject> condition;

    /**
     * "=" and "in" compare by text; "in" takes a Collection or an array.
     */
    public QFilter(String property, String compare, Object value) {
        Collection<?> values;
        if (QCP.equals.equals(compare)) {
            values = Collections.singleton(value);
        } else if (QCP.in.equals(compare)) {
            values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        } else {
            // Only "=" and "in" are accepted here, and any other operator throws, whereas the
            // platform's QFilter also takes QCP's other comparisons and runs them as database
            // conditions.
            throw new IllegalArgumentException("unsupported compare: " + compare);
        }
        Set<String> texts = values.stream().map(String::valueOf).collect(Collectors.toSet());
        condition = row -> texts.contains(String.valueOf(row.get(property)));
    }

    private QFilter(Predicate<DynamicObject> condition) {
        this.condition = condition;
    }

    public QFilter and(QFilter other) {
        return new QFilter(condition.and(other.condition));
    }

    public QFilter or(QFilter other) {
        return new QFilter(condition.or(other.condition));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject row) {
        return condition.test(row);
    }
}
