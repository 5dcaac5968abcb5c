/*
 * Models provinces with their cities for the picker library. Both the outer class and CityBean
 * implement IPickerViewData, and each returns its own name as the text the picker shows for that
 * entry.
 */
package com.jalberen.bean.response;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class CityInfoListResponse implements Serializable, IPickerViewData {

    /**
     * provinceName : 北京
     * provinceId : 1
     * cityInfoList : [{"cityName":"北京市","cityId":"10000"}]
     */

    private static final long serialVersionUID = -262744853865383374L;
    public String provinceName;
    public String provinceId;
    /**
     * Cities under this province; each one supplies its own picker text through getPickerViewText.
     */
    public List<CityBean> cityInfoList;


    @Override
    public String getPickerViewText() {
        // Returns provinceName as it is, so an unset name gives null.
        return provinceName;
    }

    public static class CityBean implements Serializable, IPickerViewData {
        /**
         * cityName : 北京市
         * cityId : 10000
         */

        private static final long serialVersionUID = -4243756066115245907L;

        public String cityName;
        public String cityId;




        @Override
        public String getPickerViewText() {
            return cityName;
        }
    }
}
