package kd.occ.ocbase.common.util;

import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;

/**
 * 查找框(F7)工具类
 *
 */
public class F7Utils {

  /**
   * 给查找框添加过滤条件
   *
   * @param e 查找框打开前事件
   * @param filter 过滤条件
   */
  public static void addF7Filter(BeforeF7SelectEvent e, QFilter filter) {
    e.addCustomQFilter(filter);
  }

  /**
   * 给查找框添加过滤条件集合，满足其中任一条件即可
   *
   * @param e 查找框打开前事件
   * @param filterList 过滤条件集合，为空时不添加
   */
  public static void addF7Filter(BeforeF7SelectEvent e, List<QFilter> filterList) {
    filterList.stream().reduce(QFilter::or).ifPresent(filter -> addF7Filter(e, filter));
  }
}
