/*
 * A plain envelope whose data type T is chosen at each use.
 */
package quanozo.http.bean;

/**
 * The recognition server's answer: status 200 = done, message for the clerk, data the payload.
 */
public class AICommonData<T> {
    public int status;
    public String message;
    public T data;
}
