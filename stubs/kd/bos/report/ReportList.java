// Stand-in for the host platform's ReportList: the report's columns and the rows a query shows.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;

public class ReportList {
    private final List<AbstractReportColumn> columns = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();

    public ReportList(String[] fieldKeys) {
        for (String fieldKey : fieldKeys) {
            columns.add(new ReportColumn(fieldKey));
        }
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }

    public List<String> getVisibleFieldKeys() {
        return columns.stream().map(column -> (ReportColumn) column).filter(column -> !column.isHide())
                .map(ReportColumn::getFieldKey).collect(Collectors.toList());
    }

    public List<Row> getRows() {
        return rows;
    }

    void show(DataSet dataSet) {
        rows.clear();
        while (dataSet.hasNext()) {
            rows.add(dataSet.next());
        }
        dataSet.close();
    }
}
