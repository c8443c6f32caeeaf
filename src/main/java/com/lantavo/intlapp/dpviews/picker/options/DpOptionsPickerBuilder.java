package com.lantavo.intlapp.dpviews.picker.options;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * Builds the app's one-column option pickers: cancel/confirm texts from the language pack, the
 * starting row, and a listener told of every row the wheel stops on.
 */
public class DpOptionsPickerBuilder {

    /**
     * Told of the row the wheel has moved to (before the user confirms).
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final OptionsPickerBuilder builder;
    private OnItemClickListener itemClickListener;
    private OptionsPickerView<?> picker;

    public DpOptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        builder = new OptionsPickerBuilder(context, listener)
                .setCancelText(LanguageUtils.getString("cancel"))
                .setSubmitText(LanguageUtils.getString("confirm"));
    }

    public DpOptionsPickerBuilder setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Builds the picker over the items, on the given row.
     */
    public <T> OptionsPickerView<T> build(List<T> items, int selected) {
        builder.setOptionsSelectChangeListener((options1, options2, options3) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(picker.getDialogContainerLayout(), options1);
            }
        });
        OptionsPickerView<T> view = builder.build();
        picker = view;
        view.setPicker(items);
        view.setSelectOptions(selected);
        return view;
    }

    /**
     * Moves the picker to the row; a null picker is ignored.
     */
    public static void setSelectedOption(OptionsPickerView<?> picker, int position) {
        if (picker != null) {
            picker.setSelectOptions(position);
        }
    }
}
