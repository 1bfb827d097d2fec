package com.lorretec.ddxy;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later. The IRun starts at once; the first call of its onDone or onFail
 * settles the Promise and later calls are ignored.
 */
public class Promise {
    public interface IResFunc {
        void accept(Object value);
    }
    public interface IRun {
        void run(IResFunc onDone, IResFunc onFail);
    }

    private boolean mSettled = false;
    private boolean mRejected = false;
    private Object mValue;
    private List<IResFunc[]> mListeners = new ArrayList<>();

    public Promise(IRun run) {
        run.run(new IResFunc() {
            @Override
            public void accept(Object value) {
                settle(false, value);
            }
        }, new IResFunc() {
            @Override
            public void accept(Object value) {
                settle(true, value);
            }
        });
    }

    public static Promise Resolve(final Object value) {
        return new Promise(new IRun() {
            @Override
            public void run(IResFunc onDone, IResFunc onFail) {
                onDone.accept(value);
            }
        });
    }

    private void settle(boolean rejected, Object value) {
        if(mSettled) return;
        mSettled = true;
        mRejected = rejected;
        mValue = value;
        for(IResFunc[] listener : mListeners) {
            callBack(listener);
        }
        mListeners = null;
    }

    private void callBack(IResFunc[] listener) {
        IResFunc func = listener[mRejected ? 1 : 0];
        if(func != null) func.accept(mValue);
    }

    public Promise then(IResFunc onDone) {
        return then(onDone, null);
    }

    /**
     * Calls back once the Promise settles, at once when it already has.
     */
    public Promise then(IResFunc onDone, IResFunc onFail) {
        IResFunc[] listener = new IResFunc[]{onDone, onFail};
        if(mSettled) {
            callBack(listener);
        } else {
            mListeners.add(listener);
        }
        return this;
    }
}
