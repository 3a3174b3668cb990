/*
 * Drives the chart part of the main window through its command strings and through synthetic mouse
 * and scroll-bar events, all on one frame that the class setup builds. The setup opens a new
 * writable recording with alarms at 40 °C and 0 °C and feeds six readings, 20 to 25 °C, one second
 * apart. Every test shares that static frame, model and input, and JUnit fixes no order among
 * them. So each test puts the zoom and the unit back the way it found them, and counts that
 * another test can change are read from the model.
 */
package ananas.cust.app.ir_therm.gui;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.core.IColorStyle;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IMainDoc;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.ShellThermoFactory;
import ananas.cust.app.ir_therm.core.TemperatureC;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.widget.LineView;
import ananas.cust.app.ir_therm.gui.widget.line.ILineLevel;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;
import ananas.cust.app.ir_therm.gui.widget.line.ITimeBarModel;
import ananas.cust.app.ir_therm.gui.widget.line.IValueBarModel;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.TableModelEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The chart's view commands and the unit change, on a recording of six readings.
 */
public class ChartViewTest
{
	@ClassRule
	public static final TemporaryFolder sTmp = new TemporaryFolder();
	/**
	 * Set as standard input in the setup. Each reading written to it reaches the open recording.
	 */
	static final FeedInput sIn = new FeedInput();
	static MainFrame sFrame;
	static IDataCenter sDc;
	static ILineModel sModel;
	/**
	 * Time of reading 0 in milliseconds. Reading i is stamped i seconds later.
	 */
	static final long t0 = 1797552855000L;

	private static void _reading(int index, double c)
	{
		// The six setup readings span t0 to t0 + 5000, the time range the zoom test expects after
		// a reset.
		sIn.reading(t0 + 1000 * index, c);
	}

	@BeforeClass
	public static void record() throws Exception
	{
		// Both the input and the factory class must be set before MainCtrl builds the frame, so
		// that the frame reads from this input.
		System.setIn(sIn);
		SafeThermoFactory.s_thermo_factory_class = ShellThermoFactory.class;
		sFrame = onEdt(() -> (MainFrame) new MainCtrl().getFrame());
		sDc = sFrame.getDataCenter();
		edt(() -> {
			sFrame.show();
			final IMainDoc md = sDc.newDoc(new File(sTmp.getRoot(), "c.irt"));
			md.setReadonly(false);
			// 40 °C and 0 °C turn into 104 °F and 32 °F in the unit test: 40 × 1.8 + 32 = 104.
			md.getSettings().setHighAlarm(new TemperatureC(40));
			md.getSettings().setLowAlarm(new TemperatureC(0));
			sDc.setMainDoc(md);
			md.start();
		});
		for (int i = 0; i < 6; i++) {
			// Values 20 to 25 °C. The maximum, 25 °C, shows as 77 °F after the unit change.
			_reading(i, 20 + i);
		}
		// Waits for the reading counter to show all six before the chart model is checked, since
		// the readings arrive asynchronously.
		assertTrue(waitFor(() -> sFrame.getDataNumber().getText().equals("6"), 5000));
		sModel = sFrame.getLineView().getModel();
		assertEquals(6, sModel.getLineLevelSet().countNode());
	}

	private static void _command(String cmd) throws Exception
	{
		// _processCommand must return true, meaning the frame recognised the command string.
		edt(() -> assertTrue(sFrame._processCommand(cmd)));
	}

