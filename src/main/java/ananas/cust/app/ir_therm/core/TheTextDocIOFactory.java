/*
 * Reads and writes the thermometer's main and sub documents as UTF-8 text files. Each file holds a
 * header line, then key:value property lines, a blank line, and one item per line, each ended with
 * CRLF. AbstractTextFile handles that layout, and the two subclasses map it to and from document
 * data. A main document lists sub-document paths as items and keeps sample rate, alarms and unit
 * as properties, while a sub document stores one sample per item as index, milliseconds, value and
 * unit. MyIO builds a fresh document object for each call, so calls share no state.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TheTextDocIOFactory implements IDocumentIOFactory {

    @Override
    public String getDefaultExtendsName() {
        return "txt";
    }

    @Override
    public IDocumentIO newIO() {
        return new MyIO();
    }

    private class MyIO implements IDocumentIO {

        /**
         * The returned data stays null when the file is missing or can't be read, because data is
         * only set after a successful parse; loadSub behaves the same way.
         */
        public MainDocData loadMain(File file) {
            MyMainDoc doc = new MyMainDoc();
            doc.data = null;
            doc.load(file);
            return doc.data;
        }

        public SubDocData loadSub(File file) {
            MySubDoc doc = new MySubDoc();
            doc.data = null;
            doc.load(file);
            return doc.data;
        }

        /**
         * Hands the caller's data to a fresh MyMainDoc and returns whether the write succeeded.
         */
        public boolean save(File file, MainDocData mdd) {
            MyMainDoc doc = new MyMainDoc();
            doc.data = mdd;
            return doc.save(file);
        }

        public boolean save(File file, SubDocData sdd) {
            MySubDoc doc = new MySubDoc();
            doc.data = sdd;
            return doc.save(file);
        }

    }

    /**
     * Maps main-document data to and from the text layout: items are sub-document paths relative
     * to the file's folder, and properties hold sample rate, alarms and unit.
     */
    private class MyMainDoc extends AbstractTextFile {

        IDocumentIO.MainDocData data;

        /**
         * Written at the start of the header line; load does not check it.
         */
        static final String header_prefix = "IRTTMD,";

        @Override
        public boolean load(File file) {
            boolean rlt = super.load(file);
            if (rlt == false) {
                return false;
            }

            // to MainDocData
            IDocumentIO.MainDocData mdd = new IDocumentIO.MainDocData();
            List<File> destList = new Vector<File>();

            // items -> data
            List<String> srcList = super.items;
            // dir is null when the file has no parent part, and File(null, s) then uses s alone.
            File dir = file.getParentFile();
            // Blank items are skipped, and leading slashes and backslashes are stripped so that an
            // entry like "/s1.txt" is still joined onto dir as a relative path.
            for (String s : srcList) {
                s = s.trim();
                if (s.length() > 0) {
                    while (s.startsWith("/") || s.startsWith("\\")) {
                        s = s.substring(1);
                    }
                    File f2 = new File(dir, s);
                    destList.add(f2);
                }
            }

            mdd.mainDoc = file;
            mdd.subDocList = destList;
            Map<String, String> prop = super.properties;
            // Values are untrimmed text from after the first colon, and a key absent from the file
            // passes null to its parse call.
            mdd.sampleRate = SampleRate.parse(prop.get("Sample-Rate"));
            mdd.alarmH = Temperature.parse(prop.get("Alarm-High"));
            mdd.alarmL = Temperature.parse(prop.get("Alarm-Low"));
            mdd.unit = TemperatureUnit.Factory.parse(prop.get("Temperature-Unit"));

            // data is set only here, after parsing, so a failed super.load leaves it null for
            // MyIO.
            this.data = mdd;
            return rlt;
        }

        @Override
        public boolean save(File file) {

            // data -> header , items , properties
            super.header = header_prefix + "IR Thermometer Text Main Document";
            // A new map replaces any earlier properties; each value is the object's toString,
            // which load later feeds back to the matching parse method.
            Map<String, String> map = new HashMap<String, String>();
            map.put("Version", "1.0");
            map.put("Sample-Rate", "" + data.sampleRate);
            map.put("Alarm-High", "" + data.alarmH);
            map.put("Alarm-Low", "" + data.alarmL);
            map.put("Temperature-Unit", "" + data.unit);
            super.properties = map;

            List<File> sdl = data.subDocList;
            List<String> list = new ArrayList<String>();
            // Each sub-document's path is made relative to the saved file's folder, the folder
            // load resolves it against. For example, "/data/run/r.irt" and "/data/run/s1.txt" give
            // "s1.txt", and "/data/run2/s1.txt" gives "../run2/s1.txt".
            final java.nio.file.Path base = file.getAbsoluteFile().getParentFile().toPath();
            for (File sd : sdl) {
                String path = base.relativize(sd.getAbsoluteFile().toPath()).toString();
                list.add(path);
            }
            super.items = list;

            boolean rlt = super.save(file);
            return rlt;
        }

    }

    /**
     * Property and field names used by the sub-document code; the main-document code spells the
     * same property keys as literals.
     */
    private class Keys {

        public static final String property_fields = "Fields";
        public static final String property_version = "Version";
        public static final String property_unit = "Temperature-Unit";
        public static final String property_alarm_low = "Alarm-Low";
        public static final String property_alarm_high = "Alarm-High";
        public static final String property_sample_rate = "Sample-Rate";

        public static final String field_index = "INDEX";
        public static final String field_timestamp = "TIMESTAMP";
        public static final String field_temperature = "TEMPERATURE";
        public static final String field_unit = "UNIT";

    }

    /**
     * Maps sub-document data to and from the text layout, one sample per item line in the column
     * order of sub_fields.
     */
    private class MySubDoc extends AbstractTextFile {

        /**
         * Reused by every _parseItemToFields call, so the returned list is overwritten by the next
         * call and must be read first.
         */
        private final List<String> mFieldsDataList = new ArrayList<String>();
        private final StringBuilder mFieldsDataBuffer = new StringBuilder();

        IDocumentIO.SubDocData data;

        /**
         * Saved as the Fields property; load ignores that property and reads columns by position 0
         * to 3.
         */
        static final String sub_fields = Keys.field_index + "," + Keys.field_timestamp + ","
                + Keys.field_temperature + "," + Keys.field_unit;

        static final String header_prefix = "IRTTSD,";

        @Override
        public boolean load(File file) {
            boolean rlt = super.load(file);
            if (rlt == false) {
                return false;
            }

            // to SubDocData
            List<String> src = super.items;
            IDocumentIO.SubDocData sdd = new IDocumentIO.SubDocData();
            List<ThermoResult> dest = new Vector<ThermoResult>();
            // A line with fewer than four fields, an empty line, or a non-numeric index, timestamp
            // or value throws out of this method instead of being skipped.
            for (String s : src) {
                ThermoResult item = this._parseItem(s);
                if (item != null) {
                    dest.add(item);
                }
            }
            sdd.sampleList = dest;
            this.data = sdd;
            return true;
        }

        /**
         * For example "3,1000,36.5,C" gives index 3, timestamp 1000 ms and 36.5 degrees Celsius;
         * fields after the fourth are ignored.
         */
        private ThermoResult _parseItem(String s) {
            List<String> f = this._parseItemToFields(s);
            int index = Integer.parseInt(f.get(0).trim());
            Timestamp time = this._parseTimestamp(f.get(1));
            Temperature temper = this._parseTemper(f.get(2), f.get(3));

            ThermoResult item = new DefaultThermoResult(index, time, temper);
            return item;
        }

        private Temperature _parseTemper(String value, String unit) {

            final double dv = Double.parseDouble(value.trim());
            // Any unit text containing an upper-case F selects Fahrenheit; everything else,
            // including an empty or unknown unit, falls back to Celsius.
            if (unit.contains("F")) {
                return new TemperatureF(dv);
            } else {
                return new TemperatureC(dv);
            }
        }

        private Timestamp _parseTimestamp(String string) {
            long lv = Long.parseLong(string.trim());
            return new Timestamp(lv);
        }

        /**
         * Splits on every comma with no quoting. Empty fields between commas are kept but a
         * trailing empty one is dropped: "a,,b" gives three fields, "a,b," gives two.
         */
        private List<String> _parseItemToFields(String s) {
            final StringBuilder sb = this.mFieldsDataBuffer;
            final List<String> list = this.mFieldsDataList;
            list.clear();
            sb.setLength(0);
            for (char ch : s.toCharArray()) {
                if (ch == ',') {
                    list.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(ch);
                }
            }
            if (sb.length() > 0) {
                list.add(sb.toString());
            }
            return list;
        }

        @Override
        public boolean save(File file) {

            // data -> header , items , properties
            super.header = header_prefix + "IR Thermometer Text Sub Document";
            // Only Version and Fields are written as properties; the item lines carry all sample
            // data.
            Map<String, String> map = new HashMap<String, String>();
            map.put("Version", "1.0");
            map.put("Fields", sub_fields);
            super.properties = map;

            List<ThermoResult> sl = data.sampleList;
            List<String> list = new ArrayList<String>();
            for (ThermoResult sample : sl) {
                long ms = sample.getTimestamp().milliseconds();
                int index = sample.getIndex();
                Temperature temp = sample.getTemperature();
                String val = temp.getValueString();
                String unit = temp.getUnit().toString();
                // Column order matches sub_fields and the positions _parseItem reads.
                String item = index + "," + ms + "," + val + "," + unit;
                list.add(item);
            }
            super.items = list;

            boolean rlt = super.save(file);
            return rlt;
        }
    }

    /**
     * Ends the header, each property, the blank separator and each item.
     */
    private static final String CRLF = "\r\n";

    /**
     * Holds the parsed form of a document file: the first line as header, key:value lines up to
     * the first blank line as properties, and every later line as items. Subclasses fill or read
     * these fields around their calls to load and save.
     */
    private class AbstractTextFile {

        String header;
        Map<String, String> properties;
        List<String> items;

        public boolean load(File file) {

            System.out.println("load from text file " + file);

            boolean rlt = false;
            InputStream in = null;
            try {
                if (!file.exists()) {
                    return false;
                }
                in = new FileInputStream(file);
                InputStreamReader rdr = new InputStreamReader(in, "UTF-8");

                // Reading
                Map<String, String> map = new HashMap<String, String>();
                List<String> list = new ArrayList<String>();
                StringBuilder sb = new StringBuilder();
                int iline = 0;
                // CR and LF are counted separately, and a line ends only when the larger count
                // grows. In CRLF the CR raises its count from 0 to 1 and ends the line, then the
                // LF only brings its own count to 1 and is ignored, so CRLF, LF alone and CR alone
                // each give one break.
                int cnt0d = 0, cnt0a = 0;
                boolean inbody = false;
                // Characters after the last line break stay in sb and are never stored, so the
                // final item needs a trailing break, which save always writes.
                for (;;) {
                    boolean lineEnd = false;
                    final int ch = rdr.read();
                    if (ch < 0) {
                        break;
                    }
                    if (ch == '\r') {
                        lineEnd = true;
                        cnt0d++;
                    } else if (ch == '\n') {
                        lineEnd = true;
                        cnt0a++;
                    } else {
                        sb.append((char) ch);
                    }

                    if (lineEnd) {
                        int il = Math.max(cnt0a, cnt0d);
                        if (il != iline) {
                            final int l = iline;
                            iline = il;
                            String line = sb.toString();
                            sb.setLength(0);
                            if (inbody) {
                                list.add(line);
                                continue;
                            }
                            // l is the number of breaks before this line, so 0 marks the first
                            // line.
                            if ((l == 0)) {
                                // this.header ...
                                this.header = line;
                                continue;
                            }
                            // The first empty line after the header switches to the body; later
                            // empty lines are kept as items.
                            if (line.isEmpty()) {
                                inbody = true;
                                continue;
                            }
                            // Split at the first colon only, so values may contain colons; lines
                            // without a colon are dropped, and a repeated key keeps its last
                            // value.
                            final int n = line.indexOf(':');
                            if (n >= 0) {
                                // this.properties ...
                                String key = line.substring(0, n);
                                String val = line.substring(n + 1);
                                map.put(key, val);
                            }
                        }
                    }
                }

                // Fields are replaced only after the whole file is read, so a failure part way
                // leaves the earlier values in place.
                this.items = list;
                this.properties = map;

                rlt = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (Exception e) {
            }
            return rlt;
        }

        public boolean save(File file) {

            System.out.println("save to text file " + file);

            boolean rlt = false;
            OutputStream os = null;

            try {
                // Missing parent folders are created first; an existing file is truncated when the
                // FileOutputStream opens it.
                if (!file.exists()) {
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    file.createNewFile();
                }
                os = new FileOutputStream(file);
                OutputStreamWriter wtr = new OutputStreamWriter(os, "UTF-8");

                // First - header
                wtr.write(this.header + CRLF);

                // properties
                Map<String, String> map = this.properties;
                // Properties come out in HashMap order, which load doesn't rely on. The blank line
                // after them is written even with no properties, because load needs it to start
                // reading items.
                if (map != null) {
                    Set<String> keys = map.keySet();
                    for (String key : keys) {
                        String val = map.get(key);
                        wtr.write(key + ":" + val + CRLF);
                    }
                }
                wtr.write(CRLF);

                // items
                List<String> list = this.items;
                for (String item : list) {
                    wtr.write(item + CRLF);
                }
                // The writer's buffered characters must reach the stream before the stream is
                // flushed and closed.
                wtr.flush();
                os.flush();
                rlt = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (Exception e) {
            }
            return rlt;
        }
    }

}
