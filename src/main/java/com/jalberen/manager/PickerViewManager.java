/*
 * Shows bottom picker views built with the PickerView library: a date picker and one- and
 * two-column option pickers. Each uses a custom layout whose own finish and cancel controls call
 * returnData and dismiss, and any selection goes to the caller's PickerViewCallBack. The singleton
 * keeps the last built pickers in two fields, and those controls read the field when clicked, so
 * building a new picker of the same kind changes which picker an older one's buttons act on.
 * parseData is a separate helper that turns a JSON array string into JsonBean objects with Gson.
 */
package com.jalberen.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jalberen.R;
import com.jalberen.bean.PickInnerData.JsonBean;
import com.jalberen.bean.response.CityInfoListResponse;
import com.jalberen.view.SelectTitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class PickerViewManager {

    /**
     * Latest date picker; its finish and cancel listeners read this field at click time, not a
     * local copy.
     */
    private TimePickerView pvCustomLunar;

    /**
     * Shared by showAddPicker and showOptionsPicker, so whichever ran last is the one its buttons
     * act on.
     */
    private OptionsPickerView pvCustomOptions;
    private static class SingletonHolder {
        private static final PickerViewManager sInstance = new PickerViewManager();
    }

    public static PickerViewManager getInstance() {
        return PickerViewManager.SingletonHolder.sInstance;
    }

    private PickerViewManager() {
    }

    /**
     * Date-only picker: starts at today and is limited to 1 January 1950 up to today.
     */
    public void showTimePicker(Context context, final PickerViewCallBack callBack) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January.
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Only year, month and day are reset, so endDate keeps the current time of day, which lets
        // today stay selectable.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
                endDate.get(Calendar.DATE));

        // A null callBack is allowed; the selection is then dropped. The boolean type array turns
        // on only the year, month and day columns, labelled with the Chinese characters for those
        // units.
        pvCustomLunar = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (callBack != null) {
                    callBack.onTimeSelect(date, v);
                }
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.brithday_pickerview_custom, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel =  v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData sends the current wheel values to the
                                // OnTimeSelectListener above before the picker closes; cancel only
                                // closes it.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setOutSideCancelable(true)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2.0f)
                .setTextXOffset(20, 20, 20, 20, 20, 20)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTextColorCenter(context.getResources().getColor(R.color.color_00BE06)) //设置选中项的颜色
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(context.getResources().getColor(R.color.color_F2F2F7))
                .build();
        pvCustomLunar.show();
    }

    /**
     * Each array element is turned to a string and parsed by Gson. Any exception, such as
     * malformed JSON or a null element, is printed and ends the loop, so the result holds only the
     * items parsed before it and is never null.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }



    /**
     * Two linked columns: options2Items entry i is the list shown in the second column when
     * options1Items entry i is chosen, so the two lists need matching order and length. The title
     * reads "please select address", and the third index is passed to the callback as the library
     * reports it.
     */
    public void showAddPicker(Context context, final PickerViewCallBack callBack,
                              List<CityInfoListResponse> options1Items,
                              ArrayList<ArrayList<CityInfoListResponse.CityBean>> options2Items
    ) {
        pvCustomOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (callBack!=null) {
                    callBack.onOptionsSelect(options1,options2,options3,v);
                }
            }
        }).setLayoutRes(R.layout.common_select_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                SelectTitleView stv_select_title = v.findViewById(R.id.stv_select_title);
                stv_select_title.setCenterDes("请选择地址");
                stv_select_title.setClickListener(new SelectTitleView.ClickListener() {
                    @Override
                    public void onCancel() {
                        pvCustomOptions.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        // Finishing reports the selection through onOptionsSelect before
                        // dismissing; onCancel only dismisses.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .setTextColorCenter(context.getResources().getColor(R.color.color_00BE06)) //设置选中项的颜色
                .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(context.getResources().getColor(R.color.color_F2F2F7))
                .isCenterLabel(true)
                .isDialog(false)
                .setOutSideCancelable(true)
                .build();
        // The lists are set after build and before show, so the wheels have data when they appear.
        pvCustomOptions.setPicker(options1Items, options2Items);
        pvCustomOptions.show();
    }

    /**
     * One-column picker with a caller-supplied title. A null or empty list shows nothing, and
     * callBack never fires.
     */
    public void showOptionsPicker(Context context, final String centerDes, List<String> options1Items, final PickerViewCallBack callBack) {
        // The first column starts at the middle item, size / 2: 5 items give index 2, 4 items give
        // index 2, 1 item gives index 0.
        if (options1Items != null && options1Items.size() > 0) {
            pvCustomOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    if (callBack!=null) {
                        callBack.onOptionsSelect(options1,option2,options3,v);
                    }
                }
            }).setLayoutRes(R.layout.common_select_layout, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    SelectTitleView stv_select_title = v.findViewById(R.id.stv_select_title);
                    stv_select_title.setCenterDes(centerDes);
                    stv_select_title.setClickListener(new SelectTitleView.ClickListener() {
                        @Override
                        public void onCancel() {
                            pvCustomOptions.dismiss();
                        }

                        @Override
                        public void onFinish() {
                            pvCustomOptions.returnData();
                            pvCustomOptions.dismiss();
                        }
                    });
                }
            })
                    .setTextColorCenter(context.getResources().getColor(R.color.color_00BE06)) //设置选中项的颜色
                    .isCenterLabel(false)  //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setDividerColor(context.getResources().getColor(R.color.color_F2F2F7))
                    .isCenterLabel(true)
                    .setSelectOptions(options1Items.size() / 2, 1, 1)
                    .isDialog(false)
                    .setOutSideCancelable(true)
                    .build();
            pvCustomOptions.setPicker(options1Items);

            pvCustomOptions.show();
        }

    }

    /**
     * No-op implementation, so a caller can override only the one method its picker uses.
     */
    public static class SimplePickerViewCallBack implements PickerViewCallBack{

        @Override
        public void onTimeSelect(Date date, View v) {

        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {

        }
    }

    /**
     * The date picker calls only onTimeSelect, and both option pickers call only onOptionsSelect
     * with the chosen column indexes.
     */
    public interface PickerViewCallBack {
        void onTimeSelect(Date date, View v);

        void onOptionsSelect(int options1, int option2, int options3, View v);

    }


}
