package com.dalravik.transcribe.edit.entity;

/**
 * Posted on EventBus to tell other screens what happened.
 */
public final class MessageEvent {
    public static final int SOUND_RECORD_TURN = 1;
    public final int type;

    private MessageEvent(int type) {
        this.type = type;
    }

    /** A new recording was saved. */
    public static MessageEvent soundRecordTurnEvent() {
        return new MessageEvent(SOUND_RECORD_TURN);
    }
}
