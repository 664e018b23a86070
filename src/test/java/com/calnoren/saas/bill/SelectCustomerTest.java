package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.ui.SelectCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The customer picker a bill opens with request 1001: the picked customer and its settle customer
 * come back with result 1002, flagged for clearing the bill's lines when the customer changed.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCustomerTest {

    private static Intent pickAgain(SelectCustomerActivity activity, Long current, long picked) {
        Consumer consumer = new Consumer();
        consumer.setId(picked);
        consumer.setName("客户" + picked);
        consumer.setSettleConsumerId(99L);
        consumer.setSettleConsumerName("总店");
        activity.onSingleClick(consumer);
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    private static SelectCustomerActivity open(Long current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCustomerActivity.class);
        intent.putExtra("from", "salebill");
        intent.putExtra("currConsumerId", current);
        return Robolectric.buildActivity(SelectCustomerActivity.class, intent).create().get();
    }

    @Test
    public void pickedCustomerGoesBackToTheBill() {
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
