package app.analytics;

import java.util.Random;

public class RandomUtils {

  /**
   * 判断是否为整数
   * @param value 传入的字符串
   * @return 是整数返回true,否则返回false
   */
  public static boolean isNumeric(String value) {
    return value != null && value.matches("^\\d+$");
  }

  /**
   * Returns true with probability chance/total. For example, s is uniform in 1..total, so "25" with
   * 100 gives true 25 times in 100. Values of at least total always pass, and strings that are not
   * all digits (negatives included) never do. More digits than an int holds make parseInt throw,
   * and total must be positive.
   */
  public static Boolean rollPercent(int total, String chance) {
    if (isNumeric(chance)) {
      Random random = new Random();
      int s = random.nextInt(total)+1;
      return s <= Integer.parseInt(chance);
    } else {
      return false;
    }
  }
}
