/*
 * Returns a pseudo-random int from min up to max, exclusive; needs max > min.
 */
package com.brinenia.padovaurbspicta.ACCESSORI;

import java.util.Random;

public class Accessori {

    public static int getRandom(int min, int max) {
        return new Random().nextInt(max - min) + min;
    }
}
