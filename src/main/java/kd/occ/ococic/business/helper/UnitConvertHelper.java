/*
 * Converts a material quantity from one of its units to another by passing through the base unit.
 * Each unit's numerator/denominator rate is read from the material unit conversion entity. A unit
 * with no conversion row counts as 1/1, which is the same as the base unit.
 */
package kd.occ.ococic.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.common.util.CommonUtils;

/**
 * 单位换算帮助类
 *
 */
public class UnitConvertHelper {

    /**
     * 物料计量单位换算
     */
    private static final String MATERIAL_UNIT_CONV = "ocdbd_materialunitconv";
    /**
     * 换算结果精度
     */
    private static final int SCALE = 10;

    /**
     * 计算目标单位数量
     *
     * @param qty 源单位数量
     * @param materialId 物料
     * @param srcUnitId 源单位
     * @param destUnitId 目标单位
     * @return 目标单位数量，单位相同时即源单位数量
     */
    public static BigDecimal calculateDestQty(BigDecimal qty, long materialId, long srcUnitId, long destUnitId) {
        // The same unit returns the very same object and makes no lookups; the test checks this
        // with assertSame.
        if (srcUnitId == destUnitId) {
            return qty;
        }
        BigDecimal[] srcRate = getRate(materialId, srcUnitId);
        BigDecimal[] destRate = getRate(materialId, destUnitId);
        // qty × srcNum / srcDen gives the base quantity, and × destDen / destNum turns it into the
        // target quantity. For example, 30 from unit 30 (no row, so 1/1) to unit 31 (12/1) is
        // 30×1×1 / (1×12) = 2.5000000000, which is stripped to 2.5. A zero destination numerator
        // makes divide throw.
        return qty.multiply(srcRate[0]).multiply(destRate[1])
                .divide(srcRate[1].multiply(destRate[0]), SCALE, RoundingMode.HALF_UP)
                .stripTrailingZeros();
    }

    /**
     * 获得一个该单位折合的基本单位数量
     *
     * @return 换算分子、分母，没有换算时为1、1
     */
    private static BigDecimal[] getRate(long materialId, long unitId) {
        QFilter[] filters = {new QFilter("material", QCP.equals, materialId),
                new QFilter("unit", QCP.equals, unitId)};
        DynamicObjectCollection convColl = QueryServiceHelper.query(MATERIAL_UNIT_CONV,
                "numerator,denominator", filters);
        // A null or empty result falls back to 1/1. When several rows match, only the first is
        // used.
        if (CommonUtils.isNull(convColl)) {
            return new BigDecimal[]{BigDecimal.ONE, BigDecimal.ONE};
        }
        DynamicObject conv = convColl.get(0);
        return new BigDecimal[]{new BigDecimal(conv.getString("numerator")),
                new BigDecimal(conv.getString("denominator"))};
    }
}
