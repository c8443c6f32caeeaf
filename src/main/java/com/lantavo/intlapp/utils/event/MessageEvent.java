package com.lantavo.intlapp.utils.event;

/**
 * Event posted on the bus: message is the key that receivers compare ("msg_..."), data the
 * optional value sent with it.
 */
public class MessageEvent {

    private String message;

    private Object data;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, Object data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent{message=" + message + ", data=" + data + "}";
    }
}
