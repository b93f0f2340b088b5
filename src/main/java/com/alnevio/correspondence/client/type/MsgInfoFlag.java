package com.alnevio.correspondence.client.type;

/**
 * Meaning of MsgInfo.msgFlags.
 */
public enum MsgInfoFlag {
    MSG_REPLY(1);

    private final int value;

    MsgInfoFlag(int value) {
        this.value = value;
    }

    /** The flag with this value, or null. */
    public static MsgInfoFlag createMsgInfoFlag(int value) {
        for (MsgInfoFlag flag : values()) {
            if (flag.value == value) {
                return flag;
            }
        }
        return null;
    }
}
