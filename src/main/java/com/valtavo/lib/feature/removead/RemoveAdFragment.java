/*
 * Shows a subscription purchase screen: it binds price, savings and feature text views when the
 * view is created, builds a BillingClientHelper for four product ids in onViewCreated, and starts
 * a purchase for the product tied to whichever button is clicked. Prices arrive in the priceLabels
 * and basePrices maps, and updatePrices copies them into the views. It derives per-month prices
 * from the formatted strings and a savings percentage from the raw values. The product id fields
 * are filled in onViewCreated and must be set before updatePrices or onClick runs, since both
 * compare against them without null checks. The presenter is attached in onViewCreated and
 * detached in onDestroyView.
 */
package com.valtavo.lib.feature.removead;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.colormoon.readmoretextview.ReadMoreTextView;
import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.pem.PemGenerationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import me.drakeet.support.toast.ToastCompat;

import removead.ServerClickListener;
import removead.NativeAdLoadListener;
import removead.RemoveAdBillingListener;

import vpn.turkey.R;

/**
 * Acts as its own click listener for the purchase buttons and as the RemoveAdView that the
 * presenter is attached to.
 */
public class RemoveAdFragment extends BaseFragment implements View.OnClickListener, RemoveAdView {

    /**
     * Host context saved in onAttach; purchase uses it for toasts.
     */
    public Context context;

    public TextView   oneMonthPriceText;
    public ReadMoreTextView     readMoreText;
    public TextView   sevenDaysPerMonthText;
    public TextView   sixMonthPriceText;
    public TextView   oneYearPriceText;
    public TextView   monthYearPriceText;
    public TextView   monthPriceText;
    public TextView   serversText;
    public TextView   saveSixMonthText;
    public TextView   saveOneYearText;
    public View oneMonthButton;
    public View sixMonthButton;
    public View sevenDaysButton;
    public View oneYearButton;
    @Inject
    public Repository repository;

    public TextView noCountdownText;
    public TextView noAdText;
    public TextView worldwideText;

    public DashboardFragment.OnFragmentInteractionListener listener;
    public BillingClientHelper billingHelper;
    /**
     * One-month price parsed from its formatted label in updatePrices. It is 0 until a parse
     * succeeds, and -0.01 after the six-month or one-year branch found it still 0 and scheduled a
     * retry, so later passes skip the retry unless it is reset to 0.
     */
    public double price;

    /**
     * Product ids read from string resources in onViewCreated and null until then; sevenDaysId
     * comes from one_month_subscription_id and oneMonthNoTrialId from
     * one_month_subscription_no_trial_id.
     */
    public String oneMonthNoTrialId;
    public String sixMonthId;
    public String oneYearId;
    public String sevenDaysId;

    // Formatted price per product id
    public Map priceLabels = new HashMap<>();
    // Raw price (Long) per product id
    public Map basePrices = new HashMap<>();

    public RemoveAdFragment() {

    }

    @Inject
    public RemoveAdPresenter presenter;


    @Override
    public final void onLoadingComplete() {}

    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "PRIVATE servers" becomes
     * "Private servers". The string must be non-null and non-empty, because substring(0, 1) throws
     * on an empty string.
     */
    public static String capitalize(String str) {
        str = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        return str;
    }

    /**
     * Highlights the dot of the given page (1-3) and greys out the others.
     */
    public static void updateDots(View view, int position) {
        // Any position other than 1, 2 or 3 leaves all three dots in the inactive tint; if any dot
        // view is missing, none is changed.
        View firstDot = view.findViewById(R.id.dot_1);
        View secondDot = view.findViewById(R.id.dot_2);
        View thirdDot = view.findViewById(R.id.dot_3);
        if (firstDot != null && secondDot != null && thirdDot != null) {
            firstDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D3D3D3")));
            secondDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D3D3D3")));
            thirdDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D3D3D3")));
            if (position == 1) {
                firstDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4FBBFF")));
            } else if (position == 2) {
                secondDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4FBBFF")));
            } else if (position == 3) {
                thirdDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4FBBFF")));
            }
        }
    }

