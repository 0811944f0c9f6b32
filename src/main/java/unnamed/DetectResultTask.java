package unnamed;

public class DetectResultTask extends BaseTask {

  private double amount;
  private int level;
  private static volatile int[] stageMap;
  private static volatile int[] statusMap;
  private static final String[] messages;

  // decodes the packed string table
  static {
    String[] decoded = new String[20];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0018';
    int pos = -1;
    int key = 61;
    boolean lastPart = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 99;
            break;
          case 1:
            mask = 25;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 73;
            break;
          case 4:
            mask = 48;
            break;
          case 5:
            mask = 38;
            break;
          default:
            mask = 110;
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
      partLength = '\u0004';
      pos = -1;
      key = 50;
      lastPart = true;
    }
  }

  @Override
  public int getKind() {
    return 1;
  }

  public DetectResultTask(Target target) {
    super(target);
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public static void submitResult(Target info, Stage status, Status res,
      Entity target, String additional) {
    DetectResultTask task = new DetectResultTask(info);
    task.setStage(status);
    task.setStatus(res);
    task.setEntity(target);
    if (target != null) {
      double health = 0;
      if (target instanceof Creature) {
        health = ((Creature) target).getHealth();
      } else {
        health = ((Monster) target).getHealth(false);
      }
      int level = target instanceof Creature ? ((Creature) target).getLevel() - 1 : 1;
      task.setAmount(health);
      task.setLevel(level);
    }
    TaskQueue.add(new TaskRunnable(task));
  }

  @Override
  public String describe(boolean debug) {
    int flag = ConfigFlags.getFlag();
    String res = new Messages(messages[11]).toString() + "";
    switch (stageOrdinals()[stage.ordinal()]) {
      case 1:
        res += new Messages(messages[13]).toString();
        if (flag == 0)
          break;
        // falls through
      case 2:
        res += new Messages(messages[4]).toString();
        if (flag == 0)
          break;
        // falls through
      case 3:
        res += new Messages(messages[10]).toString();
        break;
    }
    String out = null;
    switch (statusOrdinals()[status.ordinal()]) {
      case 1:
        out = res + new Messages(messages[1]).toString();
        if (amount != 0 && level != 0) {
          out +=
              messages[2] +
              messages[6] +
              String.format(messages[15], amount) +
              messages[5] +
              level +
              messages[8];
        }
        if (progress > 0)
          out += messages[9] + (int) progress + messages[17];
        break;
      case 2:
        out =
            res +
            new Messages(messages[0]).toString() +
            messages[19] +
            messages[3] +
            String.format(messages[18], amount) +
            messages[12] +
            level +
            messages[7];
        break;
      case 3:
        out = res + new Messages(messages[14]).toString() + "";
        break;
    }
    if (debug && details != null)
      out += messages[16] + details;
    return out;
  }

  // lazily built switch map for Stage
  static int[] stageOrdinals() {
    int[] newArray = stageMap;
    if (newArray == null) {
      newArray = new int[Stage.values().length];
      try {
        newArray[Stage.DETECT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
        newArray[Stage.PROPAG.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
        newArray[Stage.TEXTURING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      stageMap = newArray;
      return newArray;
    }
    return newArray;
  }

  // lazily built switch map for Status
  static int[] statusOrdinals() {
    int[] newArray = statusMap;
    if (newArray == null) {
      newArray = new int[Status.values().length];
      try {
        newArray[Status.ABORT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
        newArray[Status.DONE_FAIL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
        newArray[Status.DONE_SUCCESS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
        newArray[Status.ONGOING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
        newArray[Status.PENDING.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      statusMap = newArray;
      return newArray;
    }
    return newArray;
  }
}
