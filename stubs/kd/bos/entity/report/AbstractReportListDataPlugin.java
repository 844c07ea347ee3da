// Stand-in for the host platform's AbstractReportListDataPlugin: the plug-in that answers a report query.
package kd.bos.entity.report;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {
    public abstract DataSet query(ReportQueryParam queryParam, Object o) throws Throwable;
}
