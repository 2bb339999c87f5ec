/*
 * Subclasses Guava's TypeToken so that the full generic type HashMap<String, String> survives
 * erasure and can be passed to Gson as a Type.
 */
package com.selrezo.app.activities;

import com.google.common.reflect.TypeToken;

import java.util.HashMap;

class HashMapTypeToken extends TypeToken<HashMap<String, String>> {
    final NBChoosePropertyOnMap activity;

    HashMapTypeToken(NBChoosePropertyOnMap nbChoosePropertyOnMap) {
        super();
        activity = nbChoosePropertyOnMap;
    }
}
