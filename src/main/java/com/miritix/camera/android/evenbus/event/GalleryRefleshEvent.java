package com.miritix.camera.android.evenbus.event;

/**
 * EventBus event posted when a new picture is saved to the device, so an open gallery reloads.
 */
public class GalleryRefleshEvent {
}
