// Stand-in for the map renderer's gesture kinds; Tap is a tap.
package org.oscim.event;

public class Gesture {
    public static class Tap extends Gesture {
    }
}
