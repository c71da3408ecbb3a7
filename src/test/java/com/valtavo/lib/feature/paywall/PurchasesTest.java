/*
 * Robolectric tests of the paid screens. Before each test a local Backend is started and
 * NavigationActivity opened, and each screen is reached by tapping its navigation item. Purchases
 * go through the test billing classes: PaidStore.own adds an owned purchase before the buy tap,
 * and reset in @After empties that static list so the next test starts with nothing owned. Results
 * are checked in the visible texts, the repository's PRO state and whether the current activity
 * changed.
 */
package com.valtavo.lib.feature.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.PaidStore;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Backend;
import standin.Host;
import vpn.turkey.R;

/** The paywall, the subscription screen, remove ads and the PRO key dialogs, over the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Rule
    public final Host host = new Host();
    private Backend backend;
    private NavigationActivity activity;

    @Before
    public void start() throws Exception {
        backend = new Backend(0);
        // Points the app at the local server before the activity starts, so requests made at
        // startup reach it.
        Host.pointAt(host.app, backend.url(), backend.hostPort());
        activity = (NavigationActivity) host.start(new Intent(host.app, NavigationActivity.class));
    }

    @After
    public void stop() {
        backend.stop();
        // Owned purchases live in a static list on BillingClient and would otherwise carry into
        // the next test.
        PaidStore.reset();
    }

    private void open(String item) {
        host.tap(item);
        host.run(1);
    }

    @Test
    public void paywallListsThePlansWithTheStorePrices() {
        open("nav_pro");
        List<String> texts = host.texts();
        // Passing texts.toString() as the message prints every visible text on failure. Per month:
        // 29,99 / 12 = 2.50 and 19,99 / 6 = 3.33.
        assertTrue(texts.toString(), texts.contains("29,99 € (€2.50 / month)"));
        assertTrue(texts.toString(), texts.contains("19,99 € (€3.33 / month)"));
        assertTrue(texts.contains("4,99 € monthly"));
        // Savings against 4,99 monthly: 1 − 2.50 / 4.99 ≈ 0.499 gives 50%, and 1 − 3.33 / 4.99 ≈
        // 0.333 gives 33%.
        assertTrue(texts.contains("Save 50%"));
        assertTrue(texts.contains("Save 33%"));
    }

    @Test
    public void buyingEndsUnpaidSoTheAppStaysFree() {
        open("nav_pro");
        host.tap("pro_plan_card");
        host.run(2);
        // With nothing owned the purchase ends unpaid: PRO state stays 0 and the same activity
        // remains.
        assertEquals(0, activity.repository.getProState());
        assertTrue(host.current() == activity);
        assertTrue(host.texts().contains("Save 50%"));
    }

    @Test
    public void aPaidPurchaseTurnsTheAppProAndRestartsIt() {
        open("nav_pro");
        // Owning the one-year product before the tap makes the purchase come back paid; PRO state
        // 1 and a different current activity show the restart.
        PaidStore.own(host.app.getString(R.string.one_year_subscription_id));
        host.tap("pro_plan_card");
        host.run(2);
        assertEquals(1, activity.repository.getProState());
        assertFalse(host.current() == activity);
    }

    @Test
    public void closingThePaywallStartsTheWinbackOfferOnce() {
        open("nav_pro");
        // The first close starts the winback offer, which the reopened paywall then shows.
        host.tap("pro_close");
        host.run(0.5);
        open("nav_pro");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("−20%"));
        // 29,99 less 20%: 29.99 × 0.8 = 23.992, shown as 23,99 €; a countdown starting 47:59: has
        // only just begun.
        assertTrue(texts.contains("Get PRO for 23,99 €"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("47:59:")));
        List<View> cards = host.windows().get(0).findViewById(R.id.pro_plans).getTouchables();
        // The last card in the plan list switches the offer text to 2,49 €.
        cards.get(cards.size() - 1).performClick();
        assertTrue(host.texts().contains("Get PRO for 2,49 €"));
        host.tap("pro_close");
        host.run(0.5);
        // After a second close the stored mode is still WINBACK.
        assertEquals(PaywallMode.WINBACK, new WinbackStore(host.app).mode());
    }

    @Test
    public void subscriptionScreenShowsTheActivePlan() {
        PaidStore.own(host.app.getString(R.string.one_year_subscription_id));
        // Owned purchase and PRO state 1 together bring up the subscription screen instead of the
        // paywall.
        activity.repository.setProState(1);
        open("nav_pro");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("PRO is active"));
        assertTrue(texts.contains("12 months"));
        assertTrue(texts.contains("29,99 €"));
        // 12 × 4.99 = 59.88, and 59.88 − 29.99 = 29.89.
        assertTrue(texts.contains("You save €29.89 a year"));
    }

    @Test
    public void removeAdsShowsPricesPerMonthAndSavings() {
        open("nav_remove_ad");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("4,99 €"));
        assertTrue(texts.contains("19,99 €"));
        // 29.99 / 12 ≈ 2.499, shown as ~2.50; the saving here is asserted as 49%, against 50% on
        // the paywall for the same plan.
        assertTrue(texts.contains("~3.33 €/month"));
        assertTrue(texts.contains("Save 33%"));
        assertTrue(texts.contains("~2.50 €/month"));
        assertTrue(texts.contains("Save 49%"));
        assertTrue(texts.contains("then 4,99 €/month"));
    }

    @Test
    public void aKeyIsRefusedWithTheErrorTextAndAShortOneCantBeSent() {
        // Cleared so that no rewarded ad is offered for the PRO server.
        App.rewardedAd = null;
        activity.connectToServer(new Server("Japan, Tokyo", Status.PRO, null, null, "127.0.0.22", "client", "", false));
        host.run(0.5);
        host.tap("try_free_button");
        host.tap("fragment_remove_activate_key_button");
        // Five characters leave the activate button disabled; six enable it.
        host.type("editTextCode", "ABC12");
        assertFalse(host.find("activateBtn").isEnabled());
        host.type("editTextCode", "ABC123");
        assertTrue(host.find("activateBtn").isEnabled());
        host.tap("activateBtn");
        host.run(2);
        assertTrue(host.texts().contains(host.app.getString(R.string.error_text_1006)));
        // The key still reaches POST /activate; the refusal shows the error_text_1006 text and PRO
        // state stays 0.
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("POST /activate") && r.contains("ABC123")));
        assertEquals(0, activity.repository.getProState());
    }
}
