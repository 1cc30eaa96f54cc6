package com.lh.maschart;

/**
 * 坐标轴数据
 */
public class ChartData {
    public Axis xAxis = new Axis();
    public Axis yAxis = new Axis();

    /**
     * 纵轴: start 顶端, end 底端, step 为负; 横轴: start 左端, end 右端. count 为间隔数
     */
    public static class Axis {
        public float start, end, step;
        public int count;
        //刻度文字与刻度值, 各 count+1 个
        public String[] labels;
        public int[] tickValues;
        public int tickCount;
        //标签缩放(0或1不缩放)与格式(DecimalFormat)
        public float scale = 1;
        public String format;
    }
}
