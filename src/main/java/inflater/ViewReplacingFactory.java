/*
 * Intercepts layout inflation for an AppCompat activity to swap in custom views. onCreateView
 * checks the tag name. LoadMaster tags are built through LoadMasterFactory, with the context as
 * retry listener when it implements one. The two custom edit text types get a filter appended that
 * strips spaces. Other tags are offered to TintableViewInflater. Anything left, including
 * NoInternetView, falls back to the activity's AppCompat delegate. The activity also decides,
 * through getExcludedViewIds, which edit texts keep space input.
 */
package inflater;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantavo.intlapp.dpviews.DpTintEditText;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.LoadMasterFactory;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.NoInternetView;

import app.tint.TintableViewInflater;
import app.ui.AutoRefreshFragmentActivity;
import com.lantavo.intlapp.utils.ListUtils;

import com.lantavo.intlapp.dpviews.utils.DensityUtils;

import com.lantavo.intlapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ViewReplacingFactory implements LayoutInflater.Factory2 {

    private final AppCompatActivity activity;

    public ViewReplacingFactory(@NonNull AppCompatActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // The parentless variant runs the same logic with a null parent.
        return onCreateView(null, name, context, attrs);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if (TextUtils.equals(LoadMaster.class.getCanonicalName(), name)) {
            LogUtils.info("Find LoadMaster, replace it.");
            // Retry callbacks reach the context only if it implements OnRetryListener; otherwise
            // the listener is null.
            LoadMaster.OnRetryListener listener = context instanceof LoadMaster.OnRetryListener ? (LoadMaster.OnRetryListener) context : null;
            return createLoadMaster(context, attrs, listener);
        }
        // NoInternetView is only logged here; it is then built by the AppCompat delegate at the
        // end, not by this factory.
        if (TextUtils.equals(NoInternetView.class.getCanonicalName(), name)) {
            LogUtils.info("Find NoInternetView, replace it.");
        } else if (DpTintEditText.class.getCanonicalName().equals(name)) {
            DpTintEditText editText = new DpTintEditText(context, attrs);
            // disable blank input
            disableBlankInput(editText, DensityUtils.getViewId(context, attrs));
            return editText;
        } else if (MyEditText.class.getCanonicalName().equals(name)) {
            MyEditText editText = new MyEditText(context, attrs);
            // disable blank input
            disableBlankInput(editText, DensityUtils.getViewId(context, attrs));
            return editText;
        } else {
            // A null result sends the tag on to the delegate below.
            View tintableView = TintableViewInflater.createTintableView(parent, name, context, attrs);
            if (tintableView != null) {
                return tintableView;
            }
        }
        // Returning the delegate's result keeps AppCompat's own view substitution; a null from it
        // lets LayoutInflater create the view itself.
        return activity.getDelegate().createView(parent, name, context, attrs);
    }

    private void disableBlankInput(@NonNull EditText editText, int targetViewId) {
        // Only an AutoRefreshFragmentActivity can exempt view IDs; for any other activity the list
        // is empty and every matching edit text is filtered.
        List<Integer> excludedViewIds = activity instanceof AutoRefreshFragmentActivity ? ((AutoRefreshFragmentActivity) activity).getExcludedViewIds() : Collections.emptyList();
        if (ListUtils.indexOf(excludedViewIds, targetViewId) == -1) {
            LogUtils.debug("onCreateView: disable editText blank input, target view : " + editText);
            InputFilter[] filters = editText.getFilters();
            // Existing filters are kept in order and the blank filter is added last, so it sees
            // the text after the earlier filters have run.
            List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(filters));
            inputFilters.add((source, start, end, dest, dstart, dend) -> filterBlankInput(source, start, end, dest, dstart, dend));
            LogUtils.debug("disableBlankInput: old=" + Arrays.toString(filters) + ", new=" + inputFilters);
            // setFilters replaces the whole array, which is why the old filters are copied in
            // first.
            InputFilter[] newFilters = new InputFilter[inputFilters.size()];
            inputFilters.toArray(newFilters);
            editText.setFilters(newFilters);
        } else {
            LogUtils.debug("onCreateView: ignore disable blank input, target view id : " + targetViewId);
        }
    }

    /**
     * Returns "" to drop the input, a trimmed string to replace it, or null to accept the source
     * unchanged, following InputFilter's contract.
     */
    private static CharSequence filterBlankInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 过滤输入框中的空格字符
        if (" ".equals(source.toString())) {
            LogUtils.warning("warning: 整个项目中的编辑框不允许输入空格！需要在getIgnoreBlankInputIds()中重写加入可以输入空格的id");
            return "";
        }

        // Multi-character input such as a pasted " ab " becomes "ab"; inner spaces, as in "a b",
        // pass through unchanged.
        if (source.toString().startsWith(" ") || source.toString().endsWith(" ")) {
            String after = source.toString().trim();
            LogUtils.verbose("before:" + source.toString() + ", after:" + after);
            return after;
        }

        return null;
    }

    @NonNull
    public static LoadMaster createLoadMaster(@NonNull Context context, @Nullable AttributeSet attrs, @Nullable LoadMaster.OnRetryListener listener) {
        // The view is obtained from the shared LoadMasterFactory with only the context, so the XML
        // attributes are applied to it afterwards.
        LoadMaster loadMaster = LoadMasterFactory.getInstance().newLoadMaster(context);
        loadMaster.setOnRetryListener(listener);

        DensityUtils.applyAttributes(loadMaster, attrs);
        return loadMaster;
    }
}
