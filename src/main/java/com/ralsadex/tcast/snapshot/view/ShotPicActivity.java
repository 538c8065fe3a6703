/*
 * Shows a screenshot taken from the connected TV and lets the user share it, save it or take it
 * again. A ScreenshotManager presenter is created with this activity as its view and started in
 * onCreate, and it is released in onDestroy. The presenter drives the screen through the view
 * callbacks below. The progress bar's visibility works as the loading flag: most error callbacks
 * act only while it is visible, and the retake button ignores taps while it is visible.
 * setLoadingState switches the cover, progress and tip views together and enables or disables the
 * share and save ops. The share dialog is built once and lists share targets horizontally, and a
 * tap sends the stored image URI to the chosen app.
 */
package com.ralsadex.tcast.snapshot.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.view.DividerItemDecoration;
import com.ralsadex.tcast.view.LetterSpacingTextView;
import com.ralsadex.tcast.view.RoundedImageView;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import java.io.File;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ImageUtils;
import unnamed.NetworkErrorDialog;
import unnamed.ScreenshotManager;
import unnamed.ShareTarget;
import unnamed.ShotPicContract;
import unnamed.TLog;
import unnamed.ToastUtil;
import unnamed.DeviceManager;

public class ShotPicActivity extends BaseActivity implements ShotPicContract.ShotPicView, View.OnClickListener {

    /**
     * Besides showing progress, its visibility is the loading flag read by showProgress, the error
     * callbacks and the retake click handler.
     */
    private ProgressBar progressBar;

    private TextView loadingTips;

    private ImageView shotContainer;

    private ScreenshotManager presenter;

    private Dialog shareDialog;

    /**
     * Set by each showShareDialog call; the item click listener reads this field at click time to
     * map a position to a target.
     */
    private List<ShareTarget> shareTargets;

    private ImageView coverView;

    /**
     * Sent as EXTRA_STREAM when a share target is tapped.
     */
    private Uri shareUri;

    /**
     * Set by showSaving, so the next retake calls retryScreenshot instead of takeScreenshot; the
     * retake handler clears it again.
     */
    private boolean shouldReshot = false;

    private LetterSpacingTextView snapText;

    private View shareView;

    private TVBackOpItem shareOp;

    private TVBackOpItem saveOp;

    private ImageView reshotButton;

