/*
 * Drives the filter panel of the available-inventory query report. It chains three grouping combos
 * so that each choice rebuilds the next level's options, and it keeps the item and item-class
 * filters from both holding values. It narrows the resource-class and item lookups to what the
 * selected resource stock scope allows, and it rejects a query that has no scope. Before each
 * query it hides either the resource-stock or the resource-class column, depending on the
 * grouping. The lookup filtering runs only because registerListener attaches this plugin to both
 * lookups.
 */
package kd.occ.ococic.report.invacc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.occ.ocbase.common.util.CommonUtils;
import kd.occ.ocbase.common.util.F7Utils;
import kd.occ.ococic.report.common.AvbInvQueryRptConsts;
import kd.occ.ococic.report.common.AvbInvQueryRptFiltersConsts;

/**
 * 可供库存查询列表
 *
 */
public class AvbInvQueryRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {
  /**
   * Keys read from the resource stock filter rows: each row holds its referenced record under
   * fbasedataid, and the other three keys are read from that record.
   */
  private static final String STOCKORG_ID = "stockorg_id";
  private static final String CHANNEL_ID = "channel_id";
  private static final String RESOURCECLASS_ID = "resourceclass_id";
  private static final String FBASEDATAID = "fbasedataid";

  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);
    // 库存资源类别
    BasedataEdit f7 = this.getControl(AvbInvQueryRptFiltersConsts.RESOURCECLASS);
    // A lookup missing from the form layout is skipped, so its list is simply not narrowed.
    if (f7 != null) {
      f7.addBeforeF7SelectListener(this);
    }

    // 商品
    BasedataEdit itemF7 = this.getControl(AvbInvQueryRptFiltersConsts.ITEM);
    if (itemF7 != null) {
      itemF7.addBeforeF7SelectListener(this);
    }
  }

  @Override
  public void afterCreateNewData(EventObject e) {
    super.afterCreateNewData(e);
  }

  @Override
  public void afterBindData(EventObject e) {
    super.afterBindData(e);
  }

  @Override
  public void propertyChanged(PropertyChangedArgs e) {
    super.propertyChanged(e);
    String key = e.getProperty().getName();

    switch (key) {
      case AvbInvQueryRptFiltersConsts.GROUP1: {
        // group2 is reset before its options are rebuilt, so a value picked under the previous
        // group1 does not stay selected.
        getModel().setValue(AvbInvQueryRptFiltersConsts.GROUP2,
            AvbInvQueryRptConsts.NULL_ENUMVALUE);
        createComboItemListByGroup(true);
        break;
      }

      case AvbInvQueryRptFiltersConsts.GROUP2: {
        getModel().setValue(AvbInvQueryRptFiltersConsts.GROUP3,
            AvbInvQueryRptConsts.NULL_ENUMVALUE);
        createComboItemListByGroup(false);
        break;
      }

      case AvbInvQueryRptFiltersConsts.ITEM: {
        Object itemObj = getModel().getValue(AvbInvQueryRptFiltersConsts.ITEM);
        Object itemClassObj = getModel().getValue(AvbInvQueryRptFiltersConsts.ITEMCLASS);
        // Both values are cast as multi-select collections, and the other field is cleared only
        // when both hold values, so the field just set wins; clearing a field never clears the
        // other.
        if (!CommonUtils.isNull((DynamicObjectCollection) itemObj)
            && !CommonUtils.isNull((DynamicObjectCollection) itemClassObj)) {
          getModel().setValue(AvbInvQueryRptFiltersConsts.ITEMCLASS, null);
        }
        break;
      }

      case AvbInvQueryRptFiltersConsts.ITEMCLASS: {
        Object itemObj = getModel().getValue(AvbInvQueryRptFiltersConsts.ITEM);
        Object itemClassObj = getModel().getValue(AvbInvQueryRptFiltersConsts.ITEMCLASS);
        if (!CommonUtils.isNull((DynamicObjectCollection) itemObj)
            && !CommonUtils.isNull((DynamicObjectCollection) itemClassObj)) {
          getModel().setValue(AvbInvQueryRptFiltersConsts.ITEM, null);
        }
        break;
      }

      default:
    }
  }

  /**
   * 根据所选分组条件获取下一个分组条件的下拉框选项集合
   *
   * @param isByGroup1 是否分组条件1带来改变
   */
  private void createComboItemListByGroup(boolean isByGroup1) {
    String resourcestockStr = ResManager.loadKDString("库存资源", "AvbInvQueryRptPlugin_0",
        "occ-ococic-report");
    String resourceclassStr =
        ResManager.loadKDString("库存资源类别", "AvbInvQueryRptPlugin_1", "occ-ococic-report");
    String itemStr = ResManager.loadKDString("商品", "AvbInvQueryRptPlugin_2", "occ-ococic-report");
    String auxptyStr =
        ResManager.loadKDString("辅助属性", "AvbInvQueryRptPlugin_3", "occ-ococic-report");
    String nullStr = ResManager.loadKDString("空", "AvbInvQueryRptPlugin_4", "occ-ococic-report");

    // No branch puts more than four options into the list.
    List<ComboItem> comboItemList = new ArrayList<>(4);
    // Worked cases: group1 "1" or "2" leaves only item ("3") for group2 and selects it; group1 "3"
    // offers "1", "2", "4" and "0" with group2 still "0"; any other group1 leaves group2 with no
    // options.
    if (isByGroup1) {
      // A null value becomes the text "null", which matches no case and yields an empty option
      // list.
      String groupObj1 =
          String.valueOf(getModel().getValue(AvbInvQueryRptFiltersConsts.GROUP1));
      Map<String, LocaleString> groupComboMap2 = new HashMap<>(5);
      switch (groupObj1) {
        case AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE:
        case AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE: {
          groupComboMap2.put(AvbInvQueryRptConsts.ITEMID_ENUMVALUE, new LocaleString(itemStr));
          // 设置商品为默认值
          getModel().setValue(AvbInvQueryRptFiltersConsts.GROUP2,
              AvbInvQueryRptConsts.ITEMID_ENUMVALUE);
          break;
        }

        case AvbInvQueryRptConsts.ITEMID_ENUMVALUE: {
          groupComboMap2.put(AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE,
              new LocaleString(resourcestockStr));
          groupComboMap2.put(AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE,
              new LocaleString(resourceclassStr));
          groupComboMap2.put(AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE, new LocaleString(auxptyStr));
          groupComboMap2.put(AvbInvQueryRptConsts.NULL_ENUMVALUE, new LocaleString(nullStr));
          break;
        }

        default:
      }
      // The options follow HashMap iteration order, not the order in which they were put in.
      for (Map.Entry<String, LocaleString> entry : groupComboMap2.entrySet()) {
        ComboItem item = new ComboItem();
        item.setValue(entry.getKey());
        item.setCaption(entry.getValue());
        comboItemList.add(item);
      }

      // 修改下拉框所有选项
      ComboEdit groupCombo2 = (ComboEdit) this.getView().getControl(AvbInvQueryRptFiltersConsts.GROUP2);
      // setComboItems replaces the whole option list of the group2 combo.
      groupCombo2.setComboItems(comboItemList);
    } else {
      String groupObj2 =
          String.valueOf(getModel().getValue(AvbInvQueryRptFiltersConsts.GROUP2));
      Map<String, LocaleString> groupComboMap3 = new HashMap<>(5);
      // Worked cases: group2 "1" or "2" offers only "0"; "3" offers "4" or "0"; "4" offers "1",
      // "2" or "0". Combined with the group2 rules, resource stock and resource class never both
      // end up selected across the three levels. For example, group1 "3" then group2 "1" leaves
      // group3 with only "0".
      switch (groupObj2) {
        case AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE:
        case AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE: {
          groupComboMap3.put(AvbInvQueryRptConsts.NULL_ENUMVALUE, new LocaleString(nullStr));
          break;
        }

        case AvbInvQueryRptConsts.ITEMID_ENUMVALUE: {
          groupComboMap3.put(AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE, new LocaleString(auxptyStr));
          groupComboMap3.put(AvbInvQueryRptConsts.NULL_ENUMVALUE, new LocaleString(nullStr));
          break;
        }

        case AvbInvQueryRptConsts.AUXPTYID_ENUMVALUE: {
          groupComboMap3.put(AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE,
              new LocaleString(resourcestockStr));
          groupComboMap3.put(AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE,
              new LocaleString(resourceclassStr));
          groupComboMap3.put(AvbInvQueryRptConsts.NULL_ENUMVALUE, new LocaleString(nullStr));
          break;
        }

        case AvbInvQueryRptConsts.NULL_ENUMVALUE: {
          groupComboMap3.put(AvbInvQueryRptConsts.NULL_ENUMVALUE, new LocaleString(nullStr));
          break;
        }

        default:
      }
      for (Map.Entry<String, LocaleString> entry : groupComboMap3.entrySet()) {
        ComboItem item = new ComboItem();
        item.setValue(entry.getKey());
        item.setCaption(entry.getValue());
        comboItemList.add(item);
      }

      // 修改下拉框所有选项
      ComboEdit groupCombo3 = (ComboEdit) this.getView().getControl(AvbInvQueryRptFiltersConsts.GROUP3);
      groupCombo3.setComboItems(comboItemList);
    }
  }

  @Override
  public void beforeF7Select(BeforeF7SelectEvent e) {
    String key = e.getProperty().getName();
    switch (key) {
      // 库存资源类别
      case AvbInvQueryRptFiltersConsts.RESOURCECLASS: {
        // 获取当前库存资源范围并过滤
        Object resourceStockObj =
            getModel().getValue(AvbInvQueryRptFiltersConsts.RESOURCESTOCK);
        Set<Object> resourceClassIdSet = new HashSet<>(10);
        // When no scope is selected, the set stays empty and the lookup is filtered by an empty id
        // set.
        if (resourceStockObj instanceof DynamicObjectCollection) {
          for (DynamicObject dynamicObject : (DynamicObjectCollection) resourceStockObj) {
            // Each scope row is assumed to carry its referenced record; the set drops repeated
            // class ids.
            resourceClassIdSet.add(dynamicObject.getDynamicObject(FBASEDATAID)
                .get(RESOURCECLASS_ID));
          }
        }
        QFilter qfilter = new QFilter("id", "in", resourceClassIdSet);
        F7Utils.addF7Filter(e, qfilter);
        break;
      }

      // 商品
      case AvbInvQueryRptFiltersConsts.ITEM: {
        // 获取当前库存资源范围并过滤
        Object resourceStockObj =
            getModel().getValue(AvbInvQueryRptFiltersConsts.RESOURCESTOCK);
        // The item lookup gets the organisation-based filters built from the same scope.
        F7Utils.addF7Filter(e, getItemFilterList(resourceStockObj));
        break;
      }

      default:
    }
  }

  /**
   * 根据所选库存资源范围获取商品查找框的过滤集合
   *
   * @param resourceStockObj 库存资源范围
   * @return 商品查找框的过滤集合
   */
  private List<QFilter> getItemFilterList(Object resourceStockObj) {
    DynamicObjectCollection resourceStockObjColl = null;
    if (resourceStockObj instanceof DynamicObjectCollection) {
      resourceStockObjColl = (DynamicObjectCollection) resourceStockObj;
    }
    // A value that is not a collection, or an empty scope, falls through to the filter that
    // matches id 0.
    if (resourceStockObjColl != null && resourceStockObjColl.size() > 0) {
      int count = resourceStockObjColl.size();
      List<QFilter> filterList = new ArrayList<>(count);
      Set<Long> channelIdSet = new HashSet<>(count);
      // A row with a stock organisation id above 0 adds a base-data filter for that organisation.
      // Otherwise the row's channel id, if above 0, is collected, and a row with neither adds
      // nothing.
      for (DynamicObject dynamicObject : resourceStockObjColl) {
        long stockOrgId =
            dynamicObject.getDynamicObject(FBASEDATAID).getLong(STOCKORG_ID);
        if (stockOrgId > 0) { // 库存组织
          filterList.add(BaseDataServiceHelper.getBaseDataFilter(
              "ocdbd_iteminfo", stockOrgId));
        } else { // 渠道
          long channelId =
              dynamicObject.getDynamicObject(FBASEDATAID).getLong(CHANNEL_ID);
          if (channelId > 0) {
            channelIdSet.add(channelId);
          }
        }
      }
      // Channels are mapped to their sale organisations with a single query. Example: rows for
      // organisation 10 and for channels 5 and 6, both selling under organisation 20, yield
      // filters for 10 and 20.
      if (!CommonUtils.isNull(channelIdSet)) {
        QFilter filter = new QFilter("id", "in", channelIdSet);
        DynamicObjectCollection channelDynObjColl = QueryServiceHelper.query("ocdbd_channel",
            "saleorg", filter.toArray());
        Set<Long> bizgroupIdSet = new HashSet<>(channelDynObjColl.size());
        for (DynamicObject dynamicObject : channelDynObjColl) {
          long bizgroupId = dynamicObject.getLong("saleorg");
          // add returns false for a sale organisation already seen, so each one adds its filter
          // once.
          if (bizgroupIdSet.add(bizgroupId)) {
            filterList.add(BaseDataServiceHelper.getBaseDataFilter(
                "ocdbd_iteminfo", bizgroupId));
          }
        }
      }
      // This list can be empty when no row had a usable organisation or channel id.
      return filterList;
    }

    // 商品查找框返回空集合
    List<QFilter> filterList = new ArrayList<>(1);
    filterList.add(new QFilter("id", "=", 0));
    return filterList;
  }

  /**
   * 校验查询条件
   */
  @Override
  public boolean verifyQuery(ReportQueryParam queryParam) {
    // The parent's result is ignored; only the scope check below decides.
    super.verifyQuery(queryParam);
    FilterInfo filter = queryParam.getFilter();
    DynamicObjectCollection resourceStockColl =
        filter.getDynamicObjectCollection(AvbInvQueryRptFiltersConsts.RESOURCESTOCK);
    // Returning false stops the query after the tip is shown.
    if (resourceStockColl == null || resourceStockColl.size() == 0) {
      this.getView()
          .showTipNotification(ResManager.loadKDString("库存资源范围必须有值。", "AvbInvQueryRptPlugin_5",
              "occ-ococic-report"));
      return false;
    }

    return true;
  }

  /**
   * 查询之前
   */
  @Override
  public void beforeQuery(ReportQueryParam queryParam) {
    super.beforeQuery(queryParam);

    FilterInfo filterInfo = queryParam.getFilter();
    // The report's column list is read from the control keyed "reportlistap".
    ReportList reportList = this.getControl("reportlistap");
    List<AbstractReportColumn> columns = reportList.getColumns();
    // 获取分组条件
    String group1 = String.valueOf(filterInfo.getValue(AvbInvQueryRptFiltersConsts.GROUP1));
    String group2 = String.valueOf(filterInfo.getValue(AvbInvQueryRptFiltersConsts.GROUP2));
    String group3 = String.valueOf(filterInfo.getValue(AvbInvQueryRptFiltersConsts.GROUP3));

    // 根据分组条件确定需隐藏的列
    String fieldKey = AvbInvQueryRptConsts.RESOURCECLASSID;
    if (AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE.equals(group1)
        || AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE.equals(group2)
        || AvbInvQueryRptConsts.RESOURCESTOCKID_ENUMVALUE.equals(group3)) {
      fieldKey = AvbInvQueryRptConsts.RESOURCECLASSID;
    } else if (AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE.equals(group1)
        || AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE.equals(group2)
        || AvbInvQueryRptConsts.RESOURCECLASSID_ENUMVALUE.equals(group3)) {
      fieldKey = AvbInvQueryRptConsts.RESOURCESTOCKID;
    }

    // Only plain ReportColumn entries are changed; any other column type is left as it was.
    for (AbstractReportColumn abstractReportColumn : columns) {
      if (abstractReportColumn instanceof ReportColumn) {
        ReportColumn column = (ReportColumn) abstractReportColumn;
        // Only the column whose key is fieldKey is hidden. The other columns are shown, so a
        // column hidden by an earlier query comes back.
        column.setHide(fieldKey.equals(column.getFieldKey()));
      }
    }
  }
}
