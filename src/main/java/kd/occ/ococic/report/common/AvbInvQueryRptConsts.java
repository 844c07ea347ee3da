/*
 * Defines the string keys of the available-inventory report's result fields and the values of its
 * three grouping combos. The report plugin builds its combo items from the values "0" to "4" and
 * compares the selected filter values with them by string equality, so a value changed here also
 * changes what the plugin matches.
 */
package kd.occ.ococic.report.common;

/**
 * 可供库存查询报表常量
 * 
 */
public class AvbInvQueryRptConsts {

    // 报表字段名
    public static final String RESOURCESTOCKID = "resourcestockid";
    public static final String CHANNELID = "channelid";
    public static final String CHANNELSTOCKID = "channelstockid";
    public static final String STOCKORGID = "stockorgid";
    public static final String WAREHOUSEID = "warehouseid";
    public static final String RESOURCECLASSID = "resourceclassid";
    public static final String MATERIALID = "materialid";
    public static final String ITEMID = "itemid";
    public static final String INVTYPEID = "invtypeid";
    public static final String INVTYPENAME = "invtypename";
    public static final String BASEUNITID = "baseunitid";
    public static final String UNITID = "unitid";
    public static final String QTY = "qty";
    public static final String RESERVEQTY = "reserveqty";
    public static final String AVBQTY = "avbqty";
    public static final String BASEQTY = "baseqty";
    public static final String RESERVEBASEQTY = "reservebaseqty";
    public static final String AVBBASEQTY = "avbbaseqty";
    
    public static final String AUXPTYID = "auxptyid";
    
    /**
     * Grouping values for resource stock, resource class, item and auxiliary property; a group
     * combo holding any other value gets no options for the next level.
     */
    public static final String RESOURCESTOCKID_ENUMVALUE = "1";
    public static final String RESOURCECLASSID_ENUMVALUE = "2";
    public static final String ITEMID_ENUMVALUE = "3";
    public static final String AUXPTYID_ENUMVALUE = "4";
    /**
     * Marks a grouping level as unused; choosing group1 or group2 first resets the next level to
     * this value.
     */
    public static final String NULL_ENUMVALUE = "0";
}
