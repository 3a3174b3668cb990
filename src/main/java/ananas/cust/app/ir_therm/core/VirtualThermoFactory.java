/*
 * Provides a simulated thermometer that emits synthetic readings without any device. start
 * launches a thread running MyThermoRunn, which dispatches a connected status event, then a
 * ThermoResultEvent each time the sample interval has passed. The loop keeps going while
 * MyThermo.mRunn still refers to that runnable. stop clears mRunn and restart installs a new
 * runnable, so either makes the running loop end at its next check.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.Irth;
import ananas.cust.app.ir_therm.event.IEventDispatcher2;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;
import ananas.cust.app.ir_therm.event.ThermoStatusEvent;

public class VirtualThermoFactory implements IThermoFactory {

    @Override
    public IThermo newThermo(IContext context) {
        return new MyThermo(context);
    }

    private static class MyThermo implements IThermo {

        /**
         * The only link between the control calls and the worker thread; volatile so the loop sees
         * a change made on another thread.
         */
        private volatile Runnable mRunn;
        private ThermoResult mCurResult;
        /**
         * Set to 500 here and not reassigned in this class; run compares its value with elapsed
         * milliseconds.
         */
        private SampleRate mRate = new SampleRate(500);
        private final IEventDispatcher2 mEvtDisp;

        public MyThermo(IContext context) {
            mEvtDisp = context.getEventDispatcher();
        }

        public void start() {
            // Each call starts a new thread with a new runnable whose index count starts at 0; a
            // runnable started earlier stops at its next loop check.
            Runnable runn = new MyThermoRunn(this);
            mRunn = runn;
            (new Thread(runn)).start();
        }

        public void restart() {
            this.start();
        }

        public void stop() {
            mRunn = null;
        }

        public ThermoResult getCurrentResult() {
            return mCurResult;
        }

        @Override
        public void setSampleRate(SampleRate rate) {
        }

        @Override
        public void openHelpContent() {
            Irth.openHelpContent();
        }
    }

    private static class MyThermoRunn implements Runnable {

        private final MyThermo mCore;
        private int mIndexCount;

        public MyThermoRunn(MyThermo core) {
            mCore = core;
        }

        public void run() {
            this._dispStatusEvent(ThermoStatusEvent.status_connected);
            // last starts at 0, so the first pass emits at once. Checks run every 200 ms, so with
            // a rate of 500 readings land about 600 ms apart, on every third tick.
            long last = 0;
            while (this.equals(mCore.mRunn)) {
                final int rate = mCore.mRate.getValue();
                final long now = System.currentTimeMillis();
                if (rate <= (now - last)) {
                    this._dispEvent(now);
                    last = now;
                }
                this._safe_sleep(200);
            }
            // A runnable replaced by a later start leaves quietly; only a stop reports it.
            if (mCore.mRunn == null)
                this._dispStatusEvent(ThermoStatusEvent.status_disconnected);
        }

        private void _dispStatusEvent(ThermoStatusEvent.Status status) {
            try {
                ThermoStatusEvent event = new ThermoStatusEvent(this, status);
                this.mCore.mEvtDisp.dispatchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void _dispEvent(long now) {
            try {
                // Follows a sine wave with a 60000 ms period between -1100 and 100 degrees
                // Celsius; when now is a multiple of 60000 the sine is 0 and the value is -500.
                double val = now * 2 * Math.PI / 60000.0;
                val = Math.sin(val) * 600.0 - 500.0;

                // Indices count up from 0 for each runnable.
                final int index = mIndexCount++;
                final Timestamp time = new Timestamp(now);
                final Temperature temper = new TemperatureC(val);
                final DefaultThermoResult rlt = new DefaultThermoResult(index, time, temper);
                mCore.mCurResult = rlt;

                ThermoResultEvent event = new ThermoResultEvent(this, rlt);
                this.mCore.mEvtDisp.dispatchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * An interrupt is printed and the loop continues, so only a change to mRunn ends it.
         */
        private void _safe_sleep(int ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
