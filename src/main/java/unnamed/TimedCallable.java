/*
 * Runs a Callable on the JavaFX application thread and holds the caller in a modal, undecorated
 * Swing dialog until the work finishes, then returns its result or rethrows its exception.
 * awaitResult hands a FutureTask to Platform.runLater and waits up to the timeout for that task to
 * start. A lock on the start latch, together with an AtomicBoolean, settles whether the task runs
 * or the caller gives up. A second latch orders the dialog's showing and hiding across the two UI
 * threads.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class TimedCallable<T> {
	final FileDialogs owner;
	private final Callable<T> work;

	@SuppressWarnings("unchecked")
	public TimedCallable(FileDialogs dd, Callable work) {
		this.owner = dd;
		this.work = work;
	}

	@SuppressWarnings("unchecked")
	public T awaitResult(long timeout, TimeUnit units) throws Exception {
		// The task counts this down once it has committed to running work; the caller waits on it
		// for the timeout.
		CountDownLatch wrapperStartedLatch = new CountDownLatch(1);
		// Set by the caller on timeout, so a task that only starts afterwards returns null without
		// calling work.
		AtomicBoolean cancelled = new AtomicBoolean(false);

		JDialog dialog = new JDialog();
		{
			FileDialogs.getMessage();
			dialog.setModal(true);
			dialog.setUndecorated(true);
			// When DisplayCheck is off, the dialog is fully transparent: it still blocks through
			// modality but shows nothing.
			if (!DisplayCheck.isEnabled()) dialog.setOpacity(0);
		}
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// ensure setVisible is called (on
		// awt) before setVisble(false) is called
		CountDownLatch dialogLatch = new CountDownLatch(1);
		FutureTask<T> future = new FutureTask<>(() -> {
			// The check and the countDown share a lock with the timeout path, so either the task
			// starts or the caller cancels, not both.
			synchronized (wrapperStartedLatch) {
				if (cancelled.get()) return null;
				wrapperStartedLatch.countDown();
			}
			try {
				return work.call();
			} finally {
				// In finally, so the dialog is hidden whether work returns or throws.
				dialogLatch.await();
				SwingUtilities.invokeLater(() -> {
					dialog.setVisible(false);
				});
			}
		});

		Platform.runLater(future);

		// If the timed wait elapses, the latch is checked again under the lock, because the task
		// may have started just after the timeout, for example at 5.001 s on a 5 s timeout.
		if (!wrapperStartedLatch.await(timeout, units)) {
			synchronized (wrapperStartedLatch) {
				if (!wrapperStartedLatch.await(0, TimeUnit.MILLISECONDS)) {
					cancelled.set(true);
					throw new IllegalStateException(messages[0]);
				}
			}
		}
		{
			// Queued before the modal setVisible blocks, so it is released on the event thread.
			SwingUtilities.invokeLater(dialogLatch::countDown);
			dialog.setVisible(true);
			dialog.dispose();
		}
		T result;
		try {
			// The dialog only closes after work has returned, so this get does not wait on the
			// work itself.
			result = future.get();
		}
		catch (ExecutionException e) {
			// Unwraps the ExecutionException so callers see work's own exception type; any other
			// Throwable becomes an AssertionError.
			Throwable cause = e.getCause();
			if (cause instanceof Exception) throw (Exception) cause;
			else if (cause instanceof Error) throw (Error) cause;
			else throw new AssertionError(messages[1], cause);
		}
		
		if (ArrayUtil.current() == null) FileDialogs.setMessage("");
		return result;
	}

	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		decodeStrings(decoded, 0, "", 39, 73);
		messages = decoded;
	}

	// Decodes length-prefixed chunks of data into out, starting at count; returns the new count.
	private static int decodeStrings(String[] out, int count, String data, int firstLength, int key) {
		int chunkLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 38;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= data.length()) return count;
			chunkLength = data.charAt(position);
			position++;
		}
	}
}