	@Test
	public void zoomCommandsAndADragBoxRescaleTheChart() throws Exception
	{
		final ITimeBarModel tbar = sModel.getTimeBar();
		final IValueBarModel vbar = sModel.getValueBar();
		// After a reset the time scale is 1 and the value scale 0.8. Each zoom step doubles or
		// halves both, so 0.8 becomes 1.6 after one zoom in, and 0.4 after two zoom outs from
		// there.
		_command("view_zoom_cls");
		assertEquals(1.0, tbar.scale(), 0);
		assertEquals(0.8, vbar.scale(), 0);
		assertEquals(t0, tbar.timeMin());
		assertEquals(t0 + 5000, tbar.timeMax());
		_command("view_zoom_in");
		assertEquals(2.0, tbar.scale(), 0);
		assertEquals(1.6, vbar.scale(), 1e-12);
		_command("view_zoom_out");
		_command("view_zoom_out");
		assertEquals(0.5, tbar.scale(), 0);
		assertEquals(0.4, vbar.scale(), 1e-12);
		_command("view_zoom_cls");

		final LineView lv = sFrame.getLineView();
		// The mappings are read before dragging, because the drag zoom changes them. Because the
		// value axis is inverted, y = 180 gives the lower value v1 and y = 100 the higher value
		// v2.
		final long t1 = tbar.mapXtoTime(100), t2 = tbar.mapXtoTime(200);
		final double v1 = vbar.mapYtoValue(180), v2 = vbar.mapYtoValue(100);
		// This box is only 5 px wide, so it must leave the scale unchanged.
		_drag(lv, 100, 100, 105, 180);
		assertEquals("a box under 10 px is ignored", 1.0, tbar.scale(), 0);
		// The listener is attached only around the second drag, so only events caused by that drag
		// are collected.
		final List<IEvent> events = new CopyOnWriteArrayList<IEvent>();
		final IEventListener rulers = events::add;
		sModel.addListener(rulers);
		_drag(lv, 100, 100, 200, 180);
		sModel.removeListener(rulers);
		assertTrue("the rulers hear of the drag zoom", events.stream().anyMatch(
				e -> e instanceof ModelChangedEvent && ((ModelChangedEvent) e).mask == ModelChangedEvent.mask_data_update));
		// The new scale is the full 5000 ms span over the boxed span. The offset is the box start
		// over the room left. For example, a box 1000 ms after t0 and 2000 ms long gives scale 2.5
		// and offset 1000 / 3000.
		assertEquals(5000.0 / (t2 - t1), tbar.scale(), 1e-9);
		assertEquals((double) (t1 - t0) / (5000 - (t2 - t1)), tbar.offset(), 1e-9);
		final double range = vbar.valueMax() - vbar.valueMin();
		// The value axis follows the same rule, with the full value range in place of the 5000 ms
		// span.
		assertEquals(range / (v2 - v1), vbar.scale(), 1e-9);
		assertEquals((v1 - vbar.valueMin()) / (range - (v2 - v1)), vbar.offset(), 1e-9);
		_command("view_zoom_cls");
		// a box across the whole width keeps the time range in view
		_drag(lv, 0, 100, tbar.width(), 180);
		assertEquals(1.0, tbar.scale(), 1e-9);
		// The time at pixel 0 must stay t0, within 1 ms of rounding.
		assertEquals(t0, tbar.mapXtoTime(0), 1);
		_command("view_zoom_cls");
	}

