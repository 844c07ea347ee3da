/*
 * Builds an available-inventory report by merging two stock sources into one fixed-schema DataSet.
 * One source is SCM available inventory, fetched through AvailableInventoryHelper for the
 * materials of the selected items. The other is channel real-time inventory from
 * ococic_channelinvacc. query first resolves the item set for each source, queries each source,
 * and then appends every source row once per selected resource-stock entry whose key matches. The
 * merged rows are filtered by resource class and by the zero-quantity flags, then grouped and
 * summed according to the group1 to group3 selections. Both append methods close the source
 * DataSet they consume, and the value order in every appended array must match getFieldList.
 */
package kd.occ.ococic.report.invacc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.occ.ococic.business.helper.AvailableInventoryHelper;
import kd.occ.ococic.business.helper.UnitConvertHelper;
import kd.occ.ococic.pojo.AvailableInventoryParamVO;
import kd.occ.ococic.report.common.AvbInvQueryRptConsts;
import kd.occ.ocbase.common.util.CommonUtils;

/**
 *可用库存报表
 */
public class AvbInvQueryRptQuery extends AbstractReportListDataPlugin {

    /**
     * 库存组织
     */
    private static final String STOCKORG_ID = "stockorg_id";
    /**
     * 仓库
     */
    private static final String STOCK_ID = "stock_id";
    /**
     * Keys read from resource-stock entries on the channel side: channel_id plus warehouse_id
     * forms the key matched against each channel inventory row's channelid and channelstockid.
     */
    private static final String CHANNEL_ID = "channel_id";
    private static final String WAREHOUSE_ID = "warehouse_id";
    /**
     * 资源分类
     */
    private static final String RESOURCECLASS_ID = "resourceclass_id";
    /**
     * Used both as a selected field path in queryChannelInventory and as the column name read back
     * from each row in appendChannelinvaccDataSet, so both uses must stay identical.
     */
    public static final String STOCKTYPENAME = "channelstocktypeid.name";

    /**
     * Runs both sources in sequence: SCM items, then SCM inventory, then channel items, then
     * channel inventory. It appends whichever inventory DataSets are non-null into a single
     * builder and hands the built set to getGroupByInvDataSet. If neither source returns data, the
     * report is the empty built set after filtering.
     */
    @Override
    public DataSet query(ReportQueryParam queryParam, Object o) throws Throwable {
        // Every selection used below is read from this filter: item, itemclass, resourcestock,
        // resourceclass, invtype, the two show-zero flags and group1 to group3.
        FilterInfo filterInfo = queryParam.getFilter();

        // 1.获得SCM物料集合
        Set<DynamicObject> itemDynObjSet = this.getItemDynObjSet(filterInfo, true);
        // 2.获得SCM可用库存
        DataSet availableInvDataSet = this.queryScmAvailableInventory(filterInfo, itemDynObjSet);

        // 3.获得全渠道物料集合
        Set<DynamicObject> channelItemDynObjSet = this.getItemDynObjSet(filterInfo, false);
        // 4.获得全渠道实时库存
        DataSet channelinvaccDataSet = this.queryChannelInventory(filterInfo, channelItemDynObjSet);

        // 构建动态DataSet
        List<Field> fieldList = this.getFieldList();
        // The row layout comes from getFieldList, so each Object[] appended to the builder must
        // supply values in exactly that column order.
        RowMeta rowMeta = new RowMeta(fieldList.toArray(new Field[fieldList.size()]));
        DataSetBuilder dataSetBuilder = Algo.create("invAccQueryData").createDataSetBuilder(rowMeta);

        // SCM rows carry only a material id. The items are therefore keyed by material, and
        // several items sharing one material form a list, each of which gets its own output row.
        if (availableInvDataSet != null) {
            Map<Long, List<DynamicObject>> itemDynObjMap = itemDynObjSet.stream()
                    .collect(Collectors.groupingBy(obj -> obj.getLong("material")));
            this.appendAvailableInvDataSet(dataSetBuilder, availableInvDataSet, filterInfo, itemDynObjMap);
        }

        if (channelinvaccDataSet != null) {
            // Channel rows carry an item id, so this map is keyed by item id and is used only to
            // look up the item's material.
            Map<Long, List<DynamicObject>> itemDynObjMap = channelItemDynObjSet.stream()
                    .collect(Collectors.groupingBy(obj -> obj.getLong("id")));
            this.appendChannelinvaccDataSet(dataSetBuilder, channelinvaccDataSet, filterInfo, itemDynObjMap);
        }

        // The builder holds rows from both sources in the shared schema, and filtering and
        // grouping apply to them together.
        DataSet filterDataSet = dataSetBuilder.build();
        return this.getGroupByInvDataSet(filterInfo, filterDataSet);
    }

