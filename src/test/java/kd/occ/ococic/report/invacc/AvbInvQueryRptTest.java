/*
 * Drives the report form through its ReportView the way a user would. The tests set filter fields
 * on the model, click lookups and query, then read combo options, field values, visible columns
 * and rows. open() reloads the same DATA and builds a fresh view before each test, so values set
 * in one test never carry into another. The helpers at the end turn controls and rows into ids and
 * strings, so expectations compare as plain lists and sets.
 */
package kd.occ.ococic.report.invacc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.report.ReportList;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 可供库存查询报表：通过报表表单，像用户一样操作
 */
class AvbInvQueryRptTest {

    /**
     * Resource stocks 1 and 3 are stock org 100's warehouses 1001 and 1002, and stock 2 is channel
     * 200's warehouse 2001. Channel 200 has sale org 300, which is how item 502 (useorg 300) is
     * reached. Item 501 is material 9001, and its stock unit 31 converts at 12/1.
     */
    private static final List<String> DATA = List.of(
            "ocdbd_resourcestock id=1 stockorg_id=100 stock_id=1001 resourceclass_id=11",
            "ocdbd_resourcestock id=2 channel_id=200 warehouse_id=2001 resourceclass_id=12",
            "ocdbd_resourcestock id=3 stockorg_id=100 stock_id=1002 resourceclass_id=13",
            "ocdbd_resourceclass id=11", "ocdbd_resourceclass id=12", "ocdbd_resourceclass id=13",
            "ocdbd_itemclass id=41",
            "ocdbd_iteminfo id=501 material=9001 stockunit=31 useorg=100 itemclassentity.goodsclasssid=41 goodsbelong=0",
            "ocdbd_iteminfo id=502 material=9002 stockunit=30 useorg=300 goodsbelong=0",
            "ocdbd_iteminfo id=503 material=9003 stockunit=30 useorg=400 goodsbelong=0",
            "ocdbd_channel id=200 saleorg=300",
            "ocdbd_materialunitconv material=9001 unit=31 numerator=12 denominator=1",
            "ococic_scminvacc stockorgid=100 warehouseid=1001 materialid=9001 auxptyid=0 baseunitid=30 invtypeid=61 baseqty=30 reservebaseqty=6",
            "ococic_scminvacc stockorgid=100 warehouseid=1001 materialid=9001 auxptyid=7 baseunitid=30 invtypeid=61 baseqty=6 reservebaseqty=0",
            "ococic_scminvacc stockorgid=100 warehouseid=1001 materialid=9003 baseunitid=30 invtypeid=61 baseqty=5 reservebaseqty=0",
            "ococic_scminvacc stockorgid=100 warehouseid=1002 materialid=9001 baseunitid=30 invtypeid=61 baseqty=12 reservebaseqty=0",
            "ococic_scminvacc stockorgid=100 warehouseid=1002 materialid=9001 baseunitid=30 invtypeid=62 baseqty=0 reservebaseqty=0",
            "ococic_scminvacc stockorgid=100 warehouseid=1002 materialid=9001 baseunitid=30 invtypeid=63 baseqty=4 reservebaseqty=4",
            "ococic_channelinvacc channelid=200 channelstockid=2001 itemid=502 channelstocktypeid=71 baseunitid=30 baseqty=10.5 stockunitid=30 stockqty=10.5");

    private ReportView view;

    /**
     * Loading runs before the view is built, so the form sees this data from the start.
     */
    @BeforeEach
    void open() throws Exception {
        QueryServiceHelper.load(DATA);
        view = new ReportView("ococic_avbinvqueryrpt");
    }

    @Test
    void groupLevelsOfferWhatTheLevelAboveAllows() {
        set("group1", "3");
        // With group1 at 3, group2 resets to 0 and offers 1, 2, 4 and 0.
        assertEquals("0", view.getModel().getValue("group2"));
        assertEquals(Set.of("1", "2", "4", "0"), options("group2"));

        set("group1", "1");
        // Once group1 is 1, 3 is the only option left for group2, so it is selected, and group3
        // then offers 4 or 0.
        assertEquals("3", view.getModel().getValue("group2"));
        assertEquals(Set.of("3"), options("group2"));
        assertEquals("0", view.getModel().getValue("group3"));
        assertEquals(Set.of("4", "0"), options("group3"));

        set("group2", "4");
        // Changing group2 to 4 changes group3's options to 1, 2 and 0.
        assertEquals(Set.of("1", "2", "0"), options("group3"));
    }

    @Test
    void itemAndItemClassExcludeEachOther() {
        set("item", List.of(501));
        set("itemclass", List.of(41));
        // Setting itemclass after item empties item.
        assertEquals(List.of(), ids("item"));
        assertEquals(List.of(41L), ids("itemclass"));

        set("item", List.of(502));
        // The reverse also holds: setting item empties itemclass.
        assertEquals(List.of(502L), ids("item"));
        assertEquals(List.of(), ids("itemclass"));
    }

