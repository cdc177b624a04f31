/*
 * Maps between a temperature slider and Kelvin values, and rotates points. Non-raw slider
 * positions split the slider range into 24 equal intervals, one for each gap in the 25-entry
 * Kelvin table, and are interpolated linearly inside an interval. The two convert methods undo
 * each other over that table, and raw files pass values through unchanged.
 */
package com.renvivel.perfectlib.ymk.utility;

import android.graphics.PointF;

public class MathUtility {

    /**
     * Maps input from the span input1..input2 onto output1..output2 by passing its distances to
     * both ends to interpolation.
     */
    public static float linearMapping(float input1, float input2, float output1, float output2, float input){
        float lf1 = input - input1;
        float lf2 = input2 - input;
        return MathUtility.interpolation(lf1,lf2,output1,output2);
    }

    private static final int[] KELVIN_STEPS = new int[]{2000, 2105, 2222, 2353, 2500, 2667, 2857, 3078, 3333, 3636, 4000, 4444, 5000, 5714, 6667, 8000, 10000, 11111, 12500, 14286, 16667, 20000, 25000, 33333, 50000};
    private static final int[] KELVIN_STEPS_ALT = {  2000, 2105, 2222, 2353, 2500, 2667, 2857, 3078, 3333, 3636, 4000, 4444, 5000, 5714, 6667, 8000, 10000, 11111, 12500, 14286, 16667, 20000, 25000, 33333, 50000 };
    public static final int[] JPG_TEMP_SLIDER_RANGE = new int[]{-100, 100};
    public static final int[] RAW_TEMP_SLIDER_RANGE = new int[]{2000, 50000};
    // Rotate the point (x, y) by the given angle in degrees
    public static void rotateMapping(double degree, float x, float y, PointF output){
        double rad = Math.toRadians(degree);
        double sinQ = Math.sin(rad);
        double cosQ = Math.cos(rad);
        output.x = (float)(x * cosQ - y * sinQ);
        output.y = (float)(x * sinQ + y * cosQ);
    }

    /**
     * Example with range {-100, 100}: the interval is 200/24, about 8.333. Slider -95 gives sValue
     * 5 and floor 0, so the result lies between 2000 and 2105 at 5/8.333 of the way, about 2063.
     */
    public static float convertSliderValueToTemperature(float sliderValue, boolean isRawLutFile, int[] current_kelvin_range){
        if(isRawLutFile){
            return sliderValue;
        }
        final int kelvinStepsLength = KELVIN_STEPS_ALT.length;
        final int kelvinSteps = kelvinStepsLength - 1;
        final int sliderRange = current_kelvin_range[1] - current_kelvin_range[0];
        float interval = sliderRange / (float)kelvinSteps;

        float sValue = sliderValue - current_kelvin_range[0];
        int floor = (int)Math.floor(sValue / interval);

        float floorF = floor * interval;
        float delta = sValue - floorF;

        // An exact grid point returns the table entry with no interpolation.
        if (delta == 0) {
            return KELVIN_STEPS_ALT[floor];
        } else {
            int upper = floor + 1;
            float floorK = KELVIN_STEPS_ALT[floor];
            float UpperK = KELVIN_STEPS_ALT[upper];
            float upperF = interval * upper;

            return linearMapping(floorF, upperF, floorK, UpperK, sValue);
        }
    }

    //linear mapping
    public static float interpolation(float delta1, float delta2, float outputV1, float outputV2){
        // Each zero check returns an end directly, which also avoids dividing by zero when both
        // distances are zero.
        if(delta1 == 0) {
            return outputV1;
        }
        if(delta2 == 0){
            return outputV2;
        }
        return (outputV1 + ((delta1/(delta1+delta2)) * (outputV2 - outputV1)));
    }

    /**
     * Reverses the slider conversion: 2063 K with range {-100, 100} falls between 2000 and 2105 at
     * index 1. That is 63/105 of one interval, about 5, and shifting by -100 gives -95.
     */
    public static float convertTemperatureToSliderValue(int temperature, boolean isRawLutFile, int[] current_kelvin_range){
        if(isRawLutFile){
            return temperature;
        }
        final int kelvinStepsLength = KELVIN_STEPS_ALT.length;
        final int kelvinSteps = kelvinStepsLength - 1;
        final int kelvinRange = current_kelvin_range[1] - current_kelvin_range[0];
        float interval = kelvinRange / (float)kelvinSteps;

        float t_delta2 = 0f;
        int index = 0;
        float floorT = 0;
        float upperT = 0;

        // Find the first step not below the temperature; past the last step, index ends at the array length
        for (; index<KELVIN_STEPS.length; index++) {
            upperT = KELVIN_STEPS[index];
            if(temperature <= upperT){
                floorT = KELVIN_STEPS[Math.max((index-1),0)];
                t_delta2 = upperT - temperature;

                break;
            }
        }
        // A temperature equal to a table entry returns its grid position directly.
        if(t_delta2 == 0) {
            return (index * interval) +  current_kelvin_range[0];
        }
        else {
            return linearMapping(floorT, upperT, (index - 1) * interval, index * interval, temperature) + current_kelvin_range[0];
        }
    }
}
