// Stand-in for the host platform's report form view: opens a report form from its metadata and runs its query click.
package kd.bos.report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class ReportView {
    private final Map<String, Object> controls = new HashMap<>();
    private final AbstractReportFormPlugin plugin;
    private final DataModel model;
    private final String queryPlugin;
    private ReportList reportList;
    private String tip;

    /**
     * Opens the form from "formId.properties" on the classpath: "formplugin" and "queryplugin"
     * name the plug-in classes, "basedata.key=entity", "checkbox.key=default" and
     * "combo.key=default;value caption,value caption" the filter fields, and
     * "reportlist.key=field,field" the report list's columns.
     */
    public ReportView(String formId) throws IOException, ReflectiveOperationException {
        Map<String, String> meta = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ReportView.class.getResourceAsStream("/" + formId + ".properties"), StandardCharsets.UTF_8))) {
            reader.lines().filter(line -> !line.startsWith("#") && line.contains("="))
                    .forEach(line -> meta.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1)));
        }
        plugin = (AbstractReportFormPlugin) Class.forName(meta.get("formplugin")).getDeclaredConstructor().newInstance();
        queryPlugin = meta.get("queryplugin");
        model = new DataModel(plugin::propertyChanged);
        for (Map.Entry<String, String> entry : meta.entrySet()) {
            String kind = entry.getKey().substring(0, entry.getKey().indexOf('.') + 1);
            String key = entry.getKey().substring(kind.length());
            String value = entry.getValue();
            if ("basedata.".equals(kind)) {
                controls.put(key, new BasedataEdit(key, value));
                model.addField(key, value, null);
            } else if ("checkbox.".equals(kind)) {
                model.addField(key, null, value);
            } else if ("combo.".equals(kind)) {
                List<ComboItem> items = new ArrayList<>();
                for (String option : value.substring(value.indexOf(';') + 1).split(",")) {
                    ComboItem item = new ComboItem();
                    item.setValue(option.substring(0, option.indexOf(' ')));
                    item.setCaption(new LocaleString(option.substring(option.indexOf(' ') + 1)));
                    items.add(item);
                }
                ComboEdit combo = new ComboEdit();
                combo.setComboItems(items);
                controls.put(key, combo);
                model.addField(key, null, value.substring(0, value.indexOf(';')));
            } else if ("reportlist.".equals(kind)) {
                reportList = new ReportList(value.split(","));
                controls.put(key, reportList);
            }
        }
        plugin.setView(this);
        EventObject e = new EventObject(this);
        plugin.registerListener(e);
        plugin.afterCreateNewData(e);
        plugin.afterBindData(e);
    }

    public DataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * This stub only stores the tip for getTip to read, while the platform's view shows it to the
     * user as a notification.
     */
    public void showTipNotification(String tip) {
        this.tip = tip;
    }

    /**
     * The tip shown by the last query click, or null.
     */
    public String getTip() {
        return tip;
    }

    /**
     * The user's query click: a base data field hands on its selected rows themselves.
     */
    public void clickQuery() throws Throwable {
        tip = null;
        ReportQueryParam queryParam = new ReportQueryParam();
        for (String key : model.getKeys()) {
            Object value = model.getValue(key);
            if (controls.get(key) instanceof BasedataEdit) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (DynamicObject entry : (DynamicObjectCollection) value) {
                    rows.add(entry.getDynamicObject("fbasedataid"));
                }
                value = rows;
            }
            queryParam.getFilter().addFilterItem(key, value);
        }
        if (plugin.verifyQuery(queryParam)) {
            plugin.beforeQuery(queryParam);
            AbstractReportListDataPlugin query = (AbstractReportListDataPlugin) Class.forName(queryPlugin)
                    .getDeclaredConstructor().newInstance();
            reportList.show(query.query(queryParam, null));
        }
    }
}
