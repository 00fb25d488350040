/*
 * Rounds a level value half up to one decimal; getLeve then multiplies by ten for the progress
 * bar, so 0.46 becomes 0.5 and then 5.
 */
package com.example.langzhong.action.utils;

import java.math.BigDecimal;

/**
 * 等级升级工具类
 */
public class LeveUpUtis {
    /**
     * 获取升级等级进度条的百分比
     * @param leve
     * @return
     */
    public static int getLeve(double leve){
        // new BigDecimal(double) keeps the exact binary value, so 0.15 rounds to 0.1.
        BigDecimal   bd   =   new BigDecimal(leve);
        double ret=bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        String data=String.valueOf(ret*10);
        return new Double( Double.parseDouble(data)).intValue();
    }

    /**
     * 获取开始等级
     * @param leve
     * @return
     */
    public static double getStartLeve(double leve){
        BigDecimal   bd   =   new BigDecimal(leve);
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
