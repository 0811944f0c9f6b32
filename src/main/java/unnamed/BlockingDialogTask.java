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

/**
 * A task that starts in JavaFX Application Thread, then displays
 * a modal AWT dialog and blocks until the task completes.
 */
public class BlockingDialogTask<T> {
	final FileDialogs helper;
	private final Callable<T> callable;

	public BlockingDialogTask(FileDialogs fileDialogs, Callable<T> callable) {
		this.helper = fileDialogs;
		this.callable = callable;
	}

	/**
	 * Start the task, display the dialog and block until the task completes
	 * or the timeout is reached.
	 */
	public T get(long timeout, TimeUnit unit) throws Exception {
		CountDownLatch startedLatch = new CountDownLatch(1);
		AtomicBoolean cancelled = new AtomicBoolean(false);
		boolean wasActive = FileDialogs.isActive();
		JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);
		if (!TranslucencySupport.isDisabled()) {
			dialog.setOpacity(0.0f);
		}
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		CountDownLatch endedLatch = new CountDownLatch(1);
		FutureTask<T> task = new FutureTask<>(() -> {
			// signal the start of the task unless the caller has already timed out
			synchronized (startedLatch) {
				if (cancelled.get()) {
					return null;
				}
				startedLatch.countDown();
			}

			try {
				return callable.call();
			} finally {
				// stall end of task until dialog has become visible
				endedLatch.await();
				SwingUtilities.invokeLater(() -> {
					// close the dialog when the task completes
					dialog.setVisible(false);
				});
			}
		});

		Platform.runLater(task);
		if (!startedLatch.await(timeout, unit)) {
			// avoid race conditions when the task is finishing at the same time as we time out
			synchronized (startedLatch) {
				if (!startedLatch.await(0L, TimeUnit.MILLISECONDS)) {
					cancelled.set(true);
					throw new IllegalStateException(strings[0]); //$NON-NLS-1$
				}
			}
		}

		SwingUtilities.invokeLater(endedLatch::countDown);
		dialog.setVisible(true);
		dialog.dispose();
		T result;
		try {
			result = task.get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new AssertionError(strings[1], cause); //$NON-NLS-1$
		}
		// the active flag is only updated while no application state is present
		if (AppState.current() != null) {
			return result;
		}
		FileDialogs.setActive(wasActive);
		return result;
	}

	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 39;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 50;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 96;
						break;
					case 4:
						mask = 96;
						break;
					case 5:
						mask = 29;
						break;
					default:
						mask = 55;
						break;
				}
				chars[index] = (char) (chars[index] ^ (1 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		strings = decoded;
	}

	private static Exception passThrough(Exception e)
	{
		return e;
	}
}
