/*
 * Picks one target string from connection candidates by running four narrowing filters in a fixed
 * order: validity above -1, state 1, type 0, then highest level. The remaining list is scanned for
 * the highest score. Every filter returns its own input when no candidate passes, so a stage
 * narrows the list but never empties it. An empty input, or a list whose scores are all negative,
 * yields an empty string.
 */
package app.selector;

import com.huawei.appgallery.serviceverifykit.d.d.b_2;

import java.util.ArrayList;
import java.util.List;

import candidate.ConnCandidate;

/**
 * 服务器地址选择器
 *
 * <p>从候选列表中依次按有效性、状态、类型和级别筛选，再按评分选出结果。
 */
public class ServerAddressSelector {

  /**
   * 按级别筛选，保留级别最高的候选项
   *
   * @param list 候选列表
   * @return 筛选后的列表，筛选结果为空时返回原列表
   */
  private List<ConnCandidate> filterByLevel(List<ConnCandidate> list) {
    final List<ConnCandidate> tempList = new ArrayList<>();
    // Starting at 0 skips candidates with a negative level; if every level is negative, the empty
    // result falls back to the whole input.
    int level = 0;
    for (final ConnCandidate candidate : list) {
      // A higher level discards everything collected so far, so levels 1, 3, 2, 3 leave only the
      // two level-3 candidates.
      if (candidate.getLevel() > level) {
        tempList.clear();
        level = candidate.getLevel();
      } else if (candidate.getLevel() != level) {
        b_2.b.c("OptimizationCenter", "condition Low level");
        continue;
      }
      tempList.add(candidate);
    }
    return tempList.isEmpty() ? list : tempList;
  }

  /**
   * 按类型筛选，优先选择类型为 0 的候选项
   *
   * @param list 候选列表
   * @return 筛选后的列表，筛选结果为空时返回原列表
   */
  private List<ConnCandidate> filterByKind(List<ConnCandidate> list) {
    final List<ConnCandidate> tempList = new ArrayList<>();
    for (final ConnCandidate candidate : list) {
      if (candidate.getType() == 0) {
        tempList.add(candidate);
      }
    }
    return tempList.isEmpty() ? list : tempList;
  }

  /**
   * 按状态筛选，优先选择状态为 1 的候选项
   *
   * @param list 候选列表
   * @return 筛选后的列表，筛选结果为空时返回原列表
   */
  private List<ConnCandidate> filterByState(List<ConnCandidate> list) {
    final List<ConnCandidate> tempList = new ArrayList<>();
    for (final ConnCandidate candidate : list) {
      if (candidate.getState() == 1) {
        tempList.add(candidate);
      }
    }
    return tempList.isEmpty() ? list : tempList;
  }

  /**
   * 过滤无效候选项（有效性值大于 -1 的为有效）
   *
   * @param list 候选列表
   * @return 过滤后的列表，过滤结果为空时返回原列表
   */
  private List<ConnCandidate> filterValid(List<ConnCandidate> list) {
    final List<ConnCandidate> tempList = new ArrayList<>();
    for (final ConnCandidate candidate : list) {
      if (candidate.getValidity() > -1) {
        tempList.add(candidate);
      }
    }
    return tempList.isEmpty() ? list : tempList;
  }

  /**
   * 选择评分最高的候选项
   *
   * @param list 候选列表
   * @return 所选候选项的结果，无候选项时返回空字符串
   */
  public String selectAddress(List<ConnCandidate> list) {
    // The order matters, because each filter sees only what the previous one kept.
    final List<ConnCandidate> targetList = filterValid(list);
    final List<ConnCandidate> stateList = filterByState(targetList);
    final List<ConnCandidate> kindList = filterByKind(stateList);
    final List<ConnCandidate> levelList = filterByLevel(kindList);
    final int count = levelList.size();
    // A start of 0 means a negative score never matches.
    int maxScore = 0;
    String result = "";
    if (count > 0) {
      for (final ConnCandidate candidate : levelList) {
        // The >= comparison lets the last of several equal scores win.
        if (candidate.getScore() >= maxScore) {
          maxScore = candidate.getScore();
          result = candidate.getTarget();
        }
      }
    }
    return result;
  }
}