    @Test
    void resourceClassLookupOffersTheSelectedStocksClasses() {
        set("resourcestock", List.of(2, 3));
        // Stock 2 has class 12 and stock 3 has class 13, so the lookup offers just those two.
        assertEquals(List.of(12L, 13L), f7("resourceclass"));
    }

    @Test
    void itemLookupOffersItemsOfTheStockOrgsAndChannelSaleOrgs() {
        // With no stock chosen, the item lookup offers nothing.
        assertEquals(List.of(), f7("item"));
        set("resourcestock", List.of(1, 2));
        // Stock 1 reaches org 100's item 501, and stock 2 reaches item 502 through channel 200's
        // sale org 300. Item 503, with useorg 400, is not offered.
        assertEquals(List.of(501L, 502L), f7("item"));
    }

    @Test
    void queryWithoutResourceStockShowsTheTipOnly() throws Throwable {
        // The query returns no rows, and the tip explains why.
        assertEquals(List.of(), query("itemid"));
        assertEquals("库存资源范围必须有值。", view.getTip());
    }

    @Test
    void groupingHidesTheOtherResourceColumn() throws Throwable {
        set("resourcestock", List.of(1));
        query("itemid");
        // By default the stock column shows; with group1 at 2, resourceclassid takes its place.
        assertTrue(visibleKeys().contains("resourcestockid") && !visibleKeys().contains("resourceclassid"));

        set("group1", "2");
        query("itemid");
        assertTrue(visibleKeys().contains("resourceclassid") && !visibleKeys().contains("resourcestockid"));
    }

    @Test
    void queryConvertsToTheStockUnitAndMergesChannelStock() throws Throwable {
        set("resourcestock", List.of(1, 2));
        // For stock 1 and item 501, the auxpty 0 and 7 rows are summed: base 30+6 = 36, reserved
        // 6, available 30. In unit 31 that is 36/12 = 3, 6/12 = 0.5 and 30/12 = 2.5. Channel item
        // 502 is already in its stock unit, so 10.5 stays 10.5.
        assertEquals(List.of("1 501 31 3 0.5 2.5 36 6 30", "2 502 30 10.5 0 10.5 10.5 0 10.5"),
                query("resourcestockid", "itemid", "unitid", "qty", "reserveqty", "avbqty", "baseqty",
                        "reservebaseqty", "avbbaseqty"));
    }

    @Test
    void zeroChecksAndResourceClassDropDetailRows() throws Throwable {
        set("resourcestock", List.of(1, 3));
        set("isshowzero", true);
        // Stock 3's type 62 row (baseqty 0) is dropped. Its type 63 row stays, with baseqty 4 but
        // 0 available.
        assertEquals(List.of("1 61", "3 61", "3 63"), query("resourcestockid", "invtypeid"));

        set("isshowzero", false);
        set("isshowavbzero", true);
        set("resourceclass", List.of(13));
        // The class filter leaves only stock 3. With isshowavbzero set, the type 63 row, which has
        // 0 available, is dropped.
        assertEquals(List.of("3 61"), query("resourcestockid", "invtypeid"));
    }

    @Test
    void itemsComeFromItemsElseItemClasses() throws Throwable {
        set("resourcestock", List.of(1, 2));
        set("item", List.of(503));
        // An item filter decides the result on its own: only 503 comes back.
        assertEquals(List.of("503"), query("itemid"));

        set("itemclass", List.of(41));
        // Setting itemclass clears item, as tested above, so class 41 now selects item 501.
        assertEquals(List.of("501"), query("itemid"));
    }

    /**
     * Values go through the model, so its change listener reacts as it would to a user's edit.
     */
    private void set(String key, Object value) {
        view.getModel().setValue(key, value);
    }

    private Set<String> options(String key) {
        return view.<ComboEdit>getControl(key).getComboItems().stream().map(ComboItem::getValue)
                .collect(Collectors.toSet());
    }

    /**
     * Each entry's fbasedataid row gives its id, so the result reads like [41L].
     */
    private List<Object> ids(String key) {
        return ((DynamicObjectCollection) view.getModel().getValue(key)).stream()
                .map(entry -> entry.getDynamicObject("fbasedataid").getPkValue()).collect(Collectors.toList());
    }

    private List<Object> f7(String key) {
        return view.<BasedataEdit>getControl(key).click();
    }

    private List<String> visibleKeys() {
        return view.<ReportList>getControl("reportlistap").getVisibleFieldKeys();
    }

    /**
     * BigDecimals lose trailing zeros and print plain, so 2.5000000000 reads 2.5 and 36 stays 36.
     * Each row becomes its requested fields joined by spaces.
     */
    private List<String> query(String... fields) throws Throwable {
        view.clickQuery();
        return view.<ReportList>getControl("reportlistap").getRows().stream()
                .map(row -> Arrays.stream(fields).map(field -> row.get(field) instanceof BigDecimal
                        ? ((BigDecimal) row.get(field)).stripTrailingZeros().toPlainString()
                        : String.valueOf(row.get(field))).collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
    }
}
