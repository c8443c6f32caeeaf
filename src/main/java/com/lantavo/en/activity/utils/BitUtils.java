package com.lantavo.en.activity.utils;

import com.lantavo.en.activity.activity.user.SupportActivity;
import com.lantavo.en.activity.net.entity.FeedbackEntity;
import com.lantavo.en.activity.net.entity.FeedbackEntity.FeedbackItemEntity;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Flag tests on the feedback type bits (FeedbackEntity.TYPE_*), and the feedback type tree.
 */
public class BitUtils {

    private BitUtils() {
    }

    /**
     * True when value and flags share at least one bit; a flags of 0 never matches.
     */
    public static boolean hasFlag(int value, int flags) {
        return (value & flags) != 0;
    }

    /**
     * A new tree of feedback types, built on every call so that its choices start unselected.
     * Level 1: feedback, enquiry, complaint. Level 2: the subject. A service review or complaint
     * goes on to the service (lounge, dining, limousine, VVIP), its airport and its product.
     * An item without a child ends the path with the form. Outside the common-contact flow,
     * membership questions are left out: they go to the issuing bank.
     */
    public static FeedbackEntity getFeedbackEntity(String supportType) {
        boolean common = SupportActivity.isCommonContact(supportType);

        FeedbackEntity root = new FeedbackEntity(LanguageUtils.getString("sendMessage_type_title"), 1);
        List<FeedbackItemEntity> types = new ArrayList<>();
        types.add(item("sendMessage_type_feedback", FeedbackEntity.TYPE_FEEDBACK,
                subjects(common, FeedbackEntity.TYPE_REVIEWSERVICE, "sendMessage_subject_review")));
        types.add(item("sendMessage_type_enquiry", FeedbackEntity.TYPE_ENQULRY,
                subjects(common, FeedbackEntity.TYPE_SALESMARKETING, "sendMessage_subject_marketing")));
        types.add(item("sendMessage_type_complaint", FeedbackEntity.TYPE_COMPLAINT,
                subjects(common, FeedbackEntity.TYPE_REVIEWSERVICE, "sendMessage_subject_service")));
        root.setFeedbackItemEntities(types);
        return root;
    }

    /**
     * Level 2: app, membership (common flow only), the type's own subject, other.
     */
    private static FeedbackEntity subjects(boolean common, int ownType, String ownKey) {
        FeedbackEntity entity = new FeedbackEntity(LanguageUtils.getString("sendMessage_subject_title"), 2);
        List<FeedbackItemEntity> items = new ArrayList<>();
        items.add(item("sendMessage_subject_app", FeedbackEntity.TYPE_APP, null));
        if (common) {
            items.add(item("sendMessage_subject_membership", FeedbackEntity.TYPE_MEMBERSHIP, null));
        }
        items.add(item(ownKey, ownType, ownType == FeedbackEntity.TYPE_REVIEWSERVICE ? services() : null));
        items.add(item("sendMessage_subject_other", FeedbackEntity.TYPE_ORTHER, null));
        entity.setFeedbackItemEntities(items);
        return entity;
    }

    /**
     * Level 3: the service, each followed by its airport and product.
     */
    private static FeedbackEntity services() {
        FeedbackEntity entity = new FeedbackEntity(LanguageUtils.getString("sendMessage_service_title"), 3);
        List<FeedbackItemEntity> items = new ArrayList<>();
        items.add(item("sendMessage_service_lounge", FeedbackEntity.TYPE_LOUNGE, airport()));
        items.add(item("sendMessage_service_dining", FeedbackEntity.TYPE_DINING, airport()));
        items.add(item("sendMessage_service_limousine", FeedbackEntity.TYPE_TRANSPORT, airport()));
        items.add(item("sendMessage_service_vvip", FeedbackEntity.TYPE_MEETGREET, airport()));
        entity.setFeedbackItemEntities(items);
        return entity;
    }

    private static FeedbackEntity airport() {
        FeedbackEntity entity = new FeedbackEntity(LanguageUtils.getString("sendMessage_airport_title"), 4);
        List<FeedbackItemEntity> items = new ArrayList<>();
        items.add(item("sendMessage_airport_title", FeedbackEntity.TYPE_AIRPORT, product()));
        entity.setFeedbackItemEntities(items);
        return entity;
    }

    private static FeedbackEntity product() {
        FeedbackEntity entity = new FeedbackEntity(LanguageUtils.getString("sendMessage_product_title"), 5);
        List<FeedbackItemEntity> items = new ArrayList<>();
        items.add(item("sendMessage_product_title", FeedbackEntity.TYPE_PRODUCT, null));
        entity.setFeedbackItemEntities(items);
        return entity;
    }

    private static FeedbackItemEntity item(String key, int type, FeedbackEntity child) {
        FeedbackItemEntity item = new FeedbackItemEntity(LanguageUtils.getString(key), type);
        item.setChildeFeedbackEntity(child);
        return item;
    }
}
