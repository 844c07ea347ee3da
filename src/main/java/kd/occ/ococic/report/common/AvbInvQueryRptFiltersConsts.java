/*
 * Names the filter fields of the available-inventory report; the plugin reads and writes the
 * filter model, and looks up its lookup and combo controls, by exactly these keys.
 */
package kd.occ.ococic.report.common;

/**
 * 可供库存查询报表过滤条件常量
 *
 */
public class AvbInvQueryRptFiltersConsts {

  // 过滤条件字段名
  public static final String RESOURCESTOCK = "resourcestock";
  public static final String RESOURCECLASS = "resourceclass"; // 库存资源类别
  public static final String ITEM = "item"; // 商品
  public static final String INVTYPE = "invtype"; // 库存状态
  public static final String ITEMCLASS = "itemclass"; // 商品类别
  public static final String ISSHOWZERO = "isshowzero";
  public static final String ISSHOWAVBZERO = "isshowavbzero";
  public static final String GROUP1 = "group1";
  public static final String GROUP2 = "group2";
  public static final String GROUP3 = "group3";
}
