/*
 * Holds one part of a main document, identified by its position and a data file. The first
 * constructor derives both from the main document's current sub-document count and file path. The
 * second takes them explicitly, as load does. save, load and create do nothing and report false.
 * newBuffer gives a new buffer that has already been loaded from this part.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;

public class DefaultSubDocument implements ISubDoc {
    private final IMainDoc mMainDoc;
    private final int mSubIndex;
    private boolean mIsModified;
    private final File mFile;
    private final IContext mContext;

    public DefaultSubDocument(final IContext context, IMainDoc mainDoc) {
        this.mContext = context;
        this.mMainDoc = mainDoc;
        // The count is read before the main document adds this part, so the first part gets index
        // 0.
        this.mSubIndex = mainDoc.countSubDoc();
        final String baseDir = mainDoc.getFile().getAbsolutePath();
        final String extName = mainDoc.getDocIOFactory().getDefaultExtendsName();
        // Example: for a main file at /d/run.txt with extension name txt, part 0 is stored at
        // /d/run.txt.files/part0.txt.
        this.mFile = new File(baseDir + ".files/part" + this.mSubIndex + "." + extName);
    }

    public DefaultSubDocument(final IContext context, IMainDoc mainDoc, final int index, final File file) {
        this.mContext = context;
        this.mMainDoc = mainDoc;
        this.mSubIndex = index;
        this.mFile = file;
    }

    public File getFile() {
        return this.mFile;
    }

    public boolean save() {
        return false;
    }

    public boolean load() {
        return false;
    }

    public IMainDoc getMainDocument() {
        return this.mMainDoc;
    }

    public boolean create() {
        return false;
    }

    public IDataBuffer newBuffer() {
        // Each call builds and loads a separate buffer; only the main document's holder keeps one
        // as the live buffer.
        final IDataBuffer buff = new DefaultDataBuffer(this.mContext, this);
        buff.load();
        return buff;
    }

    public void setModified(boolean modified) {
        this.mIsModified = modified;
    }

    public boolean isModified() {
        return this.mIsModified;
    }
}
