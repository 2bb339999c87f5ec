/*
 * Wraps a single interaction count, which can be given through a constructor or through the
 * setter.
 */
package com.selrezo.app.models;

public class Interaction {


    /**
     * The no-argument form leaves the count at 0.
     */
    public Interaction() { }

    private int interactionCount;

    public int getInteractionCount() {
        return interactionCount;
    }

    public void setInteractionCount(int interactionCount) {
        this.interactionCount = interactionCount;
    }

    public Interaction(int interactionCount) {
        this.interactionCount = interactionCount;
    }

    @Override
    public String toString() {
        return "Interaction{" +
                "interactionCount=" + interactionCount +
                '}';
    }
}
