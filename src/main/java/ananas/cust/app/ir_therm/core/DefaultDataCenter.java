/*
 * Central model of the thermometer app: it owns the thermometer, the colour style, the event
 * dispatcher, the active main document and the selected sub-document and buffer. It listens on its
 * own dispatcher. Model events with the data-reset flag push the document's sample rate to the
 * thermometer. Thermometer results are appended to the main document, followed by data-update and
 * data-reset events. Callers must install a document with setMainDoc rather than only opening it.
 * Colour-style preferences are read from and written to app.ini in the working directory through
 * the inner MyAppSettingsIO.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.Irth;
import ananas.cust.app.ir_therm.event.DefaultEventDispatcher;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventDispatcher2;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class DefaultDataCenter implements IDataCenter
{
    /**
     * Events fired here go to outside listeners and also back into _onEvent through the listener
     * registered in the constructor.
     */
    private final IEventDispatcher2 mEvtDisp = new DefaultEventDispatcher();
    private final IThermo mThermo ;
    private final IColorStyle mColorStyle;
    private IMainDoc mDoc;
    private ISubDoc mCurSubDoc;
    /**
     * Last sub-document seen by _checkLastSubDoc; it starts null, so the first check after a
     * successful append normally dispatches a reset.
     */
    private ISubDoc m_lastSubDoc;
    /**
     * Cached buffer for the current selection, rebuilt lazily by getCurrentBuffer when its
     * sub-document no longer matches.
     */
    private IDataBuffer mCurBuffer;
    /**
     * May be set to null through setUnit, in which case getUnit reloads it.
     */
    private TemperatureUnit mUnit = TemperatureUnit.unit_c;
    private Timezone mTimezone = Timezone.getLocalZone();
    
    public DefaultDataCenter(){
        // The thermometer is created before any event can fire, because _doDataReset calls mThermo
        // as soon as setMainDoc dispatches a data reset.
        this.mThermo= this._newThermo();
        this.mColorStyle = new DefaultColorStyle(this);
        
        // Registered before _setDefaultMainDoc so the reset, settings and info events fired by
        // setMainDoc already reach _onEvent.
        this.mEvtDisp.addListener(new IEventListener(){
            @Override
            public void onEvent(IEvent evt){
                _onEvent(evt);
            }
        });
        
        this._setDefaultMainDoc();
    }
    
    private void _setDefaultMainDoc()
    {
        final File wkdir = Irth.getWorkingDirectory();
        final File file = new File(wkdir,"nulldoc.txt");
        final IMainDoc doc = new DefaultMainDocument(this,file);
        // At least one sub-document is needed, since getLastSubDoc and getLastDataBuffer read the
        // last list element and fail on an empty list.
        doc.addSubDoc();
        // Read-only makes DefaultMainDocument.save return false, so swapping this placeholder out
        // or closing never writes nulldoc.txt.
        doc.setReadonly(true);
        this.setMainDoc(doc);
    }
    
    private void _onEvent(final IEvent event)
    {
        // Null events and event types other than these two are ignored.
        if(event==null)
            return;
        if(event instanceof ModelChangedEvent){
            ModelChangedEvent e = (ModelChangedEvent)event;
            _onModelEvent(e);
        }
        else if(event instanceof ThermoResultEvent){
            ThermoResultEvent tre = (ThermoResultEvent)event;
            _onThermoEvent(tre);
        }
    }
    
    private void _onModelEvent(ModelChangedEvent e)
    {
        // A mask with no bits set carries no change, so no flag test is made.
        if(e.mask==0){
            return;
        }
        // the data-reset bit (16) re-applies the document's sample rate to the thermometer
        if((e.mask & ModelChangedEvent.mask_data_reset)!=0){
            this._doDataReset();
        }
    }
    
    private void _doDataReset()
    {
        final IMainDoc md = this.mDoc;
        if(md==null)
            return;
        // The rate comes from the document installed at the time of the event, not from the
        // thermometer's current setting.
        final SampleRate rate = md.getSettings().getSampleRate();
        mThermo.setSampleRate(rate);
    }
    
    private IThermo _newThermo()
    {
        // The factory receives this data center as its context, so the thermometer can report
        // results back through it.
        IThermoFactory factory = new SafeThermoFactory();
        IThermo thermo = factory.newThermo(this);
        return thermo;
    }
    
    private void _onThermoEvent(ThermoResultEvent tre)
    {
        ThermoResult rlt = tre.result;
        IMainDoc mainDoc = this.mDoc;
        if(mainDoc==null){
            return;
        }
        // appendRecord returns false when recording is not started, is stopped or paused, or when
        // the sample arrives too soon; nothing is dispatched then.
        boolean append = mainDoc.appendRecord(rlt);
        if(append){
            this.getEventDispatcher().dispatchEvent(
                    new ModelChangedEvent(this,ModelChangedEvent.mask_data_update));
            // With auto-scroll on, the selection follows the live buffer. After the document rolls
            // over to a new sub-document, this moves the view to the new part, and
            // setCurrentSubDoc fires a data reset.
            if(mainDoc.getSettings().autoScroll()){
                ISubDoc currentSub = this.getCurrentSubDoc();
                IDataBuffer buf = mainDoc.getLastDataBuffer();
                ISubDoc bufferSub = null;
                if(buf!=null){
                   bufferSub = buf.getSubDocument(); 
                }
                if(currentSub!=bufferSub)
                    this.setCurrentSubDoc(bufferSub);
            }
            // Runs on every successful append, so a rollover is reported as a data reset even when
            // auto-scroll is off.
            this._checkLastSubDoc();
        }else{
            return;
        }
    }
    
    /**
     * Compares the document's last sub-document with the one remembered from the previous call and
     * dispatches a data reset only when they differ by reference.
     */
    private void _checkLastSubDoc(){
        ISubDoc lastSub = this.m_lastSubDoc;
        ISubDoc newLastSub = null;
        IMainDoc mdoc = this.getMainDoc();
        if(mdoc!=null){
            newLastSub = mdoc.getLastSubDoc();
        }
        if(lastSub!=newLastSub){
            this.m_lastSubDoc = newLastSub;
            this.getEventDispatcher().dispatchEvent(
                    new ModelChangedEvent(this,ModelChangedEvent.mask_data_reset));
        }
    }
    
    @Override
    public IThermo getThermo(){
        return this.mThermo;
    }
    
    @Override
    public IMainDoc getMainDoc(){
        return this.mDoc;
    }
    
    @Override
    public void setMainDoc(final IMainDoc newDoc){
        final IMainDoc oldDoc;
        // Only the swap of mDoc is locked; saving the old document and firing events happen
        // outside the lock.
        synchronized(this){
            oldDoc = this.mDoc;
            this.mDoc = newDoc;
        }
        if(oldDoc!=null){
            // The outgoing document is saved here; this is also how onClose persists the document.
            oldDoc.save();
        }
        if(newDoc!=null){
            final IDataBuffer buff = newDoc.getLastDataBuffer();
            // The selection starts on the sub-document of the document's live buffer, which is its
            // last part.
            setCurrentSubDoc(buff!=null ? buff.getSubDocument() : null);
            // The cached unit is replaced by the document's unit, so a unit chosen with setUnit
            // lasts only until the next document is installed.
            this.mUnit = newDoc.getSettings().getUnit();
            this.fireModelDataReset();
            this.fireModelSettingsChanged();
            this.fireModelInfoChanged();
        }
    }
    
    /**
     * Loads the document but does not install it; the caller passes the result to setMainDoc.
     */
    @Override
    public IMainDoc openDoc(final File file){
        final IMainDoc doc = new DefaultMainDocument(this,file);
        doc.load();
        return doc;
    }
    
    /**
     * create adds the first sub-document before save, so the new document never has an empty part
     * list.
     */
    @Override
    public IMainDoc newDoc(final File file){
        final IMainDoc doc = new DefaultMainDocument(this,file);
        doc.create();
        doc.save();
        return doc;
    }
    
    @Override
    public ISubDoc getCurrentSubDoc(){
        // An explicit selection wins; without one, the main document's last sub-document is used,
        // and null is returned only when there is no document.
        ISubDoc sub = this.mCurSubDoc;
        if(sub==null){
            final IMainDoc doc = this.mDoc;
            if(doc==null){
                return null;
            }
            sub = doc.getLastSubDoc();
        }
        return sub;
    }
    
    @Override
    public void setCurrentSubDoc(final ISubDoc doc){
        this.mCurSubDoc = doc;
        this.getEventDispatcher().dispatchEvent(
                new ModelChangedEvent(this,ModelChangedEvent.mask_data_reset));
    }

    /**
     * For the sub-document that owns the live last buffer, that same buffer is returned, so it
     * keeps receiving appends. For any other sub-document a fresh buffer is created, which
     * newBuffer loads before returning. Example: while recording into part 2, selecting part 0
     * gives a new loaded buffer, and selecting part 2 gives the live one.
     */
    @Override
    public IDataBuffer bufferForDoc(ISubDoc sd)
    {
        if(sd==null){
            return null;
        }
        final IMainDoc md = this.mDoc;
        if(md==null){
            return null;
        }
        final IDataBuffer buff = md.getLastDataBuffer();
        if(buff!=null && sd.equals(buff.getSubDocument()) ){
            return buff;
        }
        return sd.newBuffer();
    }
    
    @Override
    public IDataBuffer getCurrentBuffer(){
        IDataBuffer buff = this.mCurBuffer;
        // Checked against the selection or, without one, the fallback.
        if(buff!=null && buff.getSubDocument()!= this.getCurrentSubDoc()){
            buff=null;
        }
        if(buff==null){
            final ISubDoc sub = this.getCurrentSubDoc();
            buff = bufferForDoc(sub);
            // The cache is stored before dispatching, so a listener that calls getCurrentBuffer
            // gets this buffer rather than building another.
            this.mCurBuffer = buff;
            // The mask 65535 sets every one of the low sixteen bits, so any flag test within those
            // bits matches.
            ModelChangedEvent event = new ModelChangedEvent(this, 65535);
            this.mEvtDisp.dispatchEvent(event);
        }
        return buff;
    }
    
    @Override
    public IEventDispatcher2 getEventDispatcher(){
        return this.mEvtDisp;
    }
    
    /**
     * A null cached unit is refilled from the document settings, or Celsius when there is no
     * document, and stored again.
     */
    @Override
    public TemperatureUnit getUnit(){
        TemperatureUnit unit = this.mUnit;
        if(unit==null){
            final IMainDoc md = this.mDoc;
            if(md==null){
                this.mUnit = unit = TemperatureUnit.unit_c;
            }else{
                this.mUnit = unit = md.getSettings().getUnit();
            }
        }
        return unit;
    }
    
    @Override
    public Timezone getTimezone(){
        return this.mTimezone;
    }
    
    /**
     * Each fire method dispatches a single ModelChangedEvent carrying one mask bit; the data-reset
     * one also reaches _doDataReset through the data center's own listener.
     */
    @Override
    public void fireModelDataReset()
    {
        ModelChangedEvent event = new ModelChangedEvent(this, ModelChangedEvent.mask_data_reset);
        this.mEvtDisp.dispatchEvent(event);
    }
    
    @Override
    public void fireModelDataUpdate()
    {
        ModelChangedEvent event = new ModelChangedEvent(this, ModelChangedEvent.mask_data_update);
        this.mEvtDisp.dispatchEvent(event);
    }
    
    @Override
    public void fireModelSettingsChanged()
    {
        ModelChangedEvent event = new ModelChangedEvent(this, ModelChangedEvent.mask_settings);
        this.mEvtDisp.dispatchEvent(event);
    }
    
    @Override
    public void fireModelInfoChanged()
    {
        ModelChangedEvent event = new ModelChangedEvent(this, ModelChangedEvent.mask_info);
        this.mEvtDisp.dispatchEvent(event);
    }
    
    /**
     * Only the data center's unit changes; the document settings keep their own unit. A null
     * argument makes getUnit fall back on its next call.
     */
    @Override
    public void setUnit(final TemperatureUnit unit)
    {
        this.mUnit = unit;
        this.fireModelDataReset();
    }
    
    @Override
    public IColorStyle getColorStyle(){
        return this.mColorStyle;
    }

    /**
     * Any exception, including a failed write, is printed and reported as false.
     */
    @Override
    public boolean saveAppSettings()
    {
        try{
            MyAppSettingsIO  sett = new MyAppSettingsIO();
            return sett.save();
        }catch(final Exception e){
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Exceptions, such as a NumberFormatException from a missing or non-numeric colour key, are
     * printed and reported as false.
     */
    @Override
    public boolean loadAppSettings(){
        try{
            MyAppSettingsIO  sett = new MyAppSettingsIO();
            return sett.load();
        }catch(final Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inner class so that load and save reach the enclosing data center's colour style through
     * getColorStyle.
     */
    class MyAppSettingsIO
    {
        /**
         * These strings are the keys in app.ini; changing one makes values saved under the old key
         * unreadable.
         */
        final static String field_bg_color = "bgColor";
        final static String field_fg_color = "fgColor";
        final static String field_ah_color = "ahColor";
        final static String field_al_color = "alColor";
        final static String field_visible_cross = "visiblCross";
        final static String field_visible_grid_x = "visiblGridX";
        final static String field_visible_grid_y = "visiblGridY";

        private File _getAppSettingsFile(){
            final File f = new File( Irth.getWorkingDirectory(),"app.ini");
            return f;
        }
        
        public boolean load() throws IOException{
            final Properties prop = new Properties();
            // a missing settings file is not an error; the current style is kept
            if(__load(prop)){
                final IColorStyle cs = getColorStyle();
                // The setters run in order, so if a later colour key is missing,
                // Integer.parseInt(null) throws after the earlier colours have already been
                // applied.
                cs.setLineBgColor(_stringToColor(prop.getProperty(field_bg_color)) );
                cs.setLineFgColor(_stringToColor(prop.getProperty(field_fg_color)) );
                cs.setHighAlarmColor(_stringToColor(prop.getProperty(field_ah_color)) );
                cs.setLowAlarmColor(_stringToColor(prop.getProperty(field_al_color)) );
                cs.setVisibleGridX(_stringToBool(prop.getProperty(field_visible_grid_x)) );
                cs.setVisibleGridY(_stringToBool(prop.getProperty(field_visible_grid_y)) );
                cs.setVisibleCursorCross(this._stringToBool(prop.getProperty(field_visible_cross)) );
            }
            return true;
        }
        
        private boolean _stringToBool(final String value){
            // Case-insensitive yes, true or 1 give true; anything else, including a missing key
            // (null), gives false.
            if("yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value)){
                return true;
            }else{
                return false;
            }
        }
        
        private Color _stringToColor(final String value){
            // Reads the signed decimal written by _colorToString. new Color(int) ignores the top
            // byte, so every loaded colour is opaque.
            final int rgb = Integer.parseInt(value);
            final Color color = new Color(rgb);
            return color;
        }
        
        private boolean __load(Properties prop) throws IOException
        {
            final File file = this._getAppSettingsFile();
            // A missing file returns false without creating an empty one.
            if(!file.exists()){
                return false;
            }
            FileInputStream in = new FileInputStream(file);
            try{
                prop.load(in);
            }finally{
                in.close();
            }
            return true;
        }

        /**
         * Overwrites app.ini with the seven current colour-style values and returns true; write
         * failures surface as IOException.
         */
        public boolean save() throws IOException
        {
            final Properties prop = new Properties();
            final IColorStyle cs = getColorStyle();
            prop.setProperty(field_bg_color,this._colorToString(cs.getLineBgColor()));
            prop.setProperty(field_fg_color,this._colorToString(cs.getLineFgColor()));
            prop.setProperty(field_al_color,this._colorToString(cs.getLowAlarmColor()));
            prop.setProperty(field_ah_color,this._colorToString(cs.getHighAlarmColor()));
            prop.setProperty(field_visible_cross,_boolToString(cs.isVisibleCursorCross()));
            prop.setProperty(field_visible_grid_x,_boolToString(cs.isVisibleGridX()));
            prop.setProperty(field_visible_grid_y,_boolToString(cs.isVisibleGridY()));
            this._save(prop);
            return true;
        }
        
        private String _boolToString(final boolean flag){
            // Writes "true" or "false", which _stringToBool reads back.
            return ""+flag;
        }
        
        private String _colorToString(Color color){
            // getRGB puts the alpha in the top byte, so opaque colours give negative numbers:
            // Color.white becomes "-1", and new Color(-1) restores white.
            int rgb = color.getRGB();
            return ""+rgb;
        }
        
        private void _save( final Properties prop ) throws IOException
        {
            final File file = this._getAppSettingsFile();
            FileOutputStream out = new FileOutputStream(file);
            try{
                // Properties.store escapes the values and writes the header text as a comment line
                // above them.
                prop.store(out, "comments");
            }finally{
                out.close();
            }
        }
    }


    /**
     * Order matters: the document is saved by setMainDoc(null) before the thermometer stops, then
     * the app settings are saved. No events fire, because setMainDoc fires only for a non-null
     * document.
     */
    @Override
    public void onClose(){
        this.setMainDoc(null);
        this.getThermo().stop();
        this.saveAppSettings();
        // exit markers followed by a zero byte on stdout and stderr
        for(int i=4;i>0;i--)
            System.out.println("$EXIT$");
        System.out.write(0);
        System.out.flush();
        System.err.write(0);
        System.err.flush();
    }
}
