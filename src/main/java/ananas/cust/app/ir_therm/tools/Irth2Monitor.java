/*
 * Shows lines read from standard input in a Swing list window and copies the raw bytes to a log
 * file. main schedules run() on the Swing event thread; run() builds the frame and list model and
 * only then starts a background thread that runs doInputLoop. That loop sends each completed line
 * to output(), which posts itself back to the event thread through MyOnLineRx, records that thread
 * as mUIThread, and wraps the text into 80-character rows. Closing the window sets mIsExit and
 * prints a marker line to standard output.
 */
package ananas.cust.app.ir_therm.tools;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class Irth2Monitor implements Runnable {


    public static void main(String[] args) {
        final Irth2Monitor runn = new Irth2Monitor();
        SwingUtilities.invokeLater(runn);
    }




    /**
     * Assigned in run() before the input thread starts, and only touched from the event thread
     * after that.
     */
    private DefaultListModel mListModel;

    /**
     * Stays null until the first MyOnLineRx runs on the event thread, so until then every output()
     * call gets posted.
     */
    private Thread mUIThread;

    /**
     * Set from the window listener and read by the input loop only after a byte arrives, so a
     * blocked read keeps the loop waiting.
     */
    private boolean mIsExit;

    private void startListenInput() {
        final Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                Irth2Monitor.this.doInputLoop();
            }
        });
        thd.start();
    }

    private void output(String text) {

        Thread thdCurr = Thread.currentThread();
        Thread thdUI = mUIThread;
        // Calls from any other thread, including the first call on the event thread before
        // mUIThread is set, are re-posted to the event thread.
        if (!thdCurr.equals(thdUI)) {
            final MyOnLineRx runn = new MyOnLineRx(text);
            runn.call();
            return;
        }

        List<String> list = new ArrayList<String>();
        int limit = 80;
        // The text is cut into chunks of up to 80 characters, so 170 characters give rows of 80,
        // 80 and 10. Empty text adds no row.
        while (text.length() > 0) {
            if (text.length() > limit) {
                list.add(text.substring(0, limit));
                text = text.substring(limit);
            } else {
                list.add(text);
                text = "";
            }
        }

        int row = 0;
        for (String s : list) {
            // Only the first row appears flush; continuation rows are indented by four spaces.
            if (row++ == 0) {
                mListModel.addElement(s);
            } else {
                mListModel.addElement("    " + s);
            }
        }

    }

    class MyOnLineRx implements Runnable {

        private final String mLine;

        public MyOnLineRx(String str) {
            this.mLine = str;
        }

        public void call() {
            SwingUtilities.invokeLater(this);
        }

        @Override
        public void run() {
            // Recording the event thread here lets the output() call below pass the thread check
            // and append the rows.
            mUIThread = Thread.currentThread();
            output(this.mLine);
        }
    }

    protected void doInputLoop() {
        try {
            final File log = this._getLogOutput();
            log.getParentFile().mkdirs();
            log.createNewFile();
            // A new file is created for each run, and it receives every raw byte, including the
            // line breaks.
            final OutputStream out = new FileOutputStream(log);
            output("log to file " + log);
            final int lenLimit = 1024;
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            final InputStream in = System.in;
            for (int b = in.read(); b >= 0; b = in.read()) {
                if (mIsExit) {
                    break;
                }

                out.write(b);

                // Either CR or LF ends a line, so "\r\n" produces an extra empty line, which
                // output() turns into no rows.
                if (b == '\n' || b == '\r') {
                    // The collected bytes are decoded as UTF-8, so a multi-byte character cut off
                    // by the length cap may decode as a replacement character.
                    final String str = new String(baos.toByteArray(), "UTF-8");
                    baos.reset();
                    output(str);
                    out.flush();
                } else {

                    // The line buffer keeps the first 1024 bytes; at exactly 1024 the marker
                    // "[...]" is appended, which brings the size to 1029, and every later byte on
                    // that line is dropped.
                    int len = baos.size();
                    if (len < lenLimit) {
                        baos.write(b);
                    } else if (len == lenLimit) {
                        baos.write(("[...]").getBytes());
                    }
                }

            }

            // This is reached at end of input or when the exit flag is seen after a read.
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File _getLogOutput() {
        final File dir = this.getWorkingDir();
        // The current time in milliseconds makes the file name distinct between runs.
        final File file = new File(dir, "logs/log-" + System.currentTimeMillis() + ".txt");
        return file;
    }

    private File getWorkingDir() {
        try {
            // The working directory is the parent of the location the class was loaded from, with
            // "/tmp/" used if that location is not a valid URI.
            URL url = getClass().getProtectionDomain().getCodeSource().getLocation();
            URI uri = url.toURI();
            File dir = new File(uri);
            return dir.getParentFile();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return new File("/tmp/");
        }
    }

    @Override
    public void run() {


        JFrame frame = new JFrame();
        frame.setBounds(0, 0, 200, 200);
        // The title is the object's toString() text.
        frame.setTitle("" + this);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        frame.addWindowListener(this.getWindowListener());

        JScrollPane sp = new JScrollPane();
        JList list = new JList();

        DefaultListModel model = new DefaultListModel();

        list.setModel(model);

        mListModel = model;

        sp.setViewportView(list);

        frame.add(sp);

        frame.setVisible(true);

        // The input thread starts only after mListModel is assigned, so rows posted to the event
        // thread always find a model.
        this.startListenInput();

    }

    private WindowListener getWindowListener() {
        return new WindowListener() {

            private final String mExitCmd = "$EXIT$";

            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
                this.doClose();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                this.doClose();
            }

            // doClose runs on both windowClosing and windowClosed, so the exit flag is set and the
            // marker printed four times per call, possibly twice.
            private void doClose() {
                mIsExit = true;
                System.out.println(mExitCmd);
                System.out.println(mExitCmd);
                System.out.println(mExitCmd);
                System.out.println(mExitCmd);
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }
        };
    }

}
