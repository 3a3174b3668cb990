package ananas.cust.app.ir_therm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.ThermoStatusEvent;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs code on the Swing thread, waits for conditions and finds components.
 */
public class UiTestKit
{
	public static <T> T onEdt(final Callable<T> call) throws Exception
	{
		final AtomicReference<T> rlt = new AtomicReference<T>();
		final AtomicReference<Exception> err = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run()
			{
				try {
					rlt.set(call.call());
				} catch (Exception e) {
					err.set(e);
				}
			}
		});
		if (err.get() != null) {
			throw err.get();
		}
		return rlt.get();
	}

	public static void edt(final Runnable run) throws Exception
	{
		SwingUtilities.invokeAndWait(run);
	}

	/**
	 * Polls the condition on the Swing thread for up to ms milliseconds.
	 */
	public static boolean waitFor(final BooleanSupplier cond, long ms) throws Exception
	{
		final long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (onEdt(() -> cond.getAsBoolean())) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * The first component under root, menus included, of the type that the test accepts.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(Container root, Class<T> type, Predicate<T> test)
	{
		final Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			if (type.isInstance(c) && test.test((T) c)) {
				return (T) c;
			}
			if (c instanceof Container) {
				final T t = find((Container) c, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Waits for a showing dialog that the test accepts; null when none comes.
	 */
	public static JDialog waitDialog(final Predicate<JDialog> test) throws Exception
	{
		final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
					found.set((JDialog) w);
					return true;
				}
			}
			return false;
		}, 5000);
		return found.get();
	}

	/**
	 * Answers the file chooser that shows next with file, or cancels it for null.
	 */
	public static void answerChooser(final File file) throws Exception
	{
		final JDialog dlg = waitDialog(d -> find(d, JFileChooser.class, c -> true) != null);
		final JFileChooser fc = find(dlg, JFileChooser.class, c -> true);
		edt(() -> {
			if (file == null) {
				fc.cancelSelection();
			} else {
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		});
	}

	/**
	 * Closes the message box that shows next and returns its message.
	 */
	public static String answerMessage() throws Exception
	{
		final JDialog dlg = waitDialog(d -> find(d, JOptionPane.class, c -> true) != null);
		final JOptionPane op = find(dlg, JOptionPane.class, c -> true);
		final String msg = String.valueOf(op.getMessage());
		edt(() -> op.setValue(JOptionPane.OK_OPTION));
		return msg;
	}

	/**
	 * The status of the last ThermoStatusEvent among the events, or null.
	 */
	public static ThermoStatusEvent.Status lastStatus(List<IEvent> events)
	{
		ThermoStatusEvent.Status s = null;
		for (IEvent e : events) {
			if (e instanceof ThermoStatusEvent) {
				s = ((ThermoStatusEvent) e).status;
			}
		}
		return s;
	}
}
