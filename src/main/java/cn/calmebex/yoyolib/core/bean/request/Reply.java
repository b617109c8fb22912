/*
 * An immutable carrier of a ReplyCode, a message and typed data, used both as a call's return
 * value and as a callback's argument.
 */
package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: The result of an SDK call or event: a code, a message and the call's data
 * CN: SDK 调用及回调的结果
 */
public class Reply<T> {
    private final ReplyCode code;
    private final String msg;
    private final T data;

    public Reply(ReplyCode code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public ReplyCode getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the code's enum name, so a Success reply starts with Reply{code=Success, which
        // RunExample matches by prefix.
        return "Reply{code=" + code.name() + ", msg=" + msg + ", data=" + data + "}";
    }
}
