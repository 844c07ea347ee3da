package kd.occ.ocbase.common.util;

import java.util.Collection;

/**
 * 通用工具类
 *
 */
public class CommonUtils {

  /**
   * 判断集合是否为空
   *
   * @param collection 集合
   * @return 集合为null或没有元素时返回true
   */
  public static boolean isNull(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }
}
