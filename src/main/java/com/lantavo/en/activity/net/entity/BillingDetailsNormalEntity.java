/*
 * One single-input row of a billing form: a title, a tag naming the field, the entered text, a
 * length limit, an optional InputChecker and TextWatcher, and whether the field may be left empty.
 * It always reports item type 599, apart from the 555 country, area and phone row.
 */
package com.lantavo.en.activity.net.entity;

import android.text.TextWatcher;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.ui.InputChecker;

public class BillingDetailsNormalEntity implements MultiItemEntity {


    private String title;
    /**
     * The row's identity within the form; this class does not check that tags are unique.
     */
    private int tag;
    private String editInputText;
    /**
     * A plain value; this class does not enforce it on editInputText.
     */
    private int inputLength;
    private InputChecker inputChecker;
    /**
     * The entity only stores the watcher. Attaching it to, or removing it from, an EditText is
     * left to the caller.
     */
    private TextWatcher textWatcher;

    /**
     * Defaults to false, so rows made with the three-argument constructor are required.
     */
    private boolean optional;

    public BillingDetailsNormalEntity() {
    }

    /**
     * editInputText, inputChecker and textWatcher remain null.
     */
    public BillingDetailsNormalEntity(String title, int tag, int inputLength) {
        this.title = title;
        this.tag = tag;
        this.inputLength = inputLength;
    }

    public BillingDetailsNormalEntity(String title, int tag, int inputLength, boolean optional) {
        this.title = title;
        this.tag = tag;
        this.inputLength = inputLength;
        this.optional = optional;
    }

    public String getEditInputText() {
        return editInputText;
    }

    public InputChecker getInputChecker() {
        return inputChecker;
    }

    public int getInputLength() {
        return inputLength;
    }

    /**
     * Constant, so every row of this class shares one layout type.
     */
    @Override
    public int getItemType() {
        return 599;
    }

    public int getTag() {
        return tag;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setEditInputText(String editInputText) {
        this.editInputText = editInputText;
    }

    public void setInputChecker(InputChecker inputChecker) {
        this.inputChecker = inputChecker;
    }

    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
