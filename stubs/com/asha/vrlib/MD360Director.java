/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib;

public class MD360Director {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public MD360Director build() {
            return new MD360Director();
        }
    }
}
