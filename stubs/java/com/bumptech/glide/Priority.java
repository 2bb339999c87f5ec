/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide;

/** Order in which queued loads are started. */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
