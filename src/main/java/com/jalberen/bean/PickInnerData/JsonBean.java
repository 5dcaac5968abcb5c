package com.jalberen.bean.PickInnerData;

/**
 * 省市选择器的 JSON 数据项（PickerViewManager.parseData 的解析目标）
 */
public class JsonBean {
}
