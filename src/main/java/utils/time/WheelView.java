package utils.time;

/**
 * 滚轮控件，滚轮监听中回传的类型
 */
public class WheelView {
}
