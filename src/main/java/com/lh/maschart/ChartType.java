/*
 * Integer constants shared by the chart code: axis styles that fix the horizontal step count in
 * ChartUtils.calcStepCount, the curved line style, and the bar draw mode.
 */
package com.lh.maschart;

/**
 * 图表类型常量
 */
public class ChartType {
    //横轴样式: 日(24小时)、周、月、年、原值
    public static final class AxisType {
        public static final int DAY = 1;
        public static final int WEEK = 2;
        public static final int MONTH = 3;
        public static final int YEAR = 4;
        /**
         * The only style whose step count follows the number of labels instead of a fixed calendar
         * count.
         */
        public static final int VALUE = 5;
    }

    //折线样式: 曲线(默认折线)
    public static final class BKLineType {
        public static final int Curvedline = 1;
    }

    //数据绘制方式
    public static final class DrawType {
        public static final int BAR = 1;
    }
}
