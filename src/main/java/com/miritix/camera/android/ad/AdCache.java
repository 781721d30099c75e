package com.miritix.camera.android.ad;

import com.zyt.mediation.NativerAdResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Native ads loaded ahead of time, by placement id, until a page shows them.
 */
public class AdCache {

    public static Map<String, NativerAdResponse> cache = new HashMap<>();
}
