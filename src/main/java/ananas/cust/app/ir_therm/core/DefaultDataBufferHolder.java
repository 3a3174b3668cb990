/*
 * Holds the current data buffer. Replacing it saves the outgoing buffer first when autoSave was
 * set at construction.
 */
package ananas.cust.app.ir_therm.core;

public class DefaultDataBufferHolder implements IDataBufferHolder {
	private final boolean mAutoSave;
	private IDataBuffer mBuff;
	public  DefaultDataBufferHolder(boolean autoSave) {
		mAutoSave = autoSave;
	}
	@Override
	public void setCurrent(IDataBuffer buff){
		IDataBuffer old;
		// Only the swap is locked. The save runs outside the lock, and it also runs when the same
		// buffer is set again.
		synchronized(this){
			old = mBuff;
			mBuff = buff;
		}
		if(old != null){
			if(mAutoSave){
				old.save();
			}
		}
	}
	@Override
	public IDataBuffer getCurrent(){
		return mBuff;
	}
}