    /**
     * 分组汇总
     */
    private DataSet getGroupByInvDataSet(FilterInfo filterInfo, DataSet filterDataSet) {
        // Stays null only when the built set is null. Otherwise it becomes either the filtered
        // rows or their grouped sums.
        DataSet queryInvDataSet = null;

        if (filterDataSet != null) {
            // A base condition that is always true, so the resource-class and quantity clauses can
            // be appended with a leading AND whether or not any came before.
            String filterStr = "1=1";

            DynamicObjectCollection resourceClassColl = filterInfo.getDynamicObjectCollection("resourceclass");
            if (!CommonUtils.isNull(resourceClassColl)) {
                // Selected resource classes become an IN list of distinct ids. For example,
                // classes 11 and 12 give "resourceclassid IN (11,12)", with the order following
                // the set.
                filterStr = "resourceclassid IN ("
                        + String.join(",", resourceClassColl.stream().map(obj -> obj.getString("id")).collect(Collectors.toSet()))
                        + ")";
            }

            // Both flags are read with toString directly, so they must be present in the filter.
            boolean isShowZero = Boolean.parseBoolean(filterInfo.getValue("isshowzero").toString());
            boolean isShowAvbZero = Boolean.parseBoolean(filterInfo.getValue("isshowavbzero").toString());

            // With both flags set, a row is dropped if either its base quantity or its available
            // base quantity is zero. With one flag set, only that column is checked. With neither,
            // no quantity condition is added.
            if (isShowZero && isShowAvbZero) {
                filterStr += " AND baseqty<>0 AND avbbaseqty<>0";
            } else if (isShowZero && !isShowAvbZero) {
                filterStr += " AND baseqty<>0";
            } else if (!isShowZero && isShowAvbZero) {
                filterStr += " AND avbbaseqty<>0";
            }

            DataSet dataSet = filterDataSet.filter(filterStr);
            // An empty array means the selected group combination is not one that
            // getGroupByFieldList handles, and the filtered rows are returned unaggregated.
            String[] groupByFields = this.getGroupByFieldList(filterInfo);

            if (groupByFields.length > 0) {
                // After grouping, only the group fields and the six summed quantity columns
                // remain. Columns left out of the grouping, such as resourcestockid when grouping
                // by item alone, do not appear in the result.
                queryInvDataSet = dataSet.groupBy(groupByFields)
                        .sum("qty")
                        .sum("reserveqty")
                        .sum("avbqty")
                        .sum("baseqty")
                        .sum("reservebaseqty")
                        .sum("avbbaseqty")
                        .finish();
            } else {
                queryInvDataSet = dataSet;
            }
        }

        return queryInvDataSet;
    }

