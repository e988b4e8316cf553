/*
 * Wraps one value, and its only constructor leaves error null.
 */
package app.zenvadex;

public class Result {
    public final Object value;
    public final Exception error;

    public Result(Object data) {
        this.value = data;
        error = null;
    }
}
