package com.student.chatmodule.utils;

import java.util.Random;

public class RandomTool {
    private static final Random RANDOM = new Random();

    /** A random integer from min to max, both included. */
    public static int getRandomIntegers(int min, int max) {
        // Needs max >= min. For example, 3..5 calls nextInt(3) and yields 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
