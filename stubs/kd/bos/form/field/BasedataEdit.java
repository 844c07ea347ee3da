// Stand-in for the host platform's BasedataEdit: a base data field control and its lookup (F7).
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BasedataEdit {
    private final String key;
    private final String entity;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, String entity) {
        this.key = key;
        this.entity = entity;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /**
     * The user's click on the lookup: the ids of the entity's rows that pass every filter the
     * listeners add.
     */
    public List<Object> click() {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(key);
        listeners.forEach(listener -> listener.beforeF7Select(event));
        return QueryServiceHelper.rows(entity, event.getCustomQFilters().toArray(new QFilter[0])).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
