// Stand-in for the host platform's AbstractReportFormPlugin: the form it works on and the callbacks it overrides.
package kd.bos.report.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.report.ReportView;

public abstract class AbstractReportFormPlugin {
    private ReportView view;

    public void setView(ReportView view) {
        this.view = view;
    }

    public ReportView getView() {
        return view;
    }

    public DataModel getModel() {
        return view.getModel();
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void beforeQuery(ReportQueryParam queryParam) {
    }
}
