// Stand-in for the host platform's BeforeF7SelectEvent: the lookup's field and the filters added to it.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent {
    private final String name;
    private final List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(String name) {
        this.name = name;
    }

    public IDataEntityProperty getProperty() {
        return () -> name;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
