/*
 * Drives a modal dialog that collects recording settings: sample rate, temperature unit, and high
 * and low alarm thresholds. The constructor loads the layout from an XML resource, looks up
 * widgets by id, wires OK and Cancel, and fills both combos. doModal copies the public settings
 * object into the widgets, blocks until OK or Cancel hides the dialog, then copies the widgets
 * back. Callers read settings afterwards and use isok to tell OK from Cancel.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.SampleRate;
import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.lib.blueprint2.dom.IDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class StartRecDialogCtrl extends Bp2Ctrl {

	/**
	 * Holder shared with the caller; isok stays false unless OK closed the dialog. Null fields are
	 * replaced by defaults when shown.
	 */
	public static class Settings {
		boolean isok = false;
		SampleRate sampleRate;
		TemperatureUnit unit;
		Temperature highAlarm;
		Temperature lowAlarm;
	}

	public final Settings settings = new Settings();

	private final JDialog mDialog;
	private final JButton mBtnCancel;
	private final JButton mBtnOK;
	private final JTextField mTxtAlarmH;
	private final JTextField mTxtAlarmL;
	private final JComboBox mCombSampleRate;
	private final JComboBox mCombUnit;

	public StartRecDialogCtrl() {

		IDocument doc = this._loadXml();
		mDialog = (JDialog) doc.findTargetById("root");
		mBtnCancel = (JButton) doc.findTargetById("btn_cancel");
		mBtnOK = (JButton) doc.findTargetById("btn_ok");
		mTxtAlarmH = (JTextField) doc.findTargetById("text_high_alarm");
		mTxtAlarmL = (JTextField) doc.findTargetById("text_low_alarm");
		mCombUnit = (JComboBox) doc.findTargetById("combo_unit");
		mCombSampleRate = (JComboBox) doc.findTargetById("combo_sample_rate");

		mBtnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				StartRecDialogCtrl.this._onClickCancel();
			}
		});

		mBtnOK.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				StartRecDialogCtrl.this._onClickOK();
			}
		});

		// sample rate model
		DefaultComboBoxModel sampleRateModel = new DefaultComboBoxModel();
		// Sixty entries, SampleRate(1000) through SampleRate(60000), in steps of 1000.
		for (int i = 1; i <= 60; i++) {
			sampleRateModel.addElement(new SampleRate(i * 1000));
		}
		mCombSampleRate.setModel(sampleRateModel);

		// unit model
		DefaultComboBoxModel unitModel = new DefaultComboBoxModel();
		unitModel.addElement(TemperatureUnit.unit_c);
		unitModel.addElement(TemperatureUnit.unit_f);
		mCombUnit.setModel(unitModel);
	}

	protected void _onClickCancel() {
		this.settings.isok = false;
		mDialog.setVisible(false);
	}

	protected void _onClickOK() {
		this.settings.isok = true;
		mDialog.setVisible(false);
	}

	private IDocument _loadXml() {
		final String xml = "resource:///StartRecDialog.xml";
		IDocument doc = this.loadDocument(xml);
		return doc;
	}

	/**
	 * setModal(true) makes setVisible(true) block until a button handler hides the dialog.
	 * _uiToSettings then runs after Cancel as well, so the settings fields are overwritten either
	 * way and only isok records the outcome.
	 */
	public void doModal() {
		this._settingsToUI();
		mDialog.setResizable(false);
		mDialog.setModal(true);
		mDialog.setVisible(true);
		this._uiToSettings();
	}

	private void _uiToSettings() {
		Settings sett = this.settings;
		// Unparsable text becomes 0; for example, "abc" gives 0.0 in the selected unit.
		double al = this._safe_double_from_text(mTxtAlarmL.getText());
		double ah = this._safe_double_from_text(mTxtAlarmH.getText());
		TemperatureUnit unit = (TemperatureUnit) mCombUnit.getSelectedItem();
		sett.unit = unit;
		sett.sampleRate = (SampleRate) mCombSampleRate.getSelectedItem();
		// Values are taken as typed, in the chosen unit, with no conversion.
		sett.lowAlarm = unit.objectForValue(al);
		sett.highAlarm = unit.objectForValue(ah);
	}

	/**
	 * Any parse exception, including one from null or empty text, yields 0.
	 */
	private double _safe_double_from_text(String text) {

		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
		}
		return 0;
	}

	private void _settingsToUI() {

		final Settings sett = this.settings;
		TemperatureUnit unit = sett.unit;
		SampleRate rate = sett.sampleRate;
		Temperature ah = sett.highAlarm;
		Temperature al = sett.lowAlarm;

		// Defaults for a first show are unit_c, SampleRate(1000), a low alarm of 0.0 and a high
		// alarm of 40.0 in that unit.
		if (unit == null)
			unit = TemperatureUnit.unit_c;
		if (rate == null)
			rate = new SampleRate(1000);
		if (al == null)
			al = unit.objectForValue(0.0);
		if (ah == null)
			ah = unit.objectForValue(40.0);

		mCombSampleRate.setSelectedItem(rate);
		mCombUnit.setSelectedItem(unit);
		mTxtAlarmH.setText(ah.getValueString());
		mTxtAlarmL.setText(al.getValueString());
	}

	public JDialog getDialog() {
		return mDialog;
	}
}
