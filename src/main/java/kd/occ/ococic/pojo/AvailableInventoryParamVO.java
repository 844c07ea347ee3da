/*
 * Holds the four id sets used as filters by the available inventory query. The sets are final,
 * start empty and are returned directly, so callers fill them through the getters, as the test
 * does with getStockOrgIdSet().add(100L). An empty inventory type set means no type filter.
 */
package kd.occ.ococic.pojo;

import java.util.HashSet;
import java.util.Set;

/**
 * 可用库存查询参数
 *
 */
public class AvailableInventoryParamVO {

    /**
     * 库存组织
     */
    private final Set<Long> stockOrgIdSet = new HashSet<>();
    /**
     * 仓库
     */
    private final Set<Long> warehouseIdSet = new HashSet<>();
    /**
     * 物料
     */
    private final Set<Long> materialIdSet = new HashSet<>();
    /**
     * 库存类型
     */
    private final Set<Long> invTypeIdSet = new HashSet<>();

    public Set<Long> getStockOrgIdSet() {
        return stockOrgIdSet;
    }

    public Set<Long> getWarehouseIdSet() {
        return warehouseIdSet;
    }

    public Set<Long> getMaterialIdSet() {
        return materialIdSet;
    }

    public Set<Long> getInvTypeIdSet() {
        return invTypeIdSet;
    }
}
