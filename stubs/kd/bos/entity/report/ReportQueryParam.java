// Stand-in for the host platform's ReportQueryParam: what a query click hands to the plug-ins.
package kd.bos.entity.report;

public class ReportQueryParam {
    private final FilterInfo filter = new FilterInfo();

    public FilterInfo getFilter() {
        return filter;
    }
}
