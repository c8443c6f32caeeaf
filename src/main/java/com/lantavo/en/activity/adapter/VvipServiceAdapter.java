/*
 * Binds service level cards. Each card loads a background image through GlideUtils and shows the
 * level name, the batch money and a LevelBar with a localized label. The reserve tips text appears
 * only under the last item.
 */
package com.lantavo.en.activity.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.ServiceEntity;
import com.lantavo.intlapp.dpviews.LevelBar;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class VvipServiceAdapter  extends BaseQuickAdapter<ServiceEntity.DetailBean, BaseViewHolder> {

    /**
     * Both labels are localized once, when the adapter is created, and then reused for every row.
     */
    private String reserveTipsText = LanguageUtils.getString("meet_greet_reserve_tips");
    private String levelText = LanguageUtils.getString("MeetGreet_SelectAService_Level");

    public VvipServiceAdapter() {
        this(null);
    }

    public VvipServiceAdapter(@Nullable List<ServiceEntity.DetailBean> data) {
        super(R.layout.item_vvip_service, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ServiceEntity.DetailBean item) {

        ImageView ivBackground = helper.getView(R.id.iv_background);

        // The image is loaded again on every bind, so a recycled card gets the current item's
        // picture.
        GlideUtils.loadImage(mContext,item.getImgUrl(),ivBackground);

        // the reserve tips are shown only under the last item
        helper
                .setText(R.id.tv_service_name, item.getLevelname())
                .setText(R.id.tv_service_money,item.getBatchMoney())
                .setGone(R.id.tv_reserve_tips,helper.getLayoutPosition() == getData().size()-1)
                .setText(R.id.tv_reserve_tips,reserveTipsText);

        LevelBar levelBar = helper.getView(R.id.level_bar);
        // The label is set before the level value on each bind.
        levelBar.setLevelText(levelText);
        levelBar.setLevel(item.getLevel());

    }
}
