/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib.model;

/**
 * Only the values are kept here; the real library builds from them the matrix that places a
 * hotspot in the scene.
 */
public class MDPosition {
    private float x;
    private float y;
    private float z;
    private float yaw;
    private float angleX;
    private float angleY;
    private float angleZ;

    public static MDPosition newInstance() {
        return new MDPosition();
    }

    public float getX() {
        return x;
    }

    public MDPosition setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public MDPosition setY(float y) {
        this.y = y;
        return this;
    }

    public MDPosition setZ(float z) {
        this.z = z;
        return this;
    }

    public MDPosition setYaw(float yaw) {
        this.yaw = yaw;
        return this;
    }

    public MDPosition setAngleX(float angleX) {
        this.angleX = angleX;
        return this;
    }

    public MDPosition setAngleY(float angleY) {
        this.angleY = angleY;
        return this;
    }

    public MDPosition setAngleZ(float angleZ) {
        this.angleZ = angleZ;
        return this;
    }
}
