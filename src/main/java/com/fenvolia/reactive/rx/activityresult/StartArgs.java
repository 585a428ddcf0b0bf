/*
 * Per-launch arguments: a request code, which ties a result back to its fragment, plus a tag and a
 * timeout set through chained setters that return this.
 */
package com.fenvolia.reactive.rx.activityresult;

public class StartArgs {
    /**
     * The 114 initializer is always overwritten by the only constructor.
     */
    private int requestCode = 114;

    public StartArgs(int requestCode){
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Object getTag() {
        return tag;
    }

    public StartArgs setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    private Object tag;

    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public StartArgs setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
