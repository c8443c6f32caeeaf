package com.lantavo.en.activity.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.ServiceTypeEntity;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Lists the service types of an airport with the current one checked; a tap reports the type's
 * index and closes the list.
 */
public class ServiceTypeDialog extends DialogFragment {

    private static final String ARG_TYPES = "types";
    private static final String ARG_SELECTED = "selected";

    private OnTypeSelectedListener listener;

    public static ServiceTypeDialog newInstance(ArrayList<ServiceTypeEntity.ServiceTypeBean> types, int selected) {
        ServiceTypeDialog dialog = new ServiceTypeDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPES, types);
        args.putInt(ARG_SELECTED, selected);
        dialog.setArguments(args);
        return dialog;
    }

    public ServiceTypeDialog setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.dialog_service_type, container, false);
        ArrayList<ServiceTypeEntity.ServiceTypeBean> types = (ArrayList<ServiceTypeEntity.ServiceTypeBean>) requireArguments().getSerializable(ARG_TYPES);
        int selected = requireArguments().getInt(ARG_SELECTED);
        for (int i = 0; i < types.size(); i++) {
            ServiceTypeEntity.ServiceTypeBean type = types.get(i);
            View row = inflater.inflate(R.layout.item_service_type, list, false);
            GlideUtils.loadImage(requireContext(), type.getUrl(), (ImageView) row.findViewById(R.id.iv_type_icon));
            ((TextView) row.findViewById(R.id.tv_type_title)).setText(type.getTitle());
            row.findViewById(R.id.iv_type_check).setSelected(i == selected);
            final int which = i;
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onTypeSelected(which);
                }
            });
            list.addView(row);
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int which);
    }
}
