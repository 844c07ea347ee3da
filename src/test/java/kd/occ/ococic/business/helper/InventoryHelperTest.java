/*
 * Tests the available inventory helper and the unit conversion helper against rows loaded into
 * QueryServiceHelper. The inventory test adds the material filter and then the type filter step by
 * step. The conversion test covers the same unit and a unit with a rate.
 */
package kd.occ.ococic.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ococic.pojo.AvailableInventoryParamVO;

/**
 * 可用库存与单位换算帮助类
 */
class InventoryHelperTest {

    @Test
    void availableInventoryIsBaseLessReservedWithOptionalInventoryType() {
        // The two rows differ only in inventory type, so the type filter alone decides whether one
        // or both come back.
        QueryServiceHelper.load(List.of(
                "ococic_scminvacc stockorgid=100 warehouseid=1001 materialid=9001 invtypeid=61 baseqty=30 reservebaseqty=6",
                "ococic_scminvacc stockorgid=100 warehouseid=1001 materialid=9001 invtypeid=62 baseqty=5 reservebaseqty=0"));
        AvailableInventoryParamVO paramVO = new AvailableInventoryParamVO();
        paramVO.getStockOrgIdSet().add(100L);
        paramVO.getWarehouseIdSet().add(1001L);
        // No material has been given yet, so nothing comes back even though matching org and
        // warehouse rows exist.
        assertEquals(List.of(), available(paramVO));

        paramVO.getMaterialIdSet().add(9001L);
        // Type 61 gives 30 - 6 = 24 and type 62 gives 5 - 0 = 5.
        assertEquals(List.of("61 24", "62 5"), available(paramVO));

        paramVO.getInvTypeIdSet().add(62L);
        assertEquals(List.of("62 5"), available(paramVO));
    }

    @Test
    void unitConversionKeepsTheSameUnitAndUsesTheRates() {
        QueryServiceHelper.load(List.of("ocdbd_materialunitconv material=9001 unit=31 numerator=12 denominator=1"));
        BigDecimal qty = new BigDecimal("30");
        assertSame(qty, UnitConvertHelper.calculateDestQty(qty, 9001L, 30L, 30L));
        // Unit 30 has no conversion row, so it counts as 1/1, and 30 / 12 = 2.5.
        assertEquals(new BigDecimal("2.5"), UnitConvertHelper.calculateDestQty(qty, 9001L, 30L, 31L));
    }

    /**
     * Reads the DataSet to its end and turns each row into "invtypeid avbbaseqty".
     */
    private static List<String> available(AvailableInventoryParamVO paramVO) {
        DataSet dataSet = AvailableInventoryHelper.queryScmAvailableInventory(paramVO);
        List<String> rows = new ArrayList<>();
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            rows.add(row.getLong("invtypeid") + " " + row.getBigDecimal("avbbaseqty"));
        }
        return rows;
    }
}
