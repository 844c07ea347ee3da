// Stand-in for the host platform's BaseDataServiceHelper: base data control as one use org a row.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
    public static QFilter getBaseDataFilter(String entity, long orgId) {
        return new QFilter("useorg", QCP.equals, orgId);
    }
}
