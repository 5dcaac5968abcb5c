// Stand-in for the Android-PickerView wheel module's IPickerViewData (not served by the package
// registries). An item that supplies its own text for a picker column.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
