/*
 * Creates detect-stage task records, queues them, and renders each one as a text line.
 * submitFailure and submitSuccess build a task for a target, set the DETECT stage and a finished
 * status, wrap it in a TaskRunnable and add it to TaskQueue. describe joins pieces of the static
 * messages table, choosing them by stage and status. It reads the enums through lazily built
 * ordinal tables, so each constant lands on a fixed case number.
 */
package unnamed;

public class DetectFailureTask extends BaseTask {

  /**
   * Only submitSuccess sets this, so a failure task keeps 0.0.
   */
  private double amount;
  /**
   * Cached ordinal-to-case tables shared by all instances. Volatile so a finished table is seen by
   * other threads; two threads making the first call at once may each build an equal table.
   */
  private static volatile int[] stageMap;
  private static volatile int[] statusMap;
  private static final String[] messages;

  // decodes the packed string table
  static {
    String[] decoded = new String[17];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u001b';
    int pos = -1;
    int key = 5;
    // Two passes fill one table: the first pass uses key 5, and the second uses key 27 with its
    // own first part length. The table is assigned only after the second pass runs out of input.
    boolean lastPart = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 98;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 85;
            break;
          case 3:
            mask = 91;
            break;
          case 4:
            mask = 38;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 63;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        messages = decoded;
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u001a';
      pos = -1;
      key = 27;
      lastPart = true;
    }
  }

  @Override
  public int getKind() {
    // Kind 3 sets this task apart from DetectResultTask, which returns 1.
    return 3;
  }

  public DetectFailureTask(Target target) {
    super(target);
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public static void submitFailure(Target target) {
    DetectFailureTask task = new DetectFailureTask(target);
    task.setStage(Stage.DETECT);
    task.setStatus(Status.DONE_FAIL);
    TaskQueue.add(new TaskRunnable(task));
  }

  public static void submitSuccess(Target target, double damage) {
    DetectFailureTask task = new DetectFailureTask(target);
    task.setStage(Stage.DETECT);
    task.setStatus(Status.DONE_SUCCESS);
    task.setAmount(damage);
    TaskQueue.add(new TaskRunnable(task));
  }

  @Override
  public String describe(boolean debug) {
    // After the DETECT text, a flag of 0 stops the fall-through; any other flag also appends the
    // TEXTURING text.
    int flag = ConfigFlags.getFlag();
    String out = new Messages(messages[8]).toString() + "";
    // PROPAG maps to 2, which has no case, so only the prefix is kept for that stage.
    switch (stageOrdinals()[stage.ordinal()]) {
      case 1:
        out = out + new Messages(messages[13]).toString();
        if (flag == 0) break;
        // falls through
      case 3:
        out = out + new Messages(messages[11]).toString();
    }
    // Stays null for PENDING (4) and ABORT (5), which have no case below.
    String result = null;
    switch (statusOrdinals()[status.ordinal()]) {
      case 1:
        result = out + new Messages(messages[0]).toString();
        // An amount of exactly 0.0 counts as unset, so no amount part is added.
        if (this.amount != 0.0d)
          result = result + messages[1] + messages[4] + String.format(messages[2], Double.valueOf(this.amount)) + messages[9];
        // Progress is cut to an int, so 42.7 prints as 42.
        if (this.progress > 0.0d)
          result = result + messages[16] + (int)this.progress + messages[14];
        break;
      case 2:
        result = out + new Messages(messages[7]).toString() + messages[5] + messages[3] + String.format(messages[12], Double.valueOf(this.amount)) + messages[6];
        break;
      case 3:
        result = out + new Messages(messages[15]).toString() + "";
    }
    if (debug && this.details != null)
      result = result + messages[10] + this.details;
    return result;
  }

  // lazily built switch map for Stage
  static int[] stageOrdinals() {
    int[] map = stageMap;
    if (map != null)
      return map;
    map = new int[Stage.values().length];
    // If a constant is missing from Stage at run time, its slot stays 0 and matches no case.
    try {
      map[Stage.DETECT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[Stage.PROPAG.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[Stage.TEXTURING.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    // Published only after every slot is filled, so no reader sees a half-built table.
    stageMap = map;
    return map;
  }

  // lazily built switch map for Status
  static int[] statusOrdinals() {
    int[] map = statusMap;
    if (map != null)
      return map;
    // Sized from Status.values() at run time, so every current constant has a slot, even one added
    // later that keeps 0.
    map = new int[Status.values().length];
    try {
      map[Status.ABORT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[Status.DONE_FAIL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[Status.DONE_SUCCESS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[Status.ONGOING.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      map[Status.PENDING.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    statusMap = map;
    return map;
  }
}
