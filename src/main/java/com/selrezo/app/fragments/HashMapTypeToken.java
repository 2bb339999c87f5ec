/*
 * Subclasses Guava's TypeToken so that getType() returns HashMap<String,String> with its type
 * arguments, which Gson needs to deserialize a JSON object into a string map.
 */
package com.selrezo.app.fragments;

import com.google.common.reflect.TypeToken;

import java.util.HashMap;

class HashMapTypeToken extends TypeToken<HashMap<String,String>> {
    final PostLocalityFragment fragment;

    HashMapTypeToken(final PostLocalityFragment postLocalityFragment) {
        super();
        fragment = postLocalityFragment;

    }
}
