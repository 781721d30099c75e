package com.miritix.camera.android.edit.base;

/**
 * Kind of a store resource. The code goes to the gallery as its resource type; the value is
 * what the camera's panels and results carry.
 */
public enum StickerType {
    NORMAL_STICKER(1, 0),
    AR_STICKER(2, 1),
    FILTER(3, 2);

    private final int code;
    private final int value;

    StickerType(int code, int value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }
}
