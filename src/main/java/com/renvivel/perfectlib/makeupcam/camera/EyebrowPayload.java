/*
 * Immutable eyebrow shape values gathered by a builder: each setter stores one int and returns the
 * builder for chaining, and create copies all seven values into the final fields of a new payload.
 */
package com.renvivel.perfectlib.makeupcam.camera;

/**
 * The eyebrow's shape.
 */
public final class EyebrowPayload {
    public final int browCurvature;
    public final int browThickness;
    public final int browPositionX;
    public final int browPositionY;
    public final int browDefinition;
    /**
     * Head and tail locations are stored apart from positionX and positionY, and the builder
     * checks no range or relation among any of them.
     */
    public final int browHeadLocation;
    public final int browTailLocation;

    private EyebrowPayload(Builder builder) {
        this.browCurvature = builder.browCurvature;
        this.browThickness = builder.browThickness;
        this.browPositionX = builder.browPositionX;
        this.browPositionY = builder.browPositionY;
        this.browDefinition = builder.browDefinition;
        this.browHeadLocation = builder.browHeadLocation;
        this.browTailLocation = builder.browTailLocation;
    }

    /**
     * Every value starts at zero, so a value that is never set reaches the payload as 0.
     */
    public static final class Builder {
        private int browCurvature;
        private int browThickness;
        private int browPositionX;
        private int browPositionY;
        private int browDefinition;
        private int browHeadLocation;
        private int browTailLocation;

        public Builder browCurvature(int value) {
            this.browCurvature = value;
            return this;
        }

        public Builder browThickness(int value) {
            this.browThickness = value;
            return this;
        }

        public Builder browPositionX(int value) {
            this.browPositionX = value;
            return this;
        }

        public Builder browPositionY(int value) {
            this.browPositionY = value;
            return this;
        }

        public Builder browDefinition(int value) {
            this.browDefinition = value;
            return this;
        }

        public Builder browHeadLocation(int value) {
            this.browHeadLocation = value;
            return this;
        }

        public Builder browTailLocation(int value) {
            this.browTailLocation = value;
            return this;
        }

        /**
         * Each call yields a fresh payload from the current values, so changing the builder
         * afterwards does not affect payloads already created, and one builder can create several
         * payloads.
         */
        public EyebrowPayload create() {
            return new EyebrowPayload(this);
        }
    }
}
