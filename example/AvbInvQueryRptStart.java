// The example start: does the host's part for the report, on the host stand-in in stubs/.
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.report.ReportList;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 可供库存查询报表示例
 *
 * <p>Arguments: the data file for the host stand-in's store, then the user's actions in order:
 * "field=value" sets a filter field (base data fields take comma-separated ids, an empty value
 * clears it), "f7:field" clicks that field's lookup, "query" clicks query.
 */
public class AvbInvQueryRptStart {

    /**
     * Each action is applied in order to one ReportView, so filters set earlier stay in its model
     * for later lookups and queries. args[0] must name a readable data file. An action that is
     * neither f7: nor query and has no '=' makes indexOf return -1, and the substring call then
     * throws.
     */
    public static void main(String[] args) throws Throwable {
        QueryServiceHelper.load(Files.readAllLines(Paths.get(args[0])));
        ReportView view = new ReportView("ococic_avbinvqueryrpt");
        for (String action : Arrays.copyOfRange(args, 1, args.length)) {
            System.out.println("> " + action);
            if (action.startsWith("f7:")) {
                // For example, f7:resourceclass drops the three-character prefix, clicks the
                // resourceclass lookup and prints the list its click returns.
                System.out.println("offers " + view.<BasedataEdit>getControl(action.substring(3)).click());
            } else if ("query".equals(action)) {
                view.clickQuery();
                printReport(view);
            } else {
                String key = action.substring(0, action.indexOf('='));
                String value = action.substring(action.indexOf('=') + 1);
                // Base data fields get a list of id strings, so item=501,502 sets ["501","502"]
                // and item= sets null, which the data model turns into an empty collection. Other
                // fields keep the raw text, so group1=3 stores "3".
                if (!(view.getControl(key) instanceof BasedataEdit)) {
                    view.getModel().setValue(key, value);
                } else {
                    view.getModel().setValue(key, value.isEmpty() ? null : Arrays.asList(value.split(",")));
                }
                // Filters print after every change, so side effects of the change show up, such as
                // the tests' expectation that setting item clears itemclass.
                printFilters(view);
            }
        }
    }

    /**
     * Keys print in the model's insertion order. A base data value is a collection of entries
     * whose fbasedataid is the stored row, so each entry is reduced to that row's id. The group2
     * and group3 options also print, because the tests show they change with the level above.
     */
    private static void printFilters(ReportView view) {
        StringJoiner filters = new StringJoiner(" ");
        for (String key : view.getModel().getKeys()) {
            Object value = view.getModel().getValue(key);
            if (value instanceof DynamicObjectCollection) {
                value = ((DynamicObjectCollection) value).stream()
                        .map(entry -> entry.getDynamicObject("fbasedataid").getPkValue()).collect(Collectors.toList());
            }
            filters.add(key + "=" + value);
        }
        System.out.println(filters);
        for (String key : new String[]{"group2", "group3"}) {
            System.out.println(key + " offers " + view.<ComboEdit>getControl(key).getComboItems().stream()
                    .map(item -> item.getValue() + " " + item.getCaption()).collect(Collectors.toList()));
        }
    }

    private static void printReport(ReportView view) {
        // When the form sets a tip, such as the one the tests expect when no resourcestock is
        // chosen, only the tip prints and the list is skipped.
        if (view.getTip() != null) {
            System.out.println("tip: " + view.getTip());
            return;
        }
        ReportList reportList = view.getControl("reportlistap");
        // Only the visible columns print, in their order. The tests show that set changes with
        // grouping: resourceclassid replaces resourcestockid when group1 is 2.
        List<String> visibleKeys = reportList.getVisibleFieldKeys();
        System.out.println(String.join("\t", visibleKeys));
        for (Row row : reportList.getRows()) {
            StringJoiner line = new StringJoiner("\t");
            for (String key : visibleKeys) {
                Object value = row.get(key);
                // BigDecimal goes through toPlainString, so a value such as 1E+1 prints as 10. A
                // null prints as an empty cell rather than the text "null".
                line.add(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value == null ? "" : value));
            }
            System.out.println(line);
        }
    }
}
