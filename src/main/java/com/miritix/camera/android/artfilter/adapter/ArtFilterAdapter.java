package com.miritix.camera.android.artfilter.adapter;

/**
 * The art filters, by name. The camera's art filter panel lists them in this order, and a
 * filter's position here is the one the preview is given.
 */
public class ArtFilterAdapter {

    public static String[] FILTER_NAMES = {
            "Sketch", "Cartoon", "Emboss", "Posterize", "Halftone", "Crosshatch"
    };
}
