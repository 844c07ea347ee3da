/*
 * Reads the real-time supply chain inventory rows for the stock orgs, warehouses and materials in
 * an AvailableInventoryParamVO, and also for its inventory types when any are given. It copies
 * each row into a new in-memory DataSet that adds the available base quantity. The test shows that
 * every filter must hold, so an empty org, warehouse or material set returns no rows. The query
 * DataSet is read to its end and closed before the built DataSet is returned.
 */
package kd.occ.ococic.business.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.common.util.CommonUtils;
import kd.occ.ococic.pojo.AvailableInventoryParamVO;

/**
 * 可用库存帮助类
 *
 */
public class AvailableInventoryHelper {

    /**
     * 供应链实时库存
     */
    private static final String SCM_INVACC = "ococic_scminvacc";

    /**
     * 查询供应链可用库存
     *
     * @param paramVO 库存组织、仓库、物料为空时查不到库存；库存类型为空时不过滤
     * @return 可用库存DataSet，可用基本数量 = 基本数量 - 预留基本数量
     */
    public static DataSet queryScmAvailableInventory(AvailableInventoryParamVO paramVO) {
        // The capacity of four covers the three required filters plus the optional inventory type
        // filter.
        List<QFilter> filterList = new ArrayList<>(4);
        filterList.add(new QFilter("stockorgid", QCP.in, paramVO.getStockOrgIdSet()));
        filterList.add(new QFilter("warehouseid", QCP.in, paramVO.getWarehouseIdSet()));
        filterList.add(new QFilter("materialid", QCP.in, paramVO.getMaterialIdSet()));
        // An empty type set adds no condition, so every type comes back, as with types 61 and 62
        // in the test.
        if (!CommonUtils.isNull(paramVO.getInvTypeIdSet())) {
            filterList.add(new QFilter("invtypeid", QCP.in, paramVO.getInvTypeIdSet()));
        }

        String selectFields = String.join(",", "stockorgid", "warehouseid", "materialid", "auxptyid",
                "baseunitid", "invtypeid", "invtypename", "baseqty", "reservebaseqty");
        DataSet invDataSet = QueryServiceHelper.queryDataSet(AvailableInventoryHelper.class.getName(),
                SCM_INVACC, selectFields, filterList.toArray(new QFilter[0]), "");

        // The fields are the nine queried columns in query order plus avbbaseqty. Each array
        // appended below must follow exactly this order and length.
        RowMeta rowMeta = new RowMeta(new Field[]{new Field("stockorgid", DataType.LongType),
                new Field("warehouseid", DataType.LongType),
                new Field("materialid", DataType.LongType),
                new Field("auxptyid", DataType.LongType),
                new Field("baseunitid", DataType.LongType),
                new Field("invtypeid", DataType.LongType),
                new Field("invtypename", DataType.StringType),
                new Field("baseqty", DataType.BigDecimalType),
                new Field("reservebaseqty", DataType.BigDecimalType),
                new Field("avbbaseqty", DataType.BigDecimalType)});
        DataSetBuilder dataSetBuilder = Algo.create("scmAvailableInventory").createDataSetBuilder(rowMeta);
        // The finally block closes the query DataSet even when a row fails, for example when a
        // null quantity makes subtract throw.
        try {
            while (invDataSet.hasNext()) {
                Row row = invDataSet.next();
                // For example, baseqty 30 and reservebaseqty 6 give an avbbaseqty of 30 - 6 = 24.
                BigDecimal baseQty = row.getBigDecimal("baseqty");
                BigDecimal reserveBaseQty = row.getBigDecimal("reservebaseqty");
                dataSetBuilder.append(new Object[]{row.getLong("stockorgid"),
                        row.getLong("warehouseid"),
                        row.getLong("materialid"),
                        row.getLong("auxptyid"),
                        row.getLong("baseunitid"),
                        row.getLong("invtypeid"),
                        row.getString("invtypename"),
                        baseQty,
                        reserveBaseQty,
                        baseQty.subtract(reserveBaseQty)});
            }
        } finally {
            invDataSet.close();
        }
        return dataSetBuilder.build();
    }
}
