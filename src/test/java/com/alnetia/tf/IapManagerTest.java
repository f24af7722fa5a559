/*
 * Robolectric tests of in-app purchases as the engine drives them. The engine's side is
 * IapManager's static calls, and the store's side is PlayStore's product and ownership maps, which
 * the test fills. The store's answers arrive once Game.idle runs the main looper. Results are read
 * back by polling: getAndMarkUnprocessedIAPs returns each outcome once, as "sku outcome," entries.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app purchases as the engine makes them, through the facade, against the store's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    /**
     * Calls maybeGetOneIapDetail until it returns an empty array, collecting each row in its
     * Arrays.toString form.
     */
    private static List<String> details() {
        List<String> rows = new ArrayList<String>();
        for (String[] row = IapManager.maybeGetOneIapDetail(); row.length != 0; row = IapManager.maybeGetOneIapDetail())
            rows.add(Arrays.toString(row));
        return rows;
    }

    @Test
    public void detailsAreListedAnUnpaidBuyFailsAndRecordedPurchasesAreBoughtAndRestored() throws Exception {
        Game.launch();
        // A product row holds the type, price text, title, description, currency and the price in
        // millionths, so 0,99 € is 990000.
        PlayStore.products.put("gems", new String[] {"inapp", "0,99 €", "Gems", "A bag of gems", "EUR", "990000"});
        PlayStore.products.put("noads", new String[] {"inapp", "1,99 €", "No ads", "Play without ads", "EUR", "1990000"});
        IapManager.iapRegisterProductConsumable("gems");
        IapManager.iapRegisterProductNonconsumable("noads");
        IapManager.iapGetProductDetails(new String[] {"gems", "noads"});
        Game.idle();
        List<String> rows = details();
        // A listed row starts with the sku, followed by the store's fields without the type.
        assertTrue(rows.toString(), rows.contains("[gems, 0,99 €, Gems, A bag of gems, EUR, 990000]"));
        assertTrue(rows.toString(), rows.contains("[noads, 1,99 €, No ads, Play without ads, EUR, 1990000]"));

        IapManager.iapBuy("gems", "unmanaged");
        Game.idle();
        // Nothing is recorded as bought yet, so the buy reports fail.
        assertEquals("gems fail,", IapManager.getAndMarkUnprocessedIAPs());
        PlayStore.recordPurchase("gems");
        IapManager.iapBuy("gems", "unmanaged");
        Game.idle();
        assertEquals("gems buy,", IapManager.getAndMarkUnprocessedIAPs());
        // After recordPurchase the buy succeeds. Gems are registered as consumable, so the
        // purchase is consumed and owned no longer holds it.
        assertFalse(PlayStore.owned.containsKey("gems"));

        PlayStore.recordPurchase("noads");
        IapManager.iapRestore();
        Game.idle();
        // Restore reports the recorded noads purchase. The next read returns an empty string
        // because this one marked it processed.
        assertEquals("noads buy,", IapManager.getAndMarkUnprocessedIAPs());
        assertEquals("", IapManager.getAndMarkUnprocessedIAPs());
    }

    @Test
    public void untilTheStoreHasListedProductsBuysGoThroughBillingV1() throws Exception {
        Game.launch();
        IapManager.iapBuy("gems", "unmanaged");
        Game.idle();
        // Without the details request, an unrecorded buy reports cancel rather than fail.
        assertEquals("gems cancel,", IapManager.getAndMarkUnprocessedIAPs());
        PlayStore.recordPurchase("gems");
        IapManager.iapBuy("gems", "unmanaged");
        Game.idle();
        assertEquals("gems buy,", IapManager.getAndMarkUnprocessedIAPs());
    }
}
