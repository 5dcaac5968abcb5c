/*
 * Produces bounded random ints from one shared Random.
 */
package com.jalberen.utils;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * @return [min, max) 之间的随机整数
     */
    public static int getRandomForIntegerBounded(int min, int max) {
        // max must be greater than min, because nextInt needs a positive bound. For example, min 5
        // and max 8 give 5, 6 or 7.
        return min + RANDOM.nextInt(max - min);
    }
}
