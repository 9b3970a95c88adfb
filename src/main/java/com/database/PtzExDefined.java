package com.database;

public class PtzExDefined {

    // cmd_id 云台方向控制id: 1右, 2上, 3下, 4左
    public static final int RIGHT = 1;
    /**
     * Opposites sum to 5: up 2 and down 3, right 1 and left 4.
     */
    public static final int UP = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;
}
