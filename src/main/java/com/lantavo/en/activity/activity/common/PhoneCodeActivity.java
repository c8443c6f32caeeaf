/*
 * Shows a searchable, letter-indexed list of country dialling codes and returns the tapped country
 * to the caller. Country data reaches onDataLoaded: an "init" result fills the full list and the
 * letter index, while typed text runs a fuzzy lookup in the local database off the main thread and
 * comes back as "search". The adapter, the letter index and the scroll listener all read the
 * adapter's data list, so the scroll listener is detached while that list is cleared and
 * re-attached in showCountries. searchQuery ties each background search to the text that started
 * it, so only the latest result is shown.
 */
package com.lantavo.en.activity.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.startup.AppConfigurator;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.intlapp.dpviews.LetterView;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;
import java.util.concurrent.Future;

public class PhoneCodeActivity extends BaseActivity implements
        LetterView.OnLetterChangeListener, AppConfigurator.RetryListener {

    private LetterView letterView;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private CountryAdapter adapter;

    private TextView emptyView;

    /**
     * Handle of the running background search, interrupted by cancelSearch; it stays set after the
     * search finishes, and cancelling a completed Future has no effect.
     */
    private Future<?> searchTask;
    /**
     * The text of the search running; only its result is shown.
     */
    private String searchQuery;

    /**
     * Launch mode from the "type" extra, read in init; the plain launch methods pass 0, and 1
     * switches the title to the "Country" key.
     */
    private int type;
    /**
     * Full list from the last "init" result, restored whenever the search text becomes blank; null
     * until the first result arrives.
     */
    private List<CountryListEntity.CountryItem> allCountries;

    // 数据准备期间为 true，此时屏蔽返回键
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.filter_phonecode_list;
    }

    /**
     * Keeps the letter index on the first letter of the first fully visible row. It indexes into
     * the adapter's data, so it is removed in beforeTextChanged before that data is cleared and
     * added back in showCountries.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            // NO_POSITION comes back when no row is fully visible, for example on an empty list.
            if (position != RecyclerView.NO_POSITION) {
                letterView.setCurrentLetter(adapter.getData().get(position).getFirstWord());
            }
        }
    };

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Back stays blocked only until the task below starts running: the flag is cleared on the
        // worker thread before the config load is requested.
        loading = true;
        loadingView.showLoading();
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // The "init" tag routes this result to the first branch of onDataLoaded.
                AppConfigurator.loadConfig(PhoneCodeActivity.this, PhoneCodeActivity.this);
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.phone_recycler);
        letterView = findViewById(R.id.phone_letter);
        letterView.setOnLetterChangeListener(this);

        EditText editText = findViewById(R.id.edt);
        setTitleByKey("Limousine_phoneCountryCode_title");
        setBackIcon(R.drawable.selector_btn_back_black);
        editText.setHint(LanguageUtils.translate("Limousine_phoneCountryCode_placeholder"));
        editText.addTextChangedListener(textWatcher);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CountryAdapter(editText);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.empty);
        // Relies on init having read type before this runs; with the default 0 the title set above
        // stays.
        if (1 == type) {
            setTitleByKey("Country");
        }
        emptyView.setText(LanguageUtils.translate("phoneCountry_noresults"));
        emptyView.setGravity(Gravity.START);
        emptyView.setPadding(0, 0, 0, 0);
        emptyView.setBackgroundColor(Color.WHITE);

    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    /**
     * Entry point for the full country list and its index letters; passed on as an "init" result
     * so it takes the same path as onDataLoaded's other initial loads.
     */
    public void onCountriesLoaded(List<CountryListEntity.CountryItem> airports,
                                  List<String> letters) {
        onDataLoaded("init", airports, letters);
    }

    @Override
    public void hideLoading() {
        loadingView.dismiss();
    }

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Scrolls so the first row under the tapped letter sits at the top; an empty letter or one
     * with no rows gives -1 and leaves the list where it is.
     */
    @Override
    public void onLetterSelected(String[] letters, int currentPosition,
                                 final String currentLetter) {
        final int position = adapter.findLetterPosition(currentLetter);
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * While loading is true the press is swallowed and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (!loading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        getStatusBar().statusBarDarkFont(false);
    }

    /**
     * Cancelling also clears searchQuery, so a lookup that still completes posts a result that
     * fails its query check and is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSearch();
    }

    /**
     * Shows the spinner again and repeats the same load that the empty-result branch of
     * onDataLoaded requests.
     */
    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        loadingView.showLoading();
        AppConfigurator.loadConfig(this, this);
    }

    @Override
    public void onDataLoaded(String what, List<CountryListEntity.CountryItem> airports, List<String> letters) {
        // A null or empty initial list is not shown; the load is requested again and the loading
        // view stays. allCountries still takes that empty value, so clearing the search before a
        // good load shows the empty view.
        if ("init".equals(what)) {
            allCountries = airports;
            if (!ListUtils.isEmpty(airports)) {
                loadingView.showContent();
                showCountries(airports);
                letterView.setLetters(letters);
            } else {
                AppConfigurator.loadConfig(this, this);
            }
        } else {
            // Search results leave the letter index alone; letters is null on this path.
            showCountries(airports);
        }
    }

    /**
     * Rows show the country name with its dialling abbreviation and a header above the first row
     * of each letter group; while the search box has text the only header is one results label on
     * row 0. The adapter reads the box directly to choose between the two.
     */
    private static class CountryAdapter extends BaseQuickAdapter<CountryListEntity.CountryItem, BaseViewHolder> {

        private EditText editText;

        private String resultsLabel = LanguageUtils.translate("PhoneCountry_Results");

        public CountryAdapter(EditText editText) {
            this(null, editText);
        }

        public CountryAdapter(List<CountryListEntity.CountryItem> data, EditText editText) {
            super(R.layout.item_phone_code, data);
            this.editText = editText;
        }

        /**
         * A missing box counts as an empty search.
         */
        private boolean isSearchEmpty() {
            return editText == null || TextUtils.isEmpty(editText.getText());
        }

        @Override
        protected void convert(BaseViewHolder helper, CountryListEntity.CountryItem item) {
            // Row 0 always gets a header. Later rows get one only with an empty search box and a
            // first letter different from the row above, e.g. letters A, A, B show headers on rows
            // 0 and 2; a missing previous item or a null letter hides it.
            boolean firstLetter = true;

            if (helper.getLayoutPosition() != 0) {
                if (isSearchEmpty()) {
                    CountryListEntity.CountryItem preItem = getItem(helper.getLayoutPosition() - 1);
                    if (preItem == null || item.getFirstWord() == null
                            || item.getFirstWord().equals(preItem.getFirstWord())) {
                        firstLetter = false;
                    }
                } else {
                    firstLetter = false;
                }
            }

            String name = item.getName();
            // With a non-empty abbreviation the label becomes the name followed by it in brackets,
            // e.g. "Name" and "X" give "Name(X)".
            if (!TextUtils.isEmpty(item.getTelabbr())) {
                name += "(" + item.getTelabbr() + ")";
            }
            // setGone shows top_line when firstLetter is true and removes it otherwise.
            helper.setGone(R.id.top_line, firstLetter).setText(R.id.top_line,
                    !isSearchEmpty() ? resultsLabel : item.getFirstWord())
                    .setText(R.id.tv_value, name);
        }

        /**
         * Linear scan returning the first row whose letter matches exactly, which is the top of
         * its group as long as each letter's rows are contiguous; -1 for an empty letter or no
         * match.
         */
        public int findLetterPosition(String letter) {
            if (!TextUtils.isEmpty(letter)) {
                for (int i = 0; i < getData().size(); i++) {
                    if (letter.equals(getData().get(i).getFirstWord())) {
                        return i;
                    }
                }
            }
            return -1;
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Detaches the scroll listener before afterTextChanged clears the data, so a scroll
            // during the swap cannot read a position that no longer exists.
            recyclerView.removeOnScrollListener(scrollListener);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any running lookup is dropped first, then the list is emptied so old rows never stay
            // on screen while a new search runs.
            cancelSearch();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            // Whitespace-only text counts as blank and restores the full list; otherwise the
            // trimmed text is searched and the letter index hidden, since search rows carry no
            // letter headers.
            if (TextUtils.isEmpty(s.toString().trim())) {
                showCountries(allCountries);
                letterView.setVisibility(View.VISIBLE);
            } else {
                letterView.setVisibility(View.GONE);
                searchCountries(s.toString().trim());
            }
        }
    };

    /**
     * Clearing searchQuery is what stops delivery: a result already posted to the main thread
     * still runs, but its query no longer matches. cancel(true) also interrupts the worker if the
     * lookup is still running.
     */
    private void cancelSearch() {
        searchQuery = null;
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    /**
     * Looks the text up in the stored countries of the current language, off the main thread; the
     * result arrives as "search" unless another search or a cancel came first.
     */
    private void searchCountries(final String query) {
        searchQuery = query;
        // The language is read once on the main thread and captured, so the lookup uses the
        // language current when the text changed.
        final String lang = ApiUrls.getLanguage();
        searchTask = ThreadUtils.submitTask(() -> {
            final List<CountryListEntity.CountryItem> found = DaoManager.getCountryPhoneDao().getFuzzyCountryPhoneListByLang(lang, query);
            ThreadUtils.runOnMainThread(() -> {
                // Example: typing "ca" then "can" starts two lookups; if the "ca" result lands
                // last, "ca" no longer equals searchQuery "can" and it is dropped.
                if (query.equals(searchQuery)) {
                    onDataLoaded("search", found, null);
                }
            });
        });
    }

    /**
     * Returns the tapped country under "entity" and closes with an OK result; callers read it back
     * with getCountryFromIntent. The position refers to whatever list is showing, full or
     * searched.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            CountryListEntity.CountryItem item = PhoneCodeActivity.this.adapter.getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", item);
            ActivityNavigator.finishWithOkResult(PhoneCodeActivity.this, bundle);
        }
    };

    /**
     * Starts this screen for a result with the given type in the "type" extra; the Fragment and
     * FragmentActivity overloads differ only in where the host activity comes from, and both
     * launch methods pass type 0.
     */
    public static void launchWithType(Fragment fragment, int requestCode, int type,
                                      ResultRequester.ActivityResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ActivityNavigator.startClassForResultWithExtras(fragment.requireActivity(), PhoneCodeActivity.class, bundle, requestCode, callback);
    }

    public static void launch(Fragment fragment, int requestCode,
                              ResultRequester.ActivityResultCallback callback) {
        launchWithType(fragment, requestCode, 0, callback);
    }

    public static void launchWithType(FragmentActivity activity, int requestCode, int type,
                                      ResultRequester.ActivityResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ActivityNavigator.startClassForResultWithExtras(activity, PhoneCodeActivity.class, bundle, requestCode, callback);
    }

    public static void launch(FragmentActivity activity, int requestCode,
                              ResultRequester.ActivityResultCallback callback) {
        launchWithType(activity, requestCode, 0, callback);
    }

    /**
     * Reverses the item click: returns the country stored under "entity", or null when the result
     * carries no intent.
     */
    public static CountryListEntity.CountryItem getCountryFromIntent(Intent data) {
        if (data != null) {
            return (CountryListEntity.CountryItem) data.getSerializableExtra("entity");
        }
        return null;
    }

    /**
     * Only a non-empty list replaces the data; for null or empty the adapter keeps what it holds,
     * which after afterTextChanged's clear is nothing.
     */
    private void updateList(List<CountryListEntity.CountryItem> airports) {
        if (!ListUtils.isEmpty(airports)) {
            adapter.replaceData(airports);
        }
    }

    /**
     * Shows the empty view for a null or empty list, resets the letter index to its first position
     * and re-attaches the scroll listener that beforeTextChanged removed.
     */
    private void showCountries(List<CountryListEntity.CountryItem> countries) {
        emptyView.setVisibility(ListUtils.isEmpty(countries) ? View.VISIBLE : View.GONE);

        updateList(countries);
        letterView.setCurrentPosition(0);
        recyclerView.addOnScrollListener(scrollListener);
    }

}
