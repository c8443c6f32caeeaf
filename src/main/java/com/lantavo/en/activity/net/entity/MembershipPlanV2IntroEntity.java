/*
 * Wraps one intro text as a list item. getItemType returns 744, which differs from a membership
 * plan item's 745, so a multi-type adapter can tell the two apart in one list.
 */
package com.lantavo.en.activity.net.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MembershipPlanV2IntroEntity implements MultiItemEntity {
    private String intro;

    public MembershipPlanV2IntroEntity(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    // adapter view type of the membership plan intro item
    @Override
    public int getItemType() {
        return 744;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
