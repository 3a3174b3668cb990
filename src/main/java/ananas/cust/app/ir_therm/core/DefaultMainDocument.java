/*
 * Recording document made of an ordered list of sub-documents plus settings and one live buffer
 * for the last sub-document. appendRecord accepts a result only while recording is started, not
 * stopped and not paused, and only if enough time has passed since the previous record. Accepted
 * results get a sequence index and the document's unit, and the document moves on to a new
 * sub-document when the live buffer is full. save and load exchange the sub-document file list and
 * settings through the text document IO. Change tracking compares the sub-document count with the
 * count at the last save or load.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DefaultMainDocument implements IMainDoc
{
    /**
     * A Vector, so single add, get and size calls are synchronized; the list must hold at least
     * one entry before getLastSubDoc or getLastDataBuffer is called.
     */
    private final List<ISubDoc> mSubDocList = new Vector<ISubDoc>();
    private final IDocSettings mSettings;
    private boolean mRecStart;
    private boolean mRecStop;
    private boolean mRecPause;
    private final IDataBufferHolder mLastBufferHolder;
    private final IDocumentIOFactory mDocIOFactory = new TheTextDocIOFactory();
    // sub-document count at the last save/load; -1 forces the modified state
    private int mSavedSubDocCount=0;
    private final File mFile;
    private int mSampleCount;
    private final IContext mContext;
    /**
     * Documents start read-only, and save refuses to write until setReadonly(false) is called.
     */
    private boolean mReadOnly=true;
    /**
     * Previous accepted record, used only for the sample-interval check.
     */
    private ThermoResult mLastRecord;
    
    public DefaultMainDocument(final IContext context, final File file)
    {
        this.mContext = context;
        this.mFile = file;
        this.mSettings = new DefaultSettings(context);
        this.mLastBufferHolder = new DefaultDataBufferHolder(true);
    }
    
    
    public File getFile(){
        return this.mFile;
    }
    
    
    public boolean save(){
        // A read-only document neither saves its buffer nor writes the main file.
        if(mReadOnly)
            return false;
        final IDataBuffer buff = this.getLastDataBuffer(); 
        if(buff!=null)
            buff.save();
        if(!this.isModified())
            return false;
        final File file = getFile();
        final IDocumentIO io = this.getDocIOFactory().newIO();
        final IDocumentIO.MainDocData data = new IDocumentIO.MainDocData();
        {
            final List<File> files = new ArrayList<File>();
            final List<ISubDoc> subDocs = this.mSubDocList;
            for(final ISubDoc sub : subDocs){
                files.add(sub.getFile());
            }
            // Only file paths and four settings are written; the readings themselves live in the
            // sub-document buffers.
            data.subDocList = files;
            data.mainDoc = this.getFile();
            final IDocSettings sett = this.getSettings();
            data.sampleRate = sett.getSampleRate();
            data.alarmH = sett.getHighAlarm();
            data.alarmL = sett.getLowAlarm();
            data.unit = sett.getUnit();
        }
        final boolean rlt = io.save(file, data);
        if(rlt){
            this.setModified(false);
        }
        return rlt;
    }
    
    
    public boolean load(){
        final IDocumentIO io = this.getDocIOFactory().newIO();
        final IDocumentIO.MainDocData data = io.loadMain(getFile());
        // On a failed read the existing sub-document list and settings are left untouched.
        if(data==null)
            return false;
        final List<ISubDoc> list = new java.util.Vector<ISubDoc>();
        final List<File> srcList = data.subDocList;
        for(final File file : srcList)
        {
            // Indices come from list.size(), so loaded parts are numbered 0, 1, 2... in file-list
            // order.
            final ISubDoc sub = new DefaultSubDocument(this.mContext,this,list.size(),file);
            list.add(sub);
        }
        this.mSubDocList.clear();
        this.mSubDocList.addAll(list);
        this.mSavedSubDocCount = list.size();
        {
            final IDocSettings sett = this.getSettings();
            // DefaultSettings setters ignore nulls, so a value missing from the file keeps its
            // current value.
            sett.setSampleRate( data.sampleRate );
            sett.setHighAlarm( data.alarmH );
            sett.setLowAlarm( data.alarmL );
            sett.setUnit( data.unit );
        }
        return true;
    }
    
    
    public IDocSettings getSettings(){
        return this.mSettings;
    }

    
    public boolean create(){
        this.addSubDoc();
        return true;
    }

    
    public void start(){
        this.mRecStart = true;
    }
    
    
    public void pause(){
        this.mRecPause = true;
    }
    
    
    public void resume(){
        this.mRecPause = false;
    }
    
    
    public void stop(){
        // Nothing in this class clears mRecStop, so once stopped, appendRecord rejects every later
        // result for this document.
        this.mRecStop = true;
        final IDataBuffer buff = this.getLastDataBuffer(); 
        if(buff!=null)
            buff.save();
    }
        
    
    public boolean appendRecord(ThermoResult result)
    {
        if(mRecStart==false || mRecStop || mRecPause ){
            return false;
        }
        final SampleRate rate = this.getSettings().getSampleRate();
        {
            long lastTime=0;
            long thisTime=result.getTimestamp().milliseconds();
            if(mLastRecord!=null){
                lastTime = mLastRecord.getTimestamp().milliseconds();
            }
            // drop samples arriving earlier than the sample interval (with 250 ms tolerance)
            if(lastTime<=thisTime && thisTime < lastTime + rate.getValue() - 250 ){
                return false;
            }
        }
        {
            TemperatureUnit unit = this.getSettings().getUnit();
            final Temperature temp = result.getTemperature();
            final Timestamp time = result.getTimestamp();
            // The index counts accepted records only, starts at 0 for each document object, and is
            // not restored by load.
            final int index = mSampleCount++;
            // The stored temperature is converted to the unit in the settings at the time of
            // recording.
            result = new DefaultThermoResult(index,time,unit.convert(temp));
        }
        IDataBuffer buffer = getLastDataBuffer();
        if(buffer!=null && buffer.isFull()){
            // A full buffer starts a new sub-document, whose buffer becomes the live one before
            // the append below; save then records the longer file list.
            this.addSubDoc();
            this.save();
        }
        buffer = getLastDataBuffer();
        buffer.append(result);
        mLastRecord = result;
        return true;
    }

    
    public IDataBuffer getLastDataBuffer(){
        IDataBuffer buff = this.mLastBufferHolder.getCurrent();
        if(buff==null){
            final ISubDoc sub = this.getLastSubDoc();
            // Lazily builds the buffer from the last sub-document when the holder is empty; an
            // empty sub-document list makes get(-1) throw.
            buff = sub.newBuffer();
            this.mLastBufferHolder.setCurrent(buff);
        }
        return buff;
    }
    
    
    public int countSubDoc(){
        return this.mSubDocList.size();
    }
    
    
    public ISubDoc getSubDoc( int index ){
        return this.mSubDocList.get(index);
    }
    
    
    public ISubDoc getLastSubDoc(){
        return this.mSubDocList.get(this.mSubDocList.size()-1);
    }
    
    
    public ISubDoc addSubDoc(){
        // The sub-document is constructed before it is added, so its index equals the previous
        // count.
        final ISubDoc sub = new DefaultSubDocument(this.mContext,this);
        this.mSubDocList.add(sub);
        this.mLastBufferHolder.setCurrent(sub.newBuffer());
        return sub;
    }


    public IDocumentIOFactory getDocIOFactory() {
        return this.mDocIOFactory;
    }


    public void setModified(boolean modified) {
        // Example: after loading three parts the saved count is 3, and addSubDoc raises the size
        // to 4, so isModified becomes true. Settings changes alone never mark the document
        // modified.
        this.mSavedSubDocCount = modified ? -1 : this.mSubDocList.size();
    }


    public boolean isModified(){
        if( this.mSavedSubDocCount != this.mSubDocList.size()){
            return true;
        }else{
            return false;
        }
    }


    public IDataBufferHolder lastBufferHolder(){
        return this.mLastBufferHolder;
    }


    @Override
    public void setReadonly(boolean readonly)
    {
        this.mReadOnly = readonly;
    }


    @Override
    public boolean isReadonly()
    {
        return this.mReadOnly;
    }
}