	/**
	 * Sends press, drag and release with button 1 straight to the view, one after another on the
	 * event thread, so the zoom is done when edt returns.
	 */
	private static void _drag(LineView lv, int x1, int y1, int x2, int y2) throws Exception
	{
		edt(() -> {
			final long now = System.currentTimeMillis();
			lv.dispatchEvent(new MouseEvent(lv, MouseEvent.MOUSE_PRESSED, now, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
			lv.dispatchEvent(new MouseEvent(lv, MouseEvent.MOUSE_DRAGGED, now, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
			lv.dispatchEvent(new MouseEvent(lv, MouseEvent.MOUSE_RELEASED, now, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void scrollBarsMoveTheOffsets() throws Exception
	{
		// Each scroll test resets the zoom at its end, because the scroll bars leave offsets in
		// the shared model.
		edt(() -> sFrame.getLineScrollBarT().setValue(450));
		assertEquals(0.5 * 1.001, sModel.getTimeBar().offset(), 1e-9);
		edt(() -> sFrame.getLineScrollBarV().setValue(0));
		// Scroll value 0 is the top of the bar. Because the value axis grows upwards, the top
		// gives offset 1 rather than 0.
		assertEquals("the value axis is inverted", 1.0, sModel.getValueBar().offset(), 1e-9);
		_command("view_zoom_cls");
	}

	@Test
	public void gridAndCrossCommandsFlipTheStyleAndTheCheckMarks() throws Exception
	{
		final IColorStyle cs = sDc.getColorStyle();
		// Each row holds the command, the menu item that should mirror it, and the colour-style
		// flag it toggles.
		final Object[][] cases = { { "view_grid_x", sFrame.getMenuItemViewGridX(), (BooleanSupplier) cs::isVisibleGridX },
				{ "view_grid_y", sFrame.getMenuItemViewGridY(), (BooleanSupplier) cs::isVisibleGridY },
				{ "view_cursor_cross", sFrame.getMenuItemViewCross(), (BooleanSupplier) cs::isVisibleCursorCross } };
		for (Object[] c : cases) {
			final BooleanSupplier flag = (BooleanSupplier) c[2];
			final JCheckBoxMenuItem item = (JCheckBoxMenuItem) c[1];
			final boolean before = flag.getAsBoolean();
			_command((String) c[0]);
			assertEquals(!before, flag.getAsBoolean());
			assertEquals(!before, item.isSelected());
			// Running the command a second time restores the original flag, so the other tests see
			// the style they started with.
			_command((String) c[0]);
			assertEquals(before, item.isSelected());
		}
		// The chart model takes its grid flag from the colour style.
		assertEquals(cs.isVisibleGridX(), sModel.isGridVisibleX());
	}

	@Test
	public void changeUnitConvertsTheTableTheChartAndTheAlarms() throws Exception
	{
		// Column 2 holds the value text. Row 0 is the 20 °C reading.
		assertEquals("20.0", sFrame.getDataTable().getValueAt(0, 2));
		final List<TableModelEvent> events = new CopyOnWriteArrayList<TableModelEvent>();
		edt(() -> sFrame.getDataTable().getModel().addTableModelListener(events::add));
		_command("view_change_unit");
		assertEquals(TemperatureUnit.unit_f, sDc.getUnit());
		// 20 °C × 1.8 + 32 = 68 °F. The unit moves to its own column, 3.
		assertEquals("68.0", sFrame.getDataTable().getValueAt(0, 2));
		assertEquals("°F", sFrame.getDataTable().getValueAt(0, 3));
		assertEquals("104.0°F", sFrame.getHighAlarm().getText());
		assertEquals("32.0°F", sFrame.getLowAlarm().getText());
		// The maximum label starts with the value, so only the text before the first space is
		// compared.
		assertEquals("the summary follows", "77.0°F", sFrame.getMaxValue().getText().split(" ")[0]);
		assertEquals(68.0, sModel.getLineLevelSet().getNode(0).value0(), 1e-9);
		assertEquals(104.0, sModel.getHighAlarmValue(), 1e-9);
		assertEquals(TemperatureUnit.unit_f, sModel.getValueBar().wrapValue(1).getUnit());
		assertTrue(sFrame.getCurrentTempe().getText().endsWith("°F"));
		// An event with first row 0 and last row Integer.MAX_VALUE is what Swing's whole-table
		// "data changed" notice carries.
		assertTrue("the whole table is redrawn",
				events.stream().anyMatch(e -> e.getFirstRow() == 0 && e.getLastRow() == Integer.MAX_VALUE));
		// The unit is switched back to °C, which other tests expect.
		_command("view_change_unit");
		assertEquals("20.0", sFrame.getDataTable().getValueAt(0, 2));
	}

	@Test
	public void nodesAndViewRangesAreFoundByTime() throws Exception
	{
		// Two switches end in °C, whichever way the previous test left the model's conversions.
		_command("view_change_unit");
		_command("view_change_unit");
		// The nearest node is chosen: t0 + 3400 is closer to node 3 at t0 + 3000 than to node 4,
		// and t0 + 3600 is not. Times outside the recording give the first or last node.
		assertEquals("3", sModel.findNode(t0 + 3400).id());
		assertEquals("4", sModel.findNode(t0 + 3600).id());
		assertEquals("0", sModel.findNode(t0 - 99999).id());
		// Node count is six, or seven once the table test has fed its extra reading, so the last
		// id is computed from the count.
		final int n = sModel.getLineLevelSet().countNode();
		assertEquals("" + (n - 1), sModel.findNode(t0 + 99999).id());
		// the range reaches two nodes before its start and one after its end
		ILineLevel range = sModel.findViewRange(t0 + 2000, t0 + 3000, 100);
		assertEquals(5, range.countNode());
		assertEquals("0", range.getNode(0).id());
		assertEquals("4", range.getNode(4).id());
		assertNull(range.getNode(5));
		// more nodes than the limit: a coarser level, with half as many
		range = sModel.findViewRange(t0, t0 + 5000, 2);
		// (n + 1) / 2 rounds up: six nodes give 3, seven give 4.
		assertEquals((n + 1) / 2, sModel.getLineLevelSet().nextLevel().countNode());
		assertSame(sModel.getLineLevelSet().nextLevel().getNode(0), range.getNode(0));
	}

	@Test
	public void theTableAddsTheRowsOfNewReadings() throws Exception
	{
		final List<TableModelEvent> events = new CopyOnWriteArrayList<TableModelEvent>();
		edt(() -> sFrame.getDataTable().getModel().addTableModelListener(events::add));
		// Adds a seventh reading, index 6, that stays in the shared recording for any later test.
		_reading(6, 30);
		assertTrue(waitFor(() -> sFrame.getDataTable().getRowCount() == 7, 3000));
		assertTrue(events.stream().anyMatch(
				e -> e.getType() == TableModelEvent.INSERT && e.getFirstRow() == 6 && e.getLastRow() == 6));
		_command("view_zoom_cls");
	}
}
