package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Combinations {

  private Map<Integer, int[]> combinations = new HashMap<>();
  private int count;
  private int n;
  private int k;
  private int nextIndex = 0;
  private static final String[] strings;

  // decodes the packed string table
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0003';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 61;
            break;
          case 1:
            mask = 62;
            break;
          case 2:
            mask = 37;
            break;
          case 3:
            mask = 103;
            break;
          case 4:
            mask = 11;
            break;
          case 5:
            mask = 23;
            break;
          default:
            mask = 110;
            break;
        }
        chars[index] = (char) (chars[index] ^ (119 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      strings = decoded;
      break;
    }
  }

  /**
   * @return Number of combinations.
   */
  public int getCount() {
    return count;
  }

  /**
   * @return Size of set.
   */
  public int getN() {
    return n;
  }

  /**
   * @return Size of subset.
   */
  public int getK() {
    return k;
  }
  
  public int[] getCombination(int index) {
    return combinations.get(index);
  }

  public Collection<int[]> getAllCombinations() {
    return combinations.values();
  }

  // count = C(n, k)
  public Combinations(int n, int k) {
    this.n = n;
    this.k = k;
    int result = 1;  
    for (int i = n, j = 1; i > n - k; i--, j++) {
      result *= i;
      result /= j;
    }
    count = result;
    int[] p = new int[k];
    int[] source = new int[n];
    for (int i = 0; i < n; i++) {
      source[i] = i;
    }
    generate(0, p, source, n);
  }

  // k - subset length
  // n - size of set
  private void generate(int i, int[] p, int[] source, int len) {
    if (len < k - i) return;
    if (i == k) {
      int[] combination = new int[k];
      combinations.put(nextIndex, combination);
      // stored values are 1-based
      for (int j = 0; j < k; j++) combination[j] = p[j] + 1;
      nextIndex++;
      return;
    }
    for (int j = 0; j < len; j++) {
      p[i] = source[j];
      int[] t = new int[n];
      for (int m = j + 1; m < len; m++) {
        t[m - (j + 1)] = source[m];
      }
      generate(i + 1, p, t, len - (j + 1));
    }
  }

  public static void main(String[] args) {
    Combinations combinations = new Combinations(8, 5);
    for (int i = 0; i < combinations.getCount(); i++) {
      int[] c = combinations.getCombination(i);
      System.out.print("");
      for (int j = 0; j < combinations.getK(); j++) {
        System.out.print(c[j]);
        if(j < combinations.getK() - 1) System.out.print(strings[1]);
      }
      System.out.println(strings[0]);
    }
    System.out.println("\n");
  }
}
