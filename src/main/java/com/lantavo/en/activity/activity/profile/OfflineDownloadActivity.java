/*
 * Shows the state of one offline package, keyed by ApiUrls.getOfflineKey(), and lets the user
 * download, update or delete it. initData first shows the default state, then checks for a local
 * zip under AppPaths.OFFLINE_DIR, then asks the server list for the package's path, MD5 and size,
 * which fetchDownloadInfo keeps in filePath and md5 for later download clicks. A download saves
 * the zip, checks its MD5, unzips it into a folder of the same name and records the MD5 in
 * KeyValueStore, where fetchDownloadInfo later compares it with the server value to offer an
 * update. setState maps the integer state to view visibility, and the toolbar edit button toggles
 * an editing state in which delete removes both the zip and the folder.
 */
package com.lantavo.en.activity.activity.profile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.config.AppPaths;
import storage.KeyValueStore;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.utils.AssetUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.UnzipTask;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpDownloadCallBack;
import com.example.dpnetword.callback.ResponseCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadActivity extends BaseActivity {

    /**
     * Screen states held in the state field; setState switches on these values, and the edit
     * button's tag stores one of them while editing.
     */
    private final int stateDefault = 0;
    private final int stateNotDownloaded = 1;
    /**
     * Downloading and failed only record the state; setState returns before touching any view for
     * them.
     */
    private final int stateDownloading = 2;
    private final int stateFailed = 3;
    private final int stateDownloaded = 4;
    private final int stateUpdatable = 5;
    private final int stateEditing = 6;

    private ImageButton downloadButton;
    private Button editButton;
    private Button updateButton;
    private ImageButton deleteButton;
    private LinearLayout progressLayout;
    private TextView sizeText;
    private TextView firstInfoText;
    private TextView secondInfoText;
    private TextView thirdInfoText;
    private TextView titleText;
    private TextView descText;
    private TextView messageText;
    private TextView lastDownloadedText;
    /**
     * Stays -1 until initData's first setState call; -1 is not one of the state constants, so
     * setState would leave the views untouched for it.
     */
    private int state = -1;
    /**
     * Download URL and expected MD5 of the matching server package; both stay empty until
     * fetchDownloadInfo succeeds, so a download started earlier gets an empty MD5 and fails the
     * check.
     */
    private String filePath = "";
    private String md5 = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_download;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Order matters: the default state resets the views, the local zip check may then switch
        // to downloaded, and the server reply can finally turn that into updatable or not
        // downloaded.
        setState(stateDefault);
        updateDownloadedState();
        fetchDownloadInfo();
    }

    @Override
    protected void initViews() {
        // findView with true appears to register this activity as the click listener, since these
        // buttons are handled in onClick while the text views are only looked up.
        downloadButton = (ImageButton) findView(R.id.downloadButton, true);
        descText = findViewById(R.id.descText);
        setTitle("DownLoad_DownloadTitle");
        sizeText = findViewById(R.id.sizeText);
        firstInfoText = findViewById(R.id.firstInfoText);
        secondInfoText = findViewById(R.id.secondInfoText);
        thirdInfoText = findViewById(R.id.thirdInfoText);
        progressLayout = findViewById(R.id.progressLayout);
        titleText = findViewById(R.id.titleText);
        titleText.setText(MyApplication.translate("DownLoad_DownloadTitle"));
        progressLayout.setVisibility(View.GONE);
        messageText = findViewById(R.id.messageText);
        messageText.setText(MyApplication.translate("Download_download_message"));
        messageText.setVisibility(View.GONE);
        lastDownloadedText = findViewById(R.id.lastDownloadedText);
        lastDownloadedText.setVisibility(View.GONE);
        updateButton = (Button) findView(R.id.updateButton, true);
        deleteButton = (ImageButton) findView(R.id.deleteButton, true);
        updateButton.setText(MyApplication.translate("DownLoad_UpdateBtn"));
        updateButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing at all, not even a state change, when external storage is not mounted. The zip
     * goes to OFFLINE_DIR/fileName.zip and is unpacked into OFFLINE_DIR + fileName + "/", the same
     * paths that updateDownloadedState and confirmDelete build.
     */
    private void downloadFile(Context context, final String md5Str, String url, final String fileName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String savePath = AppPaths.OFFLINE_DIR;
            final File fileZip = new File(savePath, fileName + ".zip");
            HttpClient.download(
                    new ApiRequest(url),
                    false,
                    fileZip,
                    new HttpDownloadCallBack(context, true) {
                @Override
                public void onStart() {
                    super.onStart();
                    setState(stateDownloading);
                }

                @Override
                public void onSuccess(File file) {
                    // A corrupt or partial zip is removed so that updateDownloadedState does not
                    // later take it for a finished download.
                    if (!isMd5Matched(fileZip, md5Str)) {
                        if (fileZip.exists()) {
                            AssetUtils.deleteFile(fileZip);
                        }
                        setState(stateFailed);
                        return;
                    }
                    // 解压下载的zip包
                    UnzipTask unzipTask = new UnzipTask(fileZip.getAbsolutePath(), savePath + fileName + "/", null, true);
                    unzipTask.execute();
                    setState(stateDownloaded);
                    // Storing the verified MD5 is what lets fetchDownloadInfo later report
                    // downloaded instead of updatable for this same package.
                    saveDownloadRecord(md5Str);
                }

                @Override
                public void onError(Throwable e, boolean b) {
                    super.onError(e, b);
                    LogUtils.d(OfflineDownloadActivity.this.tag, e.toString());
                    setState(stateFailed);
                    // This specific error text is treated as a finished download: the state is
                    // first set to failed, then onSuccess runs the MD5 check and may move it to
                    // downloaded.
                    if ("maybe the file has downloaded completely".equals(e.getMessage())) {
                        onSuccess(fileZip);
                    }
                }
            });
        }
    }

    /**
     * Returns false without reading anything if the expected value is null or empty, or if the
     * file is missing. The file is hashed in 8 KB chunks, each digest byte is written as two
     * lowercase hex digits (for example 0x0A becomes "0a"), and the 32-character result is
     * compared case-insensitively with the trimmed expected value. Any I/O or digest exception is
     * logged and counts as a mismatch.
     */
    private boolean isMd5Matched(File file, String expectedMd5) {
        if (expectedMd5 == null || expectedMd5.isEmpty() || file == null || !file.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            LogUtils.d(tag, e.toString());
            return false;
        }
    }

    /**
     * Looks for the entry whose "param" equals the offline key; if none matches, no state is set
     * and the local check from initData stands. A JSON error only prints a stack trace, leaving
     * the state as it was.
     */
    private void fetchDownloadInfo() {
        HttpClient.execute(
                new ApiRequest(ApiUrls.OFFLINE_LIST),
                new ResponseCallback<String>(this, false) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONArray array = object.getJSONArray("list");
                            for(int i = 0; i < array.length();i++){
                                JSONObject offlinePack = array.getJSONObject(i);
                                if(offlinePack.getString("param").equals(ApiUrls.getOfflineKey())){
                                    File fileZip = new File(AppPaths.OFFLINE_DIR +  ApiUrls.getOfflineKey() + ".zip");
                                    filePath = offlinePack.getString("path");
                                    md5 = offlinePack.getString("md5Str");
                                    // The server size is shown as given with an "M" suffix and
                                    // replaces the size that updateDownloadedState computed from
                                    // the local file.
                                    sizeText.setText(offlinePack.getString("fileLength")+"M");
                                    if(fileZip.exists()){
                                        //有文件检查MD5,md5 不同就更新
                                        String s_md5 = KeyValueStore.getString("md5", "");
                                        LogUtils.d("md5",s_md5);
                                        if(!s_md5.equals(offlinePack.getString("md5Str"))){
                                            setState(stateUpdatable);
                                        }else{
                                            setState(stateDownloaded);
                                        }
                                    }else{
                                        setState(stateNotDownloaded);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }


    /**
     * On Wi-Fi the download starts at once; otherwise a confirmation dialog warns about the
     * missing Wi-Fi and starts the same download only on the confirm action, while any other
     * action just closes it.
     */
    private void onDownloadClicked() {
        if (isWifiConnected()) {
            downloadFile(OfflineDownloadActivity.this, md5, filePath, ApiUrls.getOfflineKey());
        }else{
            DialogCommon.newInstance()
                    .setViewCreateListener(new GlobalViewCreateListener() {
                        @Override
                        public void onViewCreated(@Nullable Window window, @NotNull View rootView, TextView titleView, TextView messageView, Button cancelButton, Button confirmButton, ConstraintLayout container) {
                            super.onViewCreated(window, rootView, titleView, messageView, cancelButton, confirmButton, container);

                            titleView.setText(LanguageUtils.t("Download_AlertTitle"));
                            messageView.setText(LanguageUtils.t("DownLoad_DownloadNoWifi"));
                        }
                    })
                    .setActionListener(new BaseDialogFragment.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment dialog, int action) {
                            dialog.dismiss();
                            // 407: 确认
                            if (action == 407) {
                                downloadFile(OfflineDownloadActivity.this, md5, filePath, ApiUrls.getOfflineKey());
                            }
                        }
                    }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The download and update buttons lead to the same download, which overwrites the zip at
        // the same path.
        switch (view.getId()) {
            case R.id.downloadButton:
            case R.id.updateButton:
                onDownloadClicked();
                break;
            case R.id.editButton:
                 // Editing is not offered while nothing is downloaded, matching setState, which
                 // hides the edit button in these two states.
                 if (state == stateDefault || state == stateNotDownloaded) return;
                if (state == stateEditing) {
                    editButton.setText(MyApplication.translate("edit"));
                    // Restores the state saved in the tag when editing began. For example,
                    // downloaded (4) is stored as the tag, editing (6) is shown, and cancel calls
                    // setState(4).
                    setState(Integer.valueOf(editButton.getTag().toString()));
                } else {
                    editButton.setTag(state);
                    setState(stateEditing);
                    editButton.setText(MyApplication.translate("cancel"));
                }
                break;
            case R.id.deleteButton:
                // Delete only acts in editing mode; in every other state the click is ignored.
                if (state == stateEditing) {
                    confirmDelete();
                }
                break;
        }
    }

    /**
     * The MD5 is stored under the single key "md5", so it records only the last verified download.
     */
    private void saveDownloadRecord(String md5) {
        KeyValueStore.put("md5", md5);
    }


    /**
     * Every branch that changes views uses editButton, so the toolbar must already have been
     * created by onTitleBarCreated before this runs. Editing changes only a few views and leaves
     * the rest as the previous state left them, so cancelling must call setState again to restore
     * them.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case stateDownloading:
                return;
            case stateFailed:
                return;
            case stateDefault:
                downloadButton.setBackgroundResource(R.drawable.ic_offline_download);
                progressLayout.setVisibility(View.GONE);
                editButton.setText(MyApplication.translate("edit"));
                messageText.setVisibility(View.GONE);
                lastDownloadedText.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                break;
            case stateNotDownloaded:
                downloadButton.setBackgroundResource(R.drawable.ic_offline_not_downloaded);
                descText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                editButton.setText(MyApplication.translate("edit"));
                messageText.setVisibility(View.VISIBLE);
                lastDownloadedText.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                break;
            case stateEditing:
                downloadButton.setBackgroundResource(R.drawable.ic_offline_editing);
                descText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                editButton.setText(MyApplication.translate("cancel"));
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case stateUpdatable:
                //更新时，隐藏清除按钮
                downloadButton.setBackgroundResource(R.drawable.ic_offline_download);
                descText.setText(MyApplication.translate("DownLoad_DownloadTitleDesc"));
                descText.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                editButton.setText(MyApplication.translate("edit"));
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                break;
            case stateDownloaded:
                downloadButton.setBackgroundResource(R.drawable.ic_offline_downloaded);
                downloadButton.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
                firstInfoText.setText("");
                secondInfoText.setText("");
                thirdInfoText.setText("");
                editButton.setText(MyApplication.translate("edit"));
                messageText.setVisibility(View.GONE);
                lastDownloadedText.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        // Only reached by states that break out of the switch: the edit button shows for editing,
        // updatable and downloaded, and hides for default and not downloaded.
        editButton.setVisibility(state != stateDefault && state != stateNotDownloaded ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses only the local zip: if it exists, shows the downloaded state with the file size in
     * megabytes to two decimals (5,242,880 bytes gives "5.00M") and its last-modified date as
     * yyyy-MM-dd. Returns whether the zip exists after the attempt, even if formatting threw.
     */
    private boolean updateDownloadedState() {
        boolean result = false;
        File fileZip = null;
        try {
            fileZip = new File(AppPaths.OFFLINE_DIR + ApiUrls.getOfflineKey() + ".zip");
            if(fileZip.exists()){
                setState(stateDownloaded);
                DecimalFormat df = new DecimalFormat("#0.00");
                sizeText.setText(df.format((double)fileZip.length() / (1024 * 1024))+"M");
                Date d = new Date(fileZip.lastModified());
                String modifyDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                lastDownloadedText.setText(MyApplication.translate("DownLoad_Downloaded_lastDate")+":"+modifyDate);
                lastDownloadedText.setVisibility(View.VISIBLE);
                downloadButton.setBackgroundResource(R.drawable.ic_offline_downloaded);
                downloadButton.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileZip != null && fileZip.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * The confirm action deletes both the zip and the unpacked folder and shows not downloaded;
     * the MD5 stored in KeyValueStore is kept.
     */
    private void confirmDelete() {
        DialogCommon.newInstance()
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View rootView, TextView titleView, TextView messageView, Button cancelButton, Button confirmButton, ConstraintLayout container) {
                        super.onViewCreated(window, rootView, titleView, messageView, cancelButton, confirmButton, container);

                        titleView.setText(LanguageUtils.t("Download_AlertTitle"));
                        messageView.setText(LanguageUtils.t("Download_AlertContent"));
                        cancelButton.setText(LanguageUtils.t("Download_AlertCancel"));
                        confirmButton.setText(LanguageUtils.t("Download_AlertOK"));
                    }
                })
                .setActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(DialogFragment dialog, int action) {
                        dialog.dismiss();
                        // 407: 确认
                        if (action == 407) {
                            File fileZip = new File(AppPaths.OFFLINE_DIR + ApiUrls.getOfflineKey() + ".zip");
                            if(fileZip.exists()){
                                AssetUtils.deleteFile(fileZip);
                            }
                            File fileDir = new File(AppPaths.OFFLINE_DIR + ApiUrls.getOfflineKey());
                            if(fileDir.exists()){
                                AssetUtils.deleteFile(fileDir);
                            }
                            setState(stateNotDownloaded);
                            ToastUtils.show(MyApplication.translate("DownLoad_DownloadDeleteSuccessful"));
                        }
                    }
                }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    @Override
    protected void onTitleBarCreated(ConstraintLayout toolbarLayout) {
        super.onTitleBarCreated(toolbarLayout);
        // The edit button is added to the toolbar by code rather than from the activity layout,
        // which is why initViews does not look it up.
        editButton = (Button) getLayoutInflater().inflate(R.layout.item_edit_button, toolbarLayout, false);
        editButton.setOnClickListener(this);
        editButton.setText(LanguageUtils.t("edit"));
        // Sets the width to MATCH_CONSTRAINT and pins the start to R.id.line and the end to the
        // parent, so the button fills the space between them; top and bottom use 0, which equals
        // ConstraintLayout's PARENT_ID.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editButton.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        layoutParams.startToEnd = R.id.line;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        toolbarLayout.addView(editButton, layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops the view reference once the activity is destroyed.
            if (null != progressLayout) {
                progressLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
