/*
 * Opens the card.io scanner from an activity with no screen of its own and hands the scanned card
 * back to YooKassa as a scan-bank-card result. onCreate starts the scanner only on first creation,
 * so a recreated activity waits for the result already pending. onActivityResult turns a usable
 * card into Checkout's intent and otherwise cancels, and finishes in both cases.
 * installScanCallbacks separately registers an application-wide lifecycle hook. The hook restyles
 * the card.io screens when they start: it adds a close button, swaps fonts for the app's own and
 * sets the status bar.
 */
package com.lantavo.en.activity.activity.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import common.ui.text.font.FontUtils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.card.payment.DataEntryActivity;

import ru.yoomoney.sdk.kassa.payments.Checkout;

/**
 * Launches the card.io scanner and returns the scanned card as a YooKassa scan-bank-card result.
 */
public class YandexScanBankCardActivity extends AppCompatActivity {

  /**
   * Must be called on the Application for the scanner screens to be restyled. Only CardIOActivity
   * and DataEntryActivity are touched.
   */
  public static void installScanCallbacks(Application application) {
    application.registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {

          // One flag shared by both scanner screens. After either screen's first start, later
          // starts of either are skipped until one of them is destroyed. This also keeps restarts
          // from adding a second close button.
          private boolean scanInitialized;

          private void addCloseButton(Activity cardIOActivity, ViewGroup decorView) {
            // Only the camera screen gets a close button. It is a 50dp square with a 40dp top
            // margin, laid over the content view.
            if (cardIOActivity instanceof CardIOActivity) {

              AppCompatImageButton closeButton = new AppCompatImageButton(cardIOActivity);
              closeButton.setBackgroundResource(R.drawable.icon_close);
              // Finishing the scanner without a result sends null data back, which
              // onActivityResult treats as RESULT_CANCELED.
              closeButton.setOnClickListener(view -> cardIOActivity.finish());
              int buttonSize = DensityUtils.dp2px(cardIOActivity, 50.0F);
              int topMarginMargin = DensityUtils.dp2px(cardIOActivity, 40.0F);
              ViewGroup.MarginLayoutParams params =
                  new ViewGroup.MarginLayoutParams(buttonSize, buttonSize);
              params.topMargin = topMarginMargin;
              decorView.addView(closeButton, params);
            }
          }

          /** Recursively finds the first ImageView under the given view. */
          private void findFirstImageView(View view, ImageView[] imageViewHolder) {
            if (view instanceof ViewGroup) {
              ViewGroup vg = (ViewGroup) view;
              int childCount = vg.getChildCount();
              for (int i = 0; i < childCount; i++) {
                View childView = vg.getChildAt(i);

                if (childView instanceof ImageView) {
                  if (imageViewHolder[0] == null) {
                    imageViewHolder[0] = (ImageView) childView;
                  }
                  break;

                } else {
                  findFirstImageView(childView, imageViewHolder);
                }
              }

            } else if (view instanceof ImageView) {

              if (imageViewHolder[0] == null) {
                imageViewHolder[0] = (ImageView) view;
              }
            }
          }

          /** Configures the status bar for the scanner screens. */
          private void applyStatusBar(Activity cardIOActivity, ViewGroup decorView) {
            // Dark status-bar icons on both screens. On the data-entry screen, the first ImageView
            // found becomes ImmersionBar's title-bar view and keyboard handling is enabled.
            ImmersionBar immersionBar =
                ImmersionBar.with(cardIOActivity).statusBarDarkFont(true);

            if (cardIOActivity instanceof DataEntryActivity) {
              ImageView[] imageViews = new ImageView[1];
              findFirstImageView(decorView, imageViews);

              if (imageViews[0] != null) {
                immersionBar.titleBar(imageViews[0]).keyboardEnable(true);
              }
            }

            immersionBar.init();
          }

          private void applyTypefaceRecursive(Activity cardIOActivity, View rootView) {
            // Only leaf views reach applyTypeface. Groups are just descended into.
            if (rootView instanceof ViewGroup) {
              ViewGroup vg = (ViewGroup) rootView;
              int childCount = vg.getChildCount();
              for (int i = 0; i < childCount; i++) {
                View childView = vg.getChildAt(i);
                applyTypefaceRecursive(cardIOActivity, childView);
              }

            } else {
              applyTypeface(cardIOActivity, rootView);
            }
          }

          private Typeface normalizeTypeface(Typeface typeface) {

            if (typeface == null) {
              LogUtils.d("YandexScanBankCardActiv", "typeface\u4e3anull");
              return FontUtils.getRegularTypeface();
            }

            // Keeps only the boldness of the current typeface: bold and bold-italic map to the
            // app's bold font, anything else maps to regular. Italic alone therefore becomes
            // regular.
            return (Typeface.BOLD == typeface.getStyle()
                  || Typeface.BOLD_ITALIC == typeface.getStyle())
                ? FontUtils.getBoldTypeface()
                : FontUtils.getRegularTypeface();
          }

          private void applyTypeface(Activity cardIOActivity, View view) {
            if (view instanceof TextView) {

              TextView textView = (TextView) view;
              Typeface typeface = textView.getTypeface();
              Typeface typefaceNormalized = normalizeTypeface(typeface);
              // Compares references, so a TextView already using the mapped font is left alone.
              if (typefaceNormalized != typeface) {
                LogUtils.d("YandexScanBankCardActiv", "textView \u8bbe\u7f6etypeface: " + textView);
                textView.setTypeface(typefaceNormalized);
              }
            }
          }

          @Override
          public void onActivityCreated(
            @NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

          @Override
          public void onActivityResumed(@NonNull Activity activity) {}

          @Override
          public void onActivityPaused(@NonNull Activity activity) {}

          @Override
          public void onActivityDestroyed(@NonNull Activity activity) {
            // Clearing the flag lets the next scanner session be styled again.
            if (activity instanceof CardIOActivity || activity instanceof DataEntryActivity) {
              this.scanInitialized = false;
            }
          }

          @Override
          public void onActivityStopped(@NonNull Activity activity) {}

          @Override
          public void onActivitySaveInstanceState(
            @NonNull Activity activity, @NonNull Bundle outState) {}

          @Override
          public void onActivityStarted(@NonNull Activity cardIOActivity) {

            if (scanInitialized) return;

            if (cardIOActivity instanceof CardIOActivity
                || cardIOActivity instanceof DataEntryActivity) {
              // Views are added under the content container, not the window's decor view itself.
              ViewGroup decorView = cardIOActivity.findViewById(android.R.id.content);

              addCloseButton(cardIOActivity, decorView);
              applyTypefaceRecursive(cardIOActivity, decorView);
              applyStatusBar(cardIOActivity, decorView);

              this.scanInitialized = true;
            }
          }
        });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent scanIntent = new Intent(this, CardIOActivity.class);
    // The extras require and scan the expiry date, skip manual entry, the logo and the
    // confirmation step, keep the app theme, and pass the app's language to the scanner.
    scanIntent.putExtra("io.card.payment.requireExpiry", true);
    scanIntent.putExtra("io.card.payment.scanExpiry", true);
    scanIntent.putExtra("io.card.payment.suppressManual", true);
    scanIntent.putExtra("io.card.payment.hideLogo", true);
    scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
    scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
    scanIntent.putExtra("io.card.payment.scanInstructions", "");
    scanIntent.putExtra("io.card.payment.languageOrLocale", LanguageUtils.getLanguage());
    // Skipped on recreation, since a scan result is already owed to this instance and a second
    // scanner would stack on top.
    if (savedInstanceState == null) {
      startActivityForResult(scanIntent, 0x01);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 matches the one used in onCreate. Every path in this branch sets a result and
    // then finishes.
    if (requestCode == 0x01) {

      if (null != data && data.hasExtra("io.card.payment.scanResult")) {
        CreditCard creditCard = data.getParcelableExtra("io.card.payment.scanResult");

        if (null != creditCard) {
          String redactedCardNumber = creditCard.getFormattedCardNumber();
          // A card needs a valid expiry and a non-empty redacted number to be returned. The
          // formatted card number is what gets passed on.
          if (!creditCard.isExpiryValid()
              || creditCard.getRedactedCardNumber() == null
              || creditCard.getRedactedCardNumber().isEmpty()) {
            setResult(RESULT_CANCELED);

          } else {
            Intent result =
                Checkout.createScanBankCardIntent(
                    redactedCardNumber, creditCard.expiryMonth, (creditCard.expiryYear % 100));
            setResult(RESULT_OK, result);
          }
        } else {
          setResult(RESULT_CANCELED);
        }
      } else {
        setResult(RESULT_CANCELED);
      }
      finish();
    }
  }
}