    public final void purchase(String productId) {
        // A pro state of 1 means a subscription is already held, so the user gets a toast and no
        // billing flow starts. ToastCompat is used only on API level 25; other levels use the
        // framework Toast.
        if(repository.getProState() == 1) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                ToastCompat.makeText(context, getString(R.string.have_pro), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, getString(R.string.have_pro), Toast.LENGTH_LONG).show();
            }
            return;
        }

        // The billing flow needs an Activity, so a click while detached does nothing.
        if (getActivity() != null) {
            billingHelper.launchPurchase(getActivity(), productId);
        }
    }

    public final void updatePrices() {
        // priceLabels is a raw Map, so keys and values are cast here, and a non-String value would
        // throw ClassCastException. HashMap iteration order is not fixed, so the one-month entry
        // may be handled before or after the six-month and one-year entries; the this.price check
        // at the end of those branches covers the case where it has not been parsed yet.
        Set<String> skuKeys = priceLabels.keySet();
        for (String skuKey : skuKeys) {
            String price = (String) priceLabels.get(skuKey);
            if (skuKey == null || price == null) {
                continue;
            }

            // The seven-day entry only fills the trial text and the follow-on monthly line, then
            // skips the processing below. The id fields must already be set, since equals is
            // called on them.
            if (readMoreText != null && sevenDaysId.equals(skuKey)) {
                if (getActivity() != null) {
                    readMoreText.setText(String.format(getString(R.string.trial_info), price + getString(R.string.month)));
                    if (sevenDaysPerMonthText != null) {
                        sevenDaysPerMonthText.setText(String.format(getString(R.string.then), price + getString(R.string.month)));
                    }
                }
                continue;
            }

            if (oneMonthNoTrialId.equals(skuKey)) {
                // Splits on whitespace and tries the first part, then the second, turning a
                // decimal comma into a point: "2,99 €" gives 2.99 from parts[0], while "US$ 2.99"
                // fails on parts[0] and gives 2.99 from parts[1]. Any other shape leaves
                // monthPrice at 0, and this.price keeps its old value.
                String[] parts = price.split("\\s+");
                double monthPrice = 0;
                try {
                    //handle "2.99$" string
                    monthPrice = Double.parseDouble(parts[0].replaceAll(",", "."));
                } catch (Exception ignored) {
                    try {
                        //handle "$2.99" string
                        monthPrice = Double.parseDouble(parts[1].replaceAll(",", "."));
                    } catch (Exception ignored2) {
                        monthPrice = 0;
                    }
                }
                if (monthPrice != 0) {
                    this.price = monthPrice;
                }
                oneMonthPriceText.setText(price);
            } else if (sixMonthId.equals(skuKey)) {
                String[] parts = price.split("\\s+");
                // A string with more than one separator once commas become points is treated as
                // having a thousands comma. For example, "1,199.00 ₽" splits into three pieces, so
                // its commas are dropped and "1199.00" is parsed instead.
                if (price.replace(",", ".").split("\\.").length > 2) {
                    parts = price.replaceAll(",", "").split("\\s+");
                }

                String oneMonthPriceString = "";
                try {
                    // The per-month figure is the six-month amount divided by 6, formatted to two
                    // decimals in the default locale and followed by the currency part. For
                    // example, "59.94 $" gives "(9.99 $" plus the month string and ")". If neither
                    // part parses, the string stays empty.
                    double sixMonthPriceNumber = Double.parseDouble(parts[0].replaceAll(",", "."));
                    double oneMonthPrice = sixMonthPriceNumber / 6.0;

                    if (getActivity() != null) {
                        oneMonthPriceString = "(" + String.format("%.2f", oneMonthPrice) + " " +
                                parts[1] + getActivity().getString(R.string.month) + ")";
                    }
                } catch (Exception ignored) {
                    try {
                        //handle "$2.99" string
                        double sixMonthPriceNumber = Double.parseDouble(parts[1].replaceAll(",", "."));
                        double oneMonthPrice = sixMonthPriceNumber / 6.0;

                        if (getActivity() != null) {
                            oneMonthPriceString = "(" + String.format("%.2f", oneMonthPrice) + " " +
                                    parts[0] + getActivity().getString(R.string.month) + ")";
                        }
                    } catch (Exception ignored2) {
                    }
                }

                if (oneYearPriceText != null) {
                    // When the layout has a one-year price view, the "(" becomes "~" and the ")"
                    // is removed, giving e.g. "~9.99 $" followed by the month string.
                    oneMonthPriceString = oneMonthPriceString.replaceAll("\\(", "~");
                    oneMonthPriceString = oneMonthPriceString.replaceAll("\\)", "");
                }

                Log.w("RemoveAdFragment", "processSixMonthPrice: " + this.price);
                sixMonthPriceText.setText(price);
                monthPriceText.setText(oneMonthPriceString);
                try {
                    // Savings compare the six-month raw value per month with the one-month raw
                    // value. With 1000 for one month and 4800 for six months, the monthly rate is
                    // 800, so sale = 100 - 80 = 20 and the label shows the save string with a bold
                    // 20%. A missing map entry unboxes null and throws, which the catch turns into
                    // no savings label; the int cast truncates toward zero.
                    float onePeriodPrice = (float)((long)basePrices.get(oneMonthNoTrialId));
                    long longPeriodLong = (long)basePrices.get(sixMonthId);
                    float longPeriodPrice = longPeriodLong / 6.0f;
                    int sale = (int) (100 - (100 * longPeriodPrice / onePeriodPrice)); 
                    if (saveSixMonthText != null && getActivity() != null) {
                        String html = String.format("%s <b>%d%%</b>", getActivity().getString(R.string.save), sale);
                        saveSixMonthText.setText(Html.fromHtml(html));
                    }
                } catch (Exception ignored) {
                }

                // If no one-month price has been parsed yet, a NativeAdLoadListener with argument
                // 0 is posted to run after 500 ms on the calling thread's Looper, which new
                // Handler() requires. Setting -0.01 first stops later passes from posting again.
                if (this.price == 0) {
                    this.price = -0.01;
                    new Handler().postDelayed(new NativeAdLoadListener(this, 0), 500);
                }
            } else if (oneYearId.equals(skuKey)) {
                // Same parsing as the six-month branch but divided by 12, so "119.88 $" gives
                // "(9.99 $" plus the month string and ")".
                String[] parts = price.split("\\s+");
                if (price.replace(",", ".").split("\\.").length > 2) {
                    parts = price.replaceAll(",", "").split("\\s+");
                }

                String oneMonthPriceString = "";
                try {
                    double oneYearPriceNumber = Double.parseDouble(parts[0].replaceAll(",", "."));
                    double oneMonthPrice = oneYearPriceNumber / 12.0;
                    if (getActivity() != null) {
                        oneMonthPriceString = "(" + String.format("%.2f", oneMonthPrice) + " " +
                                parts[1] + getActivity().getString(R.string.month) + ")";
                    }
                } catch (Exception ignored) {
                    try {
                        //handle "$2.99" string
                        double oneYearPriceNumber = Double.parseDouble(parts[1].replaceAll(",", "."));
                        double oneMonthPrice = oneYearPriceNumber / 12.0;
                        if (getActivity() != null) {
                            oneMonthPriceString = "(" + String.format("%.2f", oneMonthPrice) + " " +
                                    parts[0] + getActivity().getString(R.string.month) + ")";
                        }
                    } catch (Exception ignored2) { }
                }

                if (oneYearPriceText != null) {
                    oneMonthPriceString = oneMonthPriceString.replaceAll("\\(", "~");
                    oneMonthPriceString = oneMonthPriceString.replaceAll("\\)", "");
                }

                // Unlike the six-month views, the one-year views are optional and written only
                // when present.
                if (oneYearPriceText != null)
                    oneYearPriceText.setText(price);

                if (monthYearPriceText != null)
                    monthYearPriceText.setText(oneMonthPriceString);
                Log.w("RemoveAdFragment", "processOneYearPrice: " + this.price);
                try {
                    // Same savings formula over twelve months: with 1000 for one month and 9600
                    // for a year, the monthly rate is 800 and sale is 20.
                    float onePeriodPrice = (float)((long)basePrices.get(oneMonthNoTrialId));
                    long longPeriodLong = (long)basePrices.get(oneYearId);
                    float longPeriodPrice = longPeriodLong / 12.0f;
                    int sale = (int) (100 - (100 * longPeriodPrice / onePeriodPrice));
                    if (saveOneYearText != null && getActivity() != null) {
                        String html = String.format("%s <b>%d%%</b>", getActivity().getString(R.string.save), sale);
                        saveOneYearText.setText(Html.fromHtml(html));
                    }
                } catch (Exception ignored) {
                }
                // Same one-time retry as the six-month branch, posted with argument 1.
                if (this.price == 0) {
                    this.price = -0.01;
                    new Handler().postDelayed(new NativeAdLoadListener(this, 1), 500);
                }
            }
        }
    }

    /**
     * @brief This method creates view for fragment
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * @return the inflated view
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_remove_ad, container, false);

        // Views given a null check below are treated as optional in the inflated layout. The rest,
        // such as the month buttons and readMoreText, are dereferenced directly and must exist.
        oneMonthPriceText = view.findViewById(R.id.fragment_remove_add_one_month_price_text);
        readMoreText = view.findViewById(R.id.fragment_remove_add_one_month_price_text2);
        sevenDaysPerMonthText = view.findViewById(R.id.seven_days_price_per_month);
        sixMonthPriceText = view.findViewById(R.id.fragment_remove_add_six_month_price_text);
        monthPriceText    = view.findViewById(R.id.month_price_text);
        saveSixMonthText  = view.findViewById(R.id.fragment_remove_add_save_6m);
        oneYearPriceText = view.findViewById(R.id.fragment_remove_add_one_year_price_text);
        monthYearPriceText = view.findViewById(R.id.month_year_price_text);
        saveOneYearText = view.findViewById(R.id.fragment_remove_add_save_1y);
        serversText = view.findViewById(R.id.fragment_remove_add_two_server_text);

        TextView howToUnsubscribe = view.findViewById(R.id.fragment_remove_ad_how_to_unsubscribe);
        howToUnsubscribe.setMovementMethod(LinkMovementMethod.getInstance());

        oneMonthButton = view.findViewById(R.id.fragment_remove_add_one_month_button);
        sixMonthButton = view.findViewById(R.id.fragment_remove_add_six_month_button);
        sevenDaysButton = view.findViewById(R.id.fragment_remove_add_seven_free_days_button);
        oneYearButton = view.findViewById(R.id.fragment_remove_add_one_year_button);

        // On TV the one-month button takes initial focus, giving remote navigation a starting
        // point.
        if (App.isTv()) {
            oneMonthButton.requestFocus();
        }
        readMoreText.setMovementMethod(new ScrollingMovementMethod());
        oneMonthButton.setOnClickListener(this);
        sixMonthButton.setOnClickListener(this);
        sevenDaysButton.setOnClickListener(this);
        if (oneYearButton != null) {
            oneYearButton.setOnClickListener(this);
        }

        // All feature-text styling below runs only when the one-year button is present in the
        // layout; serversText is used inside this block without a null check.
        if (oneYearButton != null) {
            TextView buyProText = view.findViewById(R.id.fragment_remove_add_buy_pro_text);
            TextView getFeaturesText = view.findViewById(R.id.fragment_remove_add_get_features_text);

            if (buyProText != null) {
                // Each literal "PRO" in the text is wrapped in a colored font tag, then the string
                // is parsed as HTML so the tag renders.
                String fullText = buyProText.getText().toString().
                        replace("PRO", "<font color='#FFD529'>PRO</font>");
                buyProText.setText(Html.fromHtml(fullText));
            }

            if (getFeaturesText != null) {
                getFeaturesText.setText(capitalize(getFeaturesText.getText().toString()));
            }

            noCountdownText = view.findViewById(R.id.fragment_remove_add_no_countdown_text);
            noAdText = view.findViewById(R.id.fragment_remove_add_no_ad_text);
            worldwideText = view.findViewById(R.id.fragment_remove_add_worldwide_text);

            SettingPreferences pref = new SettingPreferences(getContext(), new Gson());
            // The server count defaults to 0 when the preference was never stored, and is
            // formatted into the private_servers string.
            int serversCount = pref.sharedPreferences.getInt("key_servers_count", 0);

            String privateServersText = getContext().getString(R.string.private_servers);

            privateServersText = String.format(privateServersText, serversCount);
            privateServersText = capitalize(privateServersText);
            serversText.setText(privateServersText);
            // capitalize lower-cases everything past the first letter, so these two replacements
            // turn "pro" and the escaped string on the next line back into "PRO".
            serversText.setText(serversText.getText().toString().replace("pro", "PRO"));
            serversText.setText(serversText.getText().toString().replace("\u043f\u0440\u043e", "PRO"));

            if (noAdText != null) {
                noAdText.setText(capitalize(noAdText.getText().toString()));
            }

            if (noCountdownText != null) {
                noCountdownText.setText(capitalize(noCountdownText.getText().toString()));
            }

            if (worldwideText != null) {
                worldwideText.setText(capitalize(worldwideText.getText().toString()));
            }

            final HorizontalScrollView scrollView = view.findViewById(R.id.fragment_remove_add_scrollview);
            if (scrollView != null) {
                scrollView.setOnScrollChangeListener(new ServerClickListener(this, scrollView, view));
            }
        }

        if (getActivity() != null) {
            PemGenerationException.check(getActivity());
        }

        readMoreText.setTrimLines(3);
        readMoreText.setExpandedTextColor(R.color.colorPrimary);
        readMoreText.setCollapsedTextColor(R.color.colorPrimary);
        readMoreText.setCollapsedText(getString(R.string.read_more_expand));
        readMoreText.setExpandedText(getString(R.string.read_more_collapse));

        // Initial trial text, shown until updatePrices receives the seven-day price and overwrites
        // it using the same format.
        readMoreText.setText(String.format(getString(R.string.trial_info),
                "$3.69" + getString(R.string.month)));

        return view;
    }

    /**
     * @brief Function calls automatically when the fragment is attached
     * @param context The host, which must implement OnFragmentInteractionListener
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnFragmentInteractionListener. Any other host makes
        // attaching fail with a RuntimeException whose message comes from a string resource.
        if (context instanceof DashboardFragment.OnFragmentInteractionListener) {
            listener = (DashboardFragment.OnFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(getString(R.string.error_implement_fragment_interface));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @brief Function calls automatically to operate click on item.
     * @param view The view that was clicked.
     */
    @Override
    public final void onClick(View view) {

        // Each purchase button maps to its product id; purchase then checks the pro state and the
        // activity before starting billing.
        int id = view.getId();
        if (id == R.id.fragment_remove_add_one_month_button) {
                purchase(oneMonthNoTrialId);
        } else if (id == R.id.fragment_remove_add_six_month_button) {
                purchase(sixMonthId);
        } else if (id == R.id.fragment_remove_add_one_year_button) {
                purchase(oneYearId);
        } else if (id == R.id.fragment_remove_add_seven_free_days_button) {
                purchase(sevenDaysId);
        } else if (id == R.id.fragment_remove_ad_how_to_unsubscribe) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.how_to_unsubscribe_url)));
                // If no app can handle the URL, startActivity throws; the exception is logged and
                // the click has no other effect.
                try {
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Log.d("RemoveAdFragment", e.toString());
                }
        }
    }

    /**
     * @brief The method detaches the presenter.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated.
        presenter.detachView();
    }

    /**
     * @brief This method is called immediately after
     * onCreateView(LayoutInflater, ViewGroup, Bundle)
     * has returned, but before any saved state has been restored in to the view.
     * @param view The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param saveInstanceState This is the fragment's previously saved state to which you
     * can here restore when re-creating a view.
     */
    @Override
    public final void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        // Attaches the presenter first, then reads the product ids; updatePrices and onClick
        // depend on these fields being set here.
        presenter.attachView(this);

        try {
            oneMonthNoTrialId = getString(R.string.one_month_subscription_no_trial_id);
            sevenDaysId = getString(R.string.one_month_subscription_id);
            sixMonthId = getString(R.string.six_month_subscription_id);
            oneYearId = getString(R.string.one_year_subscription_id);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // The same RemoveAdBillingListener fills both listener parameters of BillingClientHelper.
        // The id list holds the one_month, one_month no-trial, six-month and one-year products in
        // that order; if a lookup throws, the later ids are left out.
        RemoveAdBillingListener listener = new RemoveAdBillingListener(this);
        ArrayList<String> skuIds = new ArrayList<>();
        try {
            skuIds.add(getResources().getString(R.string.one_month_subscription_id));
            skuIds.add(getResources().getString(R.string.one_month_subscription_no_trial_id));
            skuIds.add(getResources().getString(R.string.six_month_subscription_id));
            skuIds.add(getResources().getString(R.string.one_year_subscription_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new helper replaces the previous one each time the view is created.
        billingHelper = new BillingClientHelper(getActivity(), listener, listener, skuIds);
        // A host that is not a NavigationActivity, or no host at all, makes the cast or call
        // throw. The exception is swallowed so view setup still completes.
        try {
            ((NavigationActivity)getActivity()).onAdClosed();
        } catch (Exception ignored) {}
    }




}
