// Stand-in for the host platform's form data model: the filter fields' values, each change told to the plug-in.
package kd.bos.entity.datamodel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DataModel {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, String> baseDataEntities = new HashMap<>();
    private final Consumer<PropertyChangedArgs> listener;

    public DataModel(Consumer<PropertyChangedArgs> listener) {
        this.listener = listener;
    }

    /**
     * Adds a field with its default; a base data field names its entity and starts empty.
     */
    public void addField(String key, String entity, Object defaultValue) {
        if (entity != null) {
            baseDataEntities.put(key, entity);
            defaultValue = new DynamicObjectCollection();
        }
        values.put(key, defaultValue);
    }

    public Set<String> getKeys() {
        return values.keySet();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * A base data field takes a collection of ids, each becoming an entry whose fbasedataid is the
     * stored row, or null to clear it.
     */
    public void setValue(String key, Object value) {
        String entity = baseDataEntities.get(key);
        if (entity != null) {
            DynamicObjectCollection entries = new DynamicObjectCollection();
            for (Object id : value == null ? List.of() : (Collection<?>) value) {
                for (DynamicObject row : QueryServiceHelper.rows(entity, new QFilter("id", QCP.equals, id))) {
                    DynamicObject entry = new DynamicObject();
                    entry.set("fbasedataid", row);
                    entries.add(entry);
                }
            }
            value = entries;
        }
        if (!Objects.equals(values.put(key, value), value)) {
            listener.accept(new PropertyChangedArgs(key));
        }
    }
}
