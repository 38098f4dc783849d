/*
 * Builds the shop and product popups with the same names and one shared click listener. Each popup
 * fills the passed TextView list with its rows when getPopupWindow is called. The test then taps
 * every row and decodes the clicked view's id back to the row index.
 */
package com.pridalio.youjifu_for_business.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * 收单记录页的门店（基数 10000，% 1000 - 1）与产品（基数 20000，% 2000 - 1）弹窗：点第 i 行解出 i。
 */
@RunWith(RobolectricTestRunner.class)
public class MyPopupWindowTest {

    @Test
    public void rowIdsDecodeBackToTheirIndex() {
        String[] names = {"所有门店", "门店一", "门店二"};
        final ArrayList<Integer> clicked = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        };
        ArrayList<TextView> shops = new ArrayList<>();
        ArrayList<TextView> products = new ArrayList<>();
        // Base 10000 for shops: row i needs an id with id % 1000 == i + 1, for example 10003 for
        // row 2.
        new MyPopupWindow(names, shops, -1, 0, 0xFF323232, 14, 0xFFd8d8d8,
                RuntimeEnvironment.getApplication(), 10000, listener).getPopupWindow();
        // Base 20000 for products, decoded with % 2000 - 1; for example 20001 gives row 0.
        new MyPopupWindow(names, products, -1, 0, 0xFF323232, 14, 0xFFd8d8d8,
                RuntimeEnvironment.getApplication(), 20000, listener).getPopupWindow();

        for (int i = 0; i < names.length; i++) {
            shops.get(i).performClick();
            // The listener appends every click, so the last entry is the id from this tap.
            assertEquals(i, clicked.get(clicked.size() - 1) % 1000 - 1);
            assertEquals(names[i], shops.get(i).getText().toString());
            products.get(i).performClick();
            assertEquals(i, clicked.get(clicked.size() - 1) % 2000 - 1);
        }
    }
}
