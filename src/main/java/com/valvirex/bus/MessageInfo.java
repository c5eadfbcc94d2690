/*
 * An immutable message: each obtain call builds a new instance, with any argument it doesn't take
 * set to 0 and obj set to null. Receivers tell messages apart by type alone and must know which
 * arguments that type fills. For example, CallManager reads arg1 and arg2 of 3095 and obj of 3000.
 */
package com.valvirex.bus;

/**
 * One message on the bus: its type, two int arguments and an object.
 */
public class MessageInfo {
    private final int type;
    private final int arg1;
    private final int arg2;
    private final Object obj;

    private MessageInfo(int type, int arg1, int arg2, Object obj) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }

    public static MessageInfo obtain(int type) {
        return new MessageInfo(type, 0, 0, null);
    }

    public static MessageInfo obtain(int type, Object obj) {
        return new MessageInfo(type, 0, 0, obj);
    }

    public static MessageInfo obtain(int type, int arg1) {
        return new MessageInfo(type, arg1, 0, null);
    }

    public static MessageInfo obtain(int type, int arg1, Object obj) {
        return new MessageInfo(type, arg1, 0, obj);
    }

    public static MessageInfo obtain(int type, int arg1, int arg2, Object obj) {
        return new MessageInfo(type, arg1, arg2, obj);
    }

    public int getType() {
        return type;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        // obj is printed through its own toString, so a value holding a password must mask it
        // there, as OutGoingCallInfo does.
        return "MessageInfo{type=" + type + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + '}';
    }
}
