package unnamed;

/** Follows a task that runs in steps (a conversion, an export, saving documents). */
public interface TaskListener {

    /** The task goes into a new step. */
    void step(String title, Message message);

    /** A message for the user; the task goes on. */
    void message(Message message);

    /** The task failed, for that reason. */
    void fail(String reason);
}
