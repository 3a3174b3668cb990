/*
 * Holds one sub-document's samples in memory with statistics: the min and max items, the start and
 * end timestamps, and the average. append updates these step by step, and load recomputes them
 * from the file. save writes each sample list twice, once as an .xls copy and once through the
 * main document's IO factory. append announces each sample with info and data-update masks. The
 * cap is read from the settings once; isFull compares against it, but append adds samples
 * regardless.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.event.ModelChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultDataBuffer implements IDataBuffer {
	private final ISubDoc mSubDoc;
	private final List<ThermoResult> mItems;

	private boolean mIsModified;

	private ThermoResult mMax, mMin;

	private Timestamp mStartTime, mEndTime;

	private Temperature mAverage;
	/**
	 * This is the sum of sample values in mAverage's unit, kept with mAverageCount so append can
	 * extend the average without rescanning.
	 */
	private double mAverageSigma;
	private int mAverageCount;
	
	// cap

	private final int mCap;
	private final IContext mContext;
	public DefaultDataBuffer(IContext context, ISubDoc doc) {
		mAverageSigma = 0;
		mAverageCount = 0;
		mSubDoc = doc;
		mItems = new ArrayList<ThermoResult>();
		mContext = context;
		mCap = doc.getMainDocument().getSettings().getBufferCap();
	}

	@Override
	public File getFile() {
		return mSubDoc.getFile();
	}

	@Override
	public boolean save() {
		// Returns false without writing anything when the document is read-only or nothing
		// changed.
		if (getSubDocument().getMainDocument().isReadonly()) {
			return false;
		}
		if (!mIsModified) {
			return false;
		}
		File file = getFile();
		IDocumentIOFactory xls_factory = new DefaultXlsDocIOFactory();
		IDocumentIOFactory factory = getSubDocument().getMainDocument().getDocIOFactory();
		IDocumentIO io = factory.newIO();
		IDocumentIO xls_io = xls_factory.newIO();
		IDocumentIO.SubDocData sdd = new IDocumentIO.SubDocData();
		{
			sdd.sampleList = mItems;
			IDocSettings settings = getSubDocument().getMainDocument().getSettings();
			sdd.unit = settings.getUnit();
			sdd.alarmL = settings.getLowAlarm();
			sdd.alarmH = settings.getHighAlarm();
			sdd.sampleRate = settings.getSampleRate();
		}
		// write xls
		xls_io.save(new File(file.getAbsolutePath() + ".xls"), sdd);
		boolean rlt = io.save(file, sdd);
		if (rlt) {
			mIsModified = false;
		}
		return rlt;
	}

	@Override
	public boolean load() {
		List<ThermoResult> list;
		File file = getFile();
		IDocumentIOFactory factory = getSubDocument().getMainDocument().getDocIOFactory();
		IDocumentIO io = factory.newIO();
		IDocumentIO.SubDocData sdd = io.loadSub(file);
		// A null result means loading failed, and the buffer is left untouched.
		if (sdd == null) {
			return false;
		}
		mItems.clear();
		mItems.addAll(sdd.sampleList);
		TemperatureUnit unit = getSubDocument().getMainDocument().getSettings().getUnit();
		list = sdd.sampleList;
		// For an empty file the items are cleared, but the earlier statistics and the modified
		// flag stay as they were, and the method still reports success.
		if(list.size() > 0){
			ThermoResult item0 = list.get(0);
			ThermoResult max_item = item0, min_item = item0;
			double max;
			{
				// Every value is converted to the settings unit before comparing, so samples
				// stored in mixed units rank correctly.
				Temperature tempe = unit.convert(item0.getTemperature());
				max = tempe.getValue();
			}
			double min = max, sigma = 0;
			// The loop includes item0 again. This is harmless because the comparisons are strict,
			// and on a tie the first item seen is kept.
			for(ThermoResult item : list){
				Temperature tempe = unit.convert(item.getTemperature());
				double val = tempe.getValue();
				if(max < val){
					max = val;
					max_item = item;
				}
				if(min > val){
					min = val;
					min_item = item;
				}
				sigma += val;
			}
			// For 20, 25, 25 and 18, max is the first 25, min is 18, and the average is 88 / 4 =
			// 22.
			double average = sigma / list.size();
			mAverageCount = list.size();
			mAverageSigma = sigma;
			mAverage = unit.objectForValue(average);
			mMax = max_item;
			mMin = min_item;
			// The times come from the first and last samples in list order, whereas append tracks
			// the earliest and latest timestamps.
			mEndTime = list.get(list.size() - 1).getTimestamp();
			mStartTime = item0.getTimestamp();

			mIsModified = false;
			
			return true;
		}else{
			return true;
		}
	}

	@Override
	public boolean create() {
		return false;
	}

	@Override
	public boolean append(ThermoResult item) {
		mItems.add(item);
		_updateInfo(item);
		mIsModified = true;
		int mask = ModelChangedEvent.mask_info | ModelChangedEvent.mask_data_update;
		mContext.getEventDispatcher().dispatchEvent(new ModelChangedEvent(this, mask));
		return true;
	}

	private void _updateInfo(ThermoResult item){
		Temperature curAver = mAverage;
		Temperature tempe = item.getTemperature();
		Timestamp time = item.getTimestamp();
		TemperatureUnit unit;
		// On the first append after an empty start, the sample's own unit becomes the average's
		// unit. Later samples are converted to it, so the sum stays in one unit.
		if(curAver != null){
			unit = curAver.getUnit();
			tempe = unit.convert(tempe);
		}else{
			unit = tempe.getUnit();
		}
		// Out-of-order timestamps can widen the range but never shrink it.
		if(mStartTime == null){
			mStartTime = time;
		}else if(time.milliseconds() < mStartTime.milliseconds()){
			mStartTime = time;
		}
		
		if(mEndTime == null){
			mEndTime = time;
		}else if(time.milliseconds() > mEndTime.milliseconds()){
			mEndTime = time;
		}
		
		if(mMin == null){
			mMin = item;
		}else if(tempe.getValue() < unit.convert(mMin.getTemperature()).getValue()){
			mMin = item;
		}
		
		if(mMax == null){
			mMax = item;
		}else if(tempe.getValue() > unit.convert(mMax.getTemperature()).getValue()){
			mMax = item;
		}
		// After the load example above (sum 88, count 4), appending 32 gives 120 / 5 = 24.
		mAverageSigma += tempe.getValue();
		++mAverageCount;
		double value = mAverageSigma / mAverageCount;
		mAverage = unit.objectForValue(value);
	}
	
	@Override
	public int count() {
		return mItems.size();
	}

	@Override
	public ThermoResult get(int index) {
		return mItems.get(index);
	}

	@Override
	public ThermoResult last() {
		int sz = mItems.size();
		// Returns null on an empty buffer instead of throwing.
		if (sz <= 0) {
			return null;
		}
		return mItems.get(sz - 1);
	}

	@Override
	public Temperature average() {
		return mAverage;
	}

	@Override
	public ISubDoc getSubDocument() {
		return mSubDoc;
	}

	@Override
	public boolean isFull() {
		// A cap of zero or less makes the buffer count as full at once.
		if(mItems.size() >= mCap){
			return true;
		}
		return false;
	}

	@Override
	public void setModified(boolean modified) {
		mIsModified = modified;
	}

	@Override
	public boolean isModified() {
		return mIsModified;
	}

	@Override
	public Timestamp startTime() {
		return mStartTime;
	}

	@Override
	public Timestamp endTime() {
		return mEndTime;
	}

	@Override
	public ThermoResult max() {
		return mMax;
	}

	@Override
	public ThermoResult min() {
		return mMin;
	}

}