    /**
     * 获得分组条件集合
     */
    private String[] getGroupByFieldList(FilterInfo filterInfo) {
        List<String> groupByFieldList = new ArrayList<>(6);
        // String.valueOf turns an absent selection into the text "null" instead of null, so the
        // switch below never receives a null string, which would throw.
        String group1 = String.valueOf(filterInfo.getValue("group1"));
        String group2 = String.valueOf(filterInfo.getValue("group2"));
        String group3 = String.valueOf(filterInfo.getValue("group3"));

        // Only the listed group1, group2 and group3 combinations produce fields, and any other
        // combination returns an empty array. Every produced list ends with invtypeid,
        // invtypename, baseunitid and unitid, so quantities of different inventory types or units
        // are never summed together.
        switch (group1) {
            // 1:资源仓库
            case AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE:
                // For example, resource stock, then item, then nothing groups by resourcestockid,
                // itemid, materialid, invtypeid, invtypename, baseunitid and unitid. With
                // auxiliary property as group3, auxptyid is also added after materialid.
                if (AvbInvQueryRptConsts.ITEMID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("resourcestockid");
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.ITEMID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("resourcestockid");
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("auxptyid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                }
                break;
            // 2:资源分类
            case AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE:
                // Mirrors the resource-stock case, with resourceclassid as the leading field.
                if (AvbInvQueryRptConsts.ITEMID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("resourceclassid");
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.ITEMID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("resourceclassid");
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("auxptyid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                }
                break;
            // 3:商品
            case AvbInvQueryRptConsts.ITEMID_ENUMVALUE:
                // When grouping starts with the item, the second and third selections insert
                // auxptyid, resourcestockid or resourceclassid after materialid, in the order
                // chosen.
                if (AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("auxptyid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("auxptyid");
                    groupByFieldList.add("resourcestockid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("auxptyid");
                    groupByFieldList.add("resourceclassid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("resourcestockid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("resourceclassid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                } else if (AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group2)
                        && AvbInvQueryRptConsts.NULL_ENUMVALUE.equals(group3)) {
                    groupByFieldList.add("itemid");
                    groupByFieldList.add("materialid");
                    groupByFieldList.add("invtypeid");
                    groupByFieldList.add("invtypename");
                    groupByFieldList.add("baseunitid");
                    groupByFieldList.add("unitid");
                }
                break;
            default:
                break;
        }

        return groupByFieldList.toArray(new String[groupByFieldList.size()]);
    }

    /**
     * 获得动态DataSet字段list
     */
    private List<Field> getFieldList() {
        // The column order here fixes the position of every value in the arrays built by
        // appendAvailableInvDataSet and appendChannelinvaccDataSet.
        List<Field> fieldList = new ArrayList<>();
        fieldList.add(new Field("resourcestockid", DataType.LongType));
        fieldList.add(new Field("resourceclassid", DataType.LongType));
        fieldList.add(new Field("itemid", DataType.LongType));
        fieldList.add(new Field("materialid", DataType.LongType));
        fieldList.add(new Field("auxptyid", DataType.LongType));
        fieldList.add(new Field("baseunitid", DataType.LongType));
        fieldList.add(new Field("unitid", DataType.LongType));
        fieldList.add(new Field("invtypeid", DataType.LongType));
        fieldList.add(new Field("invtypename", DataType.StringType));

        // The first three quantity columns are in the item's stock unit. The last three are in the
        // base unit.
        fieldList.add(new Field("qty", DataType.BigDecimalType));
        fieldList.add(new Field("reserveqty", DataType.BigDecimalType));
        fieldList.add(new Field("avbqty", DataType.BigDecimalType));
        fieldList.add(new Field("baseqty", DataType.BigDecimalType));
        fieldList.add(new Field("reservebaseqty", DataType.BigDecimalType));
        fieldList.add(new Field("avbbaseqty", DataType.BigDecimalType));

        return fieldList;
    }

    /**
     * SCM可用库存数据拼接到动态DataSet
     */
    private void appendAvailableInvDataSet(
            DataSetBuilder dataSetBuilder,
            DataSet invDataSet,
            FilterInfo filterInfo,
            Map<Long, List<DynamicObject>> itemDynObjMap) {

        // Groups the selected resource-stock entries by stock org and stock. For example, org 100
        // with stock 200 gives the key "100_200", and entries sharing a key each produce their own
        // rows.
        DynamicObjectCollection resourceStockColl = filterInfo.getDynamicObjectCollection("resourcestock");
        Map<String, List<DynamicObject>> resourceStockMap = resourceStockColl.stream()
                .collect(Collectors.groupingBy(obj -> (obj.getLong(STOCKORG_ID) + "_" + obj.getLong(STOCK_ID))));

        try {
            Row dataSetRow = null;
            long materialId = 0L;

            // Consumes the source DataSet once, row by row. The finally block closes it even if an
            // append or a unit conversion throws.
            while (invDataSet.hasNext()) {
                dataSetRow = invDataSet.next();

                // The row's stockorgid and warehouseid build the same key format. A row with no
                // matching resource-stock entry is skipped.
                List<DynamicObject> resourceStockObjList = resourceStockMap.get(
                        (dataSetRow.getLong("stockorgid") + "_" + dataSetRow.getLong("warehouseid")));
                materialId = dataSetRow.getLong("materialid");
                List<DynamicObject> itemObjList = itemDynObjMap.get(materialId);

                if (!CommonUtils.isNull(resourceStockObjList)) {
                    // Emits the cross product of matching resource-stock entries and items that
                    // share the row's material. For example, 2 entries and 3 items give 6 rows
                    // with identical quantities but different resource-stock and item ids.
                    for (DynamicObject resourceStockObj : resourceStockObjList) {
                        for (DynamicObject itemObj : itemObjList) {
                            BigDecimal baseQty = dataSetRow.getBigDecimal("baseqty");
                            // The target unit is the item's stock unit. The row's base-unit
                            // quantities are converted into it for the qty, reserveqty and avbqty
                            // columns, while the base columns are copied unchanged.
                            long unitId = itemObj.getLong("stockunit");
                            long baseUnitId = dataSetRow.getLong("baseunitid");

                            BigDecimal reserveBaseQty = dataSetRow.getBigDecimal("reservebaseqty");

                            BigDecimal avbBaseQty = dataSetRow.getBigDecimal("avbbaseqty");

                            // The value order follows getFieldList: resource stock, resource
                            // class, item, material, auxiliary property, base unit, stock unit,
                            // inventory type id and name, three converted quantities, then three
                            // base quantities.
                            dataSetBuilder.append(new Object[]{resourceStockObj.getLong("id"),
                                    resourceStockObj.getLong(RESOURCECLASS_ID),
                                    itemObj.getLong("id"),
                                    materialId,
                                    dataSetRow.getLong("auxptyid"),
                                    baseUnitId,
                                    itemObj.getLong("stockunit"),
                                    dataSetRow.getLong("invtypeid"),
                                    dataSetRow.getString("invtypename"),
                                    UnitConvertHelper.calculateDestQty(baseQty, materialId, baseUnitId, unitId),
                                    UnitConvertHelper.calculateDestQty(reserveBaseQty, materialId, baseUnitId, unitId),
                                    UnitConvertHelper.calculateDestQty(avbBaseQty, materialId, baseUnitId, unitId),
                                    baseQty,
                                    reserveBaseQty,
                                    avbBaseQty});
                        }
                    }
                }
            }
        } finally {
            // Closing here means the caller must not reuse the SCM DataSet after this method
            // returns.
            invDataSet.close();
        }
    }

    /**
     * 全渠道实时库存数据拼接到动态DataSet
     */
    private void appendChannelinvaccDataSet(
            DataSetBuilder dataSetBuilder,
            DataSet invDataSet,
            FilterInfo filterInfo,
            Map<Long, List<DynamicObject>> itemDynObjMap) {

        // Same grouping idea as the SCM side, keyed by channel_id and warehouse_id. For example,
        // channel 7 with warehouse 9 gives "7_9".
        DynamicObjectCollection resourceStockColl = filterInfo.getDynamicObjectCollection("resourcestock");
        Map<String, List<DynamicObject>> resourceStockMap = resourceStockColl.stream()
                .collect(Collectors.groupingBy(obj -> (obj.getLong(CHANNEL_ID) + "_" + obj.getLong(WAREHOUSE_ID))));

        try {
            Row dataSetRow = null;
            long materialId = 0L;

            while (invDataSet.hasNext()) {
                dataSetRow = invDataSet.next();

                List<DynamicObject> resourceStockObjList = resourceStockMap.get(
                        (dataSetRow.getLong("channelid") + "_" + dataSetRow.getLong("channelstockid")));
                // The material id is taken from the first item entry stored for this item id,
                // since channel inventory rows do not carry a material column.
                long itemId = dataSetRow.getLong("itemid");

                if (itemDynObjMap.get(itemId) != null) {
                    materialId = itemDynObjMap.get(itemId).get(0).getLong("material");
                }

                if (!CommonUtils.isNull(resourceStockObjList)) {
                    for (DynamicObject resourceStockObj : resourceStockObjList) {
                        // Channel rows carry no reservation data, so both reserve columns are zero
                        // and the available quantities equal the stock quantities. The units come
                        // straight from the row, and no conversion is done.
                        dataSetBuilder.append(new Object[]{resourceStockObj.getLong("id"),
                                resourceStockObj.getLong(RESOURCECLASS_ID),
                                dataSetRow.getLong("itemid"),
                                materialId,
                                dataSetRow.getLong("auxptyid"),
                                dataSetRow.getLong("baseunitid"),
                                dataSetRow.getLong("stockunitid"),
                                dataSetRow.getLong("channelstocktypeid"),
                                dataSetRow.getString(STOCKTYPENAME),
                                dataSetRow.getBigDecimal("stockqty"),
                                BigDecimal.ZERO,
                                dataSetRow.getBigDecimal("stockqty"),
                                dataSetRow.getBigDecimal("baseqty"),
                                BigDecimal.ZERO,
                                dataSetRow.getBigDecimal("baseqty")});
                    }
                }
            }
        } finally {
            // Closes the channel DataSet whether or not the loop finished normally.
            invDataSet.close();
        }
    }

    /**
     * 获得物料dynObj集合
     */
    private Set<DynamicObject> getItemDynObjSet(FilterInfo filterInfo, boolean isByScm) {
        // The material field links items to SCM rows, and stockunit is the conversion target for
        // SCM quantities.
        String selectFields = String.join(",", "id", "material", "stockunit", "baseunit");

        // Item selection takes precedence, then item class, then items derived from the resource
        // stocks. In the first two branches isByScm plays no part, so both calls from query return
        // the same items.
        DynamicObjectCollection itemColl = filterInfo.getDynamicObjectCollection("item");
        if (!CommonUtils.isNull(itemColl)) {
            QFilter filter = new QFilter("id",
                    QCP.in,
                    itemColl.stream().map(obj -> obj.getPkValue()).collect(Collectors.toSet()));
            DynamicObjectCollection itemDynObjColl = QueryServiceHelper
                    .query("ocdbd_iteminfo", selectFields, filter.toArray());
            Set<DynamicObject> itemDynObjSet = new HashSet<>(itemDynObjColl.size());
            itemDynObjSet.addAll(itemDynObjColl);
            return itemDynObjSet;
        }

        DynamicObjectCollection itemClassColl = filterInfo.getDynamicObjectCollection("itemclass");
        if (!CommonUtils.isNull(itemClassColl)) {
            // Matches items by the goods class recorded in their item-class entries.
            QFilter filter = new QFilter("itemclassentity.goodsclasssid",
                    QCP.in,
                    itemClassColl.stream().map(obj -> obj.getPkValue()).collect(Collectors.toSet()));
            DynamicObjectCollection itemDynObjColl = QueryServiceHelper
                    .query("ocdbd_iteminfo", selectFields, filter.toArray());
            Set<DynamicObject> itemDynObjSet = new HashSet<>(itemDynObjColl.size());
            itemDynObjSet.addAll(itemDynObjColl);
            return itemDynObjSet;
        }

        // This fallback builds base-data control filters for ocdbd_iteminfo, one per stock org on
        // the SCM side or one per channel sale org on the channel side.
        DynamicObjectCollection resourceStockColl = filterInfo.getDynamicObjectCollection("resourcestock");
        // 基础资料控制过滤条件
        int count = resourceStockColl.size();
        List<QFilter> filterList = new ArrayList<>(count);
        Set<Long> channelIdSet = new HashSet<>(count);

        // 生成多个过滤器
        long stockOrgId;
        long channelId;
        // On the SCM path every entry with a positive stock org adds a filter, even if the org
        // repeats. The channel path only collects distinct positive channel ids here.
        for (int i = 0; i < count; i++) {
            if (isByScm) {
                stockOrgId = resourceStockColl.get(i).getLong(STOCKORG_ID);
                if (stockOrgId > 0) {
                    filterList.add(BaseDataServiceHelper.getBaseDataFilter("ocdbd_iteminfo", stockOrgId));
                }
            } else {
                channelId = resourceStockColl.get(i).getLong(CHANNEL_ID);
                if (channelId > 0) {
                    channelIdSet.add(channelId);
                }
            }
        }

        // 全渠道物料
        if (!isByScm && !CommonUtils.isNull(channelIdSet)) {
            // Each selected channel's saleorg value is the org used for the base-data filter on
            // the channel side.
            QFilter filter = new QFilter("id", QCP.in, channelIdSet);
            DynamicObjectCollection channelDynObjColl = QueryServiceHelper.query("ocdbd_channel", "saleorg", filter.toArray());
            Set<Long> bizgroupIdSet = new HashSet<>(channelDynObjColl.size());
            for (DynamicObject dynamicObject : channelDynObjColl) {
                long bizgroupId = dynamicObject.getLong("saleorg");
                // Set.add returns false for an org already seen, so each distinct sale org adds
                // exactly one filter.
                if (bizgroupIdSet.add(bizgroupId)) {
                    filterList.add(BaseDataServiceHelper.getBaseDataFilter("ocdbd_iteminfo", bizgroupId));
                }
            }
        }

        // Stays empty when no filter was built, for example when no resource-stock entry has a
        // positive stock org or channel. In that case the SCM query gets no materials and the
        // channel query returns null.
        Set<DynamicObject> itemDynObjSet = new HashSet<>(0);
        if (filterList.size() > 0) {
            // Every base-data filter is combined with goodsbelong equal to "0", so only items with
            // that value are returned.
            QFilter blFilter = new QFilter("goodsbelong", QCP.equals, "0");
            DynamicObjectCollection itemDynObjColl = QueryServiceHelper.query("ocdbd_iteminfo",
                    selectFields,
                    filterList.get(0).and(blFilter).toArray());
            // The first filter's result seeds the set, and each later filter's query contributes
            // only items whose id is not already present. The result is a union of the per-org
            // item sets, keeping one entry per item id across the queries.
            itemDynObjSet = new HashSet<>(itemDynObjColl.size() * filterList.size());
            itemDynObjSet.addAll(itemDynObjColl);
            Set<Long> itemIdSet;
            int size = filterList.size();
            for (int i = 1; i < size; i++) {
                // The id set is rebuilt before each query, so items added by earlier filters are
                // also excluded from later ones.
                itemIdSet = itemDynObjSet.stream().map(obj -> obj.getLong("id")).collect(Collectors.toSet());
                itemDynObjColl = QueryServiceHelper.query("ocdbd_iteminfo", selectFields,
                        filterList.get(i).and(blFilter).toArray());
                for (DynamicObject itemDynObj : itemDynObjColl) {
                    if (!itemIdSet.contains(itemDynObj.getLong("id"))) {
                        itemDynObjSet.add(itemDynObj);
                    }
                }
            }
        }

        return itemDynObjSet;
    }

    /**
     * 查询SCM可用库存数据
     */
    private DataSet queryScmAvailableInventory(FilterInfo filterInfo, Set<DynamicObject> itemDynObjSet) {

        // Gathers stock orgs, warehouses, materials and optional inventory types into one
        // parameter object for the shared available-inventory helper.
        AvailableInventoryParamVO availableInvParamVO = new AvailableInventoryParamVO();
        DynamicObjectCollection resourceStockColl = filterInfo.getDynamicObjectCollection("resourcestock");
        for (DynamicObject resourceStockDynObj : resourceStockColl) {
            // Only entries with a positive stock org contribute, and their stock id is added
            // alongside without a separate check.
            if (resourceStockDynObj.getLong(STOCKORG_ID) > 0) {
                availableInvParamVO.getStockOrgIdSet().add(resourceStockDynObj.getLong(STOCKORG_ID));
                availableInvParamVO.getWarehouseIdSet().add(resourceStockDynObj.getLong(STOCK_ID));
            }
        }

        // The item's material is what SCM inventory is queried by, so items sharing a material
        // contribute a single id.
        for (DynamicObject itemDynObj : itemDynObjSet) {
            availableInvParamVO.getMaterialIdSet().add(itemDynObj.getLong("material"));
        }

        // The inventory-type selection is optional, and when it is empty no inventory-type ids are
        // added.
        DynamicObjectCollection invtypeColl = filterInfo.getDynamicObjectCollection("invtype");
        if (!CommonUtils.isNull(invtypeColl)) {
            for (DynamicObject invtypeDynObj : invtypeColl) {
                availableInvParamVO.getInvTypeIdSet().add(invtypeDynObj.getLong("id"));
            }
        }

        return AvailableInventoryHelper.queryScmAvailableInventory(availableInvParamVO);
    }

    /**
     * 查询全渠道实时库存数据
     */
    private DataSet queryChannelInventory(FilterInfo filterInfo, Set<DynamicObject> channelItemDynObjSet) {

        DynamicObjectCollection resourceStockColl = filterInfo.getDynamicObjectCollection("resourcestock");
        // Only positive channel and warehouse ids are counted. The sets decide whether the channel
        // query runs at all.
        Set<Long> channelIdSet = new HashSet<>(resourceStockColl.size());
        Set<Long> channelStockIdSet = new HashSet<>(resourceStockColl.size());

        int size = resourceStockColl.size();
        long channelId;
        long channelStockId;

        for (int i = 0; i < size; i++) {
            channelId = resourceStockColl.get(i).getLong(CHANNEL_ID);
            channelStockId = resourceStockColl.get(i).getLong(WAREHOUSE_ID);
            if (channelId > 0) {
                channelIdSet.add(channelId);
            }
            if (channelStockId > 0) {
                channelStockIdSet.add(channelStockId);
            }
        }

        // The query runs only with at least one positive channel id, one positive warehouse id and
        // a non-empty item set. Otherwise it returns null, and query skips the channel part.
        if (channelIdSet.size() > 0 && channelStockIdSet.size() > 0 && !CommonUtils.isNull(channelItemDynObjSet)) {
            // These IN lists are built from every resource-stock entry, not from the positive-id
            // sets above. The channel and warehouse lists are filtered independently of each
            // other, so pairing them is left to the key match in appendChannelinvaccDataSet.
            QFilter channelFilter = new QFilter("channelid",
                    QCP.in,resourceStockColl.stream().map(obj -> obj.getLong(CHANNEL_ID)).toArray());
            QFilter stockIdFilter = new QFilter("channelstockid",
                    QCP.in, resourceStockColl.stream().map(obj -> obj.getLong(WAREHOUSE_ID)).toArray());
            // Restricts rows to the items resolved for the channel side.
            QFilter itemIdFilter = new QFilter("itemid",
                    QCP.in, channelItemDynObjSet.stream().map(obj -> obj.getLong("id")).toArray());

            String selectFields = String.join(",", "channelid", "channelstockid",
                    "itemid", "auxptyid",
                    "channelstocktypeid",
                    STOCKTYPENAME,
                    "baseunitid", "baseqty", "stockunitid", "stockqty");

            // Returns a lazily read DataSet named after this class, with no ordering.
            // appendChannelinvaccDataSet reads and closes it.
            return QueryServiceHelper.queryDataSet(AvbInvQueryRptQuery.class.getName(),
                    "ococic_channelinvacc", selectFields,
                    new QFilter[]{channelFilter, stockIdFilter, itemIdFilter}, "");
        }

        return null;
    }

}
