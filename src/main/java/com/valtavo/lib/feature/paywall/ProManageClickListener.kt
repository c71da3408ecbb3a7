/*
 * Handles clicks on the subscription-management screen. One class serves several buttons, each
 * built with its own action number. Actions 0 and 2 close the activity, and 1 sends the user to
 * cancellation help that depends on the current subscription kind. Any other number buys the
 * status's plan through the fragment's billing helper.
 */
package com.valtavo.lib.feature.paywall

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import vpn.turkey.R

/**
 * Click handler wired by the [ProManageFragment] render path; [action] selects the behaviour.
 */
class ProManageClickListener(
    private val fragment: ProManageFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.activity?.finish()

            1 -> {
                // PENDING and ON_HOLD go to the store's subscription settings; everything else
                // opens the "how to unsubscribe" page.
                val pm = fragment.status
                // With no status the kind is null, which takes the web-page branch.
                val st = pm?.kind
                if (st == SubscriptionKind.PENDING || st == SubscriptionKind.ON_HOLD) {
                    fragment.openSubscriptionSettings()
                } else {
                    // With no app able to open the link, such as when no browser is installed, the
                    // user sees a toast instead of the app crashing.
                    try {
                        fragment.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.how_to_unsubscribe_url))),
                        )
                    } catch (e: ActivityNotFoundException) {
                        fragment.showToast(fragment.getString(R.string.paywall_billing_unavailable))
                    }
                }
            }

            2 -> fragment.activity?.finish()

            else -> {
                // Buys the status's plan; preview launches never purchase.
                val pm = fragment.status
                val planId = pm?.planId
                // A launch that carries a preview argument, or a status with no planId, shows a
                // toast and buys nothing.
                if (fragment.arguments?.getString("preview") == null && planId != null) {
                    // If billingHelper is null, the call is skipped and the user gets no feedback.
                    fragment.billingHelper?.launchPurchase(PaywallPlan.YEAR, planId, false)
                } else {
                    fragment.showToast("Preview: no purchase")
                }
            }
        }
    }
}
