package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.service.DataLayerReset;

import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.ui.SelectCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The customer picker a bill opens with request 1001: the picked customer and its settle customer
 * come back with result 1002, flagged for clearing the bill's lines when the customer changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SelectCustomerTest {

    /** Taps the row of the given customer in the picker's list. */
    private static Intent pickAgain(SelectCustomerActivity activity, Long current, long picked) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView name = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowName = list.getChildAt(i).findViewById(R.id.tv_name);
            if (("客户" + picked).contentEquals(rowName.getText())) {
                name = rowName;
            }
        }
        ClickSupport.tap(name);
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    private static SelectCustomerActivity open(Long current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCustomerActivity.class);
        intent.putExtra("from", "salebill");
        intent.putExtra("currConsumerId", current);
        return Robolectric.buildActivity(SelectCustomerActivity.class, intent).setup().get();
    }

    @Test
    public void pickedCustomerGoesBackToTheBill() throws Exception {
        DataLayerReset.reset(7L);
        for (long id : new long[]{11L, 12L}) {
            Consumer consumer = new Consumer();
            consumer.setId(id);
            consumer.setName("客户" + id);
            consumer.setState((byte) 0);
            consumer.setSettleConsumerId(99L);
            consumer.setSettleConsumerName("总店");
            DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplace(consumer);
        }
        Intent result = pickAgain(open(11L), 11L, 12L);
        assertEquals("12", result.getStringExtra("id"));
        assertEquals("客户12", result.getStringExtra("name"));
        assertEquals("99", result.getStringExtra("settleId"));
        assertEquals("总店", result.getStringExtra("settleName"));
        assertTrue(result.getBooleanExtra("needClear", false));

        assertFalse(pickAgain(open(11L), 11L, 11L).getBooleanExtra("needClear", true));
        assertFalse(pickAgain(open(null), null, 12L).getBooleanExtra("needClear", true));
    }
}