    /**
     * The activity itself, used for strings, dialogs and inflation, whereas getContext hands the
     * presenter the application context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection the user is sent to ConnectActivity and this activity is finished.
        if (!DeviceManager.getInstance().isConnecting()) {
            ConnectActivity.launch(this);
            finish();
        }
        context = this;
        setContentView(R.layout.activity_shot_pic);
        // Views are bound before the presenter is created, so the fields are set before it can
        // make any view callback.
        initViews();

        presenter = new ScreenshotManager(this);
        presenter.start();
    }

    private void initViews() {

        TitleItem titleItem = (TitleItem) findViewById(R.id.shot_pic_title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareOp = (TVBackOpItem) findViewById(R.id.op_share);
        saveOp = (TVBackOpItem) findViewById(R.id.op_save);

        progressBar = (ProgressBar) findViewById(R.id.shot_pic_progress);

        loadingTips = (TextView) findViewById(R.id.loading_tips);

        shotContainer = (ImageView) findViewById(R.id.shot_pic_container);

        coverView = (ImageView) findViewById(R.id.shot_pic_cover);
        reshotButton = (ImageView) findViewById(R.id.shot_pic_reshot);

        snapText = (LetterSpacingTextView) findViewById(R.id.shot_pic_snap);

        // All three ops go to this activity's onClick, which switches on the view id.
        shareOp.setOnClickListener(this);
        saveOp.setOnClickListener(this);
        reshotButton.setOnClickListener(this);
    }

    /**
     * Hides only the progress and tip views; it leaves the cover and the share and save ops alone,
     * so callers that end loading also call setLoadingState(false).
     */
    private void showPlaceholder() {
        progressBar.setVisibility(View.GONE);
        loadingTips.setVisibility(View.GONE);
        shotContainer.setVisibility(View.VISIBLE);
        shotContainer.setImageResource(R.drawable.default_image_horizontal_long);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void logLifecycle(String message) {
        // Shows the message as a toast on the application; the error callbacks use it for their
        // user-facing text.
        ToastUtil.showToast(this.getApplication(), message);
    }

    @Override
    public void showProgress() {
        TLog.getDefault().debug("showProgressBar");
        // Acts only when the bar is GONE, so a repeated call while already loading changes
        // nothing.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
            loadingTips.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadError() {
        TLog.getDefault().debug("showDataErrorView");
        // Acts only while loading. For example, an error that arrives after showScreenshot has
        // hidden the bar is ignored, and the screenshot stays on screen.
        if (progressBar.getVisibility() == View.VISIBLE) {
            setLoadingState(false);
            showPlaceholder();
            logLifecycle(context.getString(R.string.loaderror));
        }
    }

    @Override
    public void showTimeout() {
        TLog.getDefault().debug("showTimeOutView");
        if (progressBar.getVisibility() == View.VISIBLE) {
            setLoadingState(false);
            showPlaceholder();
            logLifecycle(context.getString(R.string.timeout));
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showStorageFull() {
        TLog.getDefault().debug("showTVStorageFullView");
        if (progressBar.getVisibility() == View.VISIBLE) {
            setLoadingState(false);
            showPlaceholder();
            logLifecycle(context.getString(R.string.no_storage));
        }
    }

    @Override
    public void showScreenshot(Bitmap bitmap) {
        TLog.getDefault().debug("showScreenShots");
        // A null bitmap is ignored, so the screen stays in its loading state.
        if (bitmap != null) {
            setLoadingState(false);
            shotContainer.setVisibility(View.VISIBLE);
            shotContainer.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showUnsupported() {
        TLog.getDefault().debug("showTVUnsupportView");
        if (progressBar.getVisibility() == View.VISIBLE) {
            showPlaceholder();
            logLifecycle(context.getString(R.string.unsupportfunction));
        }
    }

    @Override
    public void showNetworkError() {
        TLog.getDefault().debug("showNetworkUnavailable");
        // Unlike the other error callbacks, this one shows the dialog whatever the loading state
        // is.
        NetworkErrorDialog.show(context);
    }

    @Override
    public void showShareDialog(List<ShareTarget> shareTargets, Uri shareUri) {
        this.shareTargets = shareTargets;
        this.shareUri = shareUri;

        // The dialog is created once and reused, so later calls only update the two fields above
        // and show it again.
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.DialogTheme);
        }
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }

        // Only the first call inflates the content and sets up the list, so the adapter and its
        // click listener are bound once.
        if (shareView == null) {
            shareView = LayoutInflater.from(context).inflate(R.layout.dialog_tvback_share, null);

            shareDialog.setContentView(shareView);

            Window window = shareDialog.getWindow();
            // Docks the dialog at the bottom at full screen width, with height fitting its
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle); // animation
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            shareDialog.show();
            final RecyclerView recyclerView = (RecyclerView) shareView.findViewById(R.id.share_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
            ShareAdapter adapter = new ShareAdapter(shareTargets);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view) {

                    // The position comes from the RecyclerView, which reports a negative value
                    // when the view has no adapter position; that case is only logged.
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position >= 0) {
                        ShareTarget target = ShotPicActivity.this.shareTargets.get(position);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The explicit component sends the intent straight to the chosen app, with
                        // no system chooser.
                        intent.setComponent(new ComponentName(target.getPackageName(), target.getClassName()));
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                        intent.putExtra(Intent.EXTRA_STREAM, ShotPicActivity.this.shareUri);
                        startActivity(intent);
                        shareDialog.dismiss();
                    } else {
                        TLog.getDefault().debug("RecyclerView position < 0");
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onSaved(File file) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void showSaving() {
        // Replaces the image with the placeholder, disables share and save, and makes the next
        // retake a retry.
        showPlaceholder();
        shareOp.setOpEnabled(false);
        saveOp.setOpEnabled(false);
        shouldReshot = true;
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_share:
                presenter.shareScreenshot();
                break;
            case R.id.op_save:
                presenter.saveScreenshot();
                // Save is disabled right away so it can't be tapped twice; setLoadingState(false)
                // enables it again when a later load ends.
                saveOp.setOpEnabled(false);
                break;
            case R.id.shot_pic_reshot:
                // Taps are ignored while a load is already running.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    loadingTips.setText("");
                    setLoadingState(true);
                    if (shouldReshot) {
                        presenter.retryScreenshot();
                        // On the retry path the image view is hidden, so the old placeholder does
                        // not show during the new load.
                        shotContainer.setVisibility(View.GONE);
                        shouldReshot = false;
                    } else {
                        presenter.takeScreenshot();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets cover, progress and tip visibility together, enables share and save only when not
     * loading, and marks the retake button selected while loading.
     */
    private void setLoadingState(boolean isLoading) {
        coverView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loadingTips.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        shareOp.setOpEnabled(!isLoading);
        saveOp.setOpEnabled(!isLoading);

        reshotButton.setSelected(isLoading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class, so it can use the activity's context to inflate items and to convert dp to
     * pixels.
     */
    public class ShareAdapter extends RecyclerView.Adapter {

        private List<ShareTarget> targets;

        private OnItemClickListener itemClickListener;

        public ShareAdapter(List<ShareTarget> targets) {
            this.targets = targets;
            TLog.getDefault().debug(this.targets.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tvback_share, null);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ShareViewHolder shareViewHolder = (ShareViewHolder) viewHolder;
            // A null or empty list binds nothing, which matches the zero count from getItemCount.
            if (targets != null && targets.size() != 0) {
                ShareTarget item = targets.get(position);
                // The target's icon drawable becomes a bitmap, and 13dp is turned into pixels for
                // the current screen before both go to the rounded image view.
                shareViewHolder.icon.setRoundedImage(ImageUtils.drawableToBitmap(item.getIcon()), AppUtils.dpToPx(context, 13.0), 15);
                shareViewHolder.label.setText(item.getLabel());
                // A click handler is attached only if a listener was set before binding;
                // showShareDialog sets it before calling setAdapter.
                if (itemClickListener != null) {
                    shareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(v);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, otherwise the list size.
            return (targets != null && targets.size() > 0) ? targets.size() : 0;
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        public class ShareViewHolder extends RecyclerView.ViewHolder {

            public RoundedImageView icon;
            public TextView label;

            public ShareViewHolder(View itemView) {
                super(itemView);
                icon = (RoundedImageView) itemView.findViewById(R.id.item_pic);
                label = (TextView) itemView.findViewById(R.id.item_text);
            }
        }
    }

    /**
     * Gets the clicked item view, and the caller turns it into an adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
