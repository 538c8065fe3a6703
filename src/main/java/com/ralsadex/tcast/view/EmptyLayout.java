/*
 * Swaps a layout's own children for one of three state panels: empty, loading or error.
 * showLoading and showError record and hide the current children, then updateState inflates any
 * missing panel, writes its message, adds all panels once inside a centered full-size container,
 * and makes only the selected panel visible while starting or cancelling the loading animation.
 * showContent restores the children and hides every panel. Custom panels, button ids, listeners
 * and show flags are read only once, when a panel is first built and added.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that hides its own children and shows an empty, loading or error view instead.
 */
public class EmptyLayout extends RelativeLayout {
    /**
     * State codes held in emptyType and switched on in updateState; setEmptyType takes them as
     * plain ints, and any other value leaves every panel's visibility unchanged.
     */
    private final static int EMPTY = 1;
    private final static int LOADING = 2;
    private final static int ERROR = 3;
    /**
     * Children recorded by getChildViews so they can be hidden and shown again; state panels and
     * the container are never recorded.
     */
    private List<View> childViews;

    /**
     * Ids of the message TextViews inside each panel; they stay 0 unless ensureViews inflates the
     * default panel, and while 0 updateMessages skips that panel's text.
     */
    private int emptyMessageId;
    private int loadingMessageId;
    private int errorMessageId;
    private ViewGroup emptyView;
    private ViewGroup loadingView;
    private ViewGroup errorView;
    /**
     * Starts as LOADING; no panel is inflated until updateState first runs.
     */
    private int emptyType = LOADING;
    private Animation loadingAnimation;
    private String errorMessage;
    private String emptyMessage;
    private String loadingMessage;
    private String emptyButtonMessage;
    private int loadingAnimationViewId;
    private View.OnClickListener loadingButtonClickListener;
    private View.OnClickListener emptyButtonClickListener;
    private View.OnClickListener errorButtonClickListener;
    private int loadingViewButtonId;
    private int errorViewButtonId;
    private int emptyViewButtonId;
    private boolean showEmptyButton;
    private boolean showLoadingButton;
    private boolean showErrorButton;
    private boolean showEmptySecondTip;
    private LayoutInflater inflater;
    private TextView emptyTextView;
    private TextView loadingTextView;
    private TextView errorTextView;
    private RelativeLayout contentContainer;
    /**
     * Set once the container has been added, so later updates only toggle visibility instead of
     * adding the panels again.
     */
    private boolean containerAdded;

    public EmptyLayout(Context context) {
        super(context);
        initLayout();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        this.errorMessage = getResources().getString(R.string.loaddata_error);
        this.emptyMessage = getResources().getString(R.string.loaddata_error);
        this.loadingMessage = getResources().getString(R.string.xsearch_loading);

        this.emptyButtonMessage = getResources().getString(R.string.refresh);
        this.loadingViewButtonId = R.id.buttonLoading;
        this.errorViewButtonId = R.id.buttonError;
        this.emptyViewButtonId = R.id.buttonEmpty;
        this.showEmptyButton = true;
        this.showLoadingButton = true;
        this.showErrorButton = true;
        this.showEmptySecondTip = true;
        childViews = new ArrayList<View>();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ViewGroup getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(ViewGroup loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Inflates with no parent, so the panel stays detached until updateState adds it; like the
     * empty and error variants, it must be called before the first update, since the container is
     * filled only once.
     */
    public void setLoadingViewRes(int loadingViewRes) {
        this.loadingView = (ViewGroup) inflater.inflate(loadingViewRes, null);
    }

    public ViewGroup getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(ViewGroup emptyView) {
        this.emptyView = emptyView;
    }

    public void setEmptyViewRes(int emptyViewRes) {
        this.emptyView = (ViewGroup) inflater.inflate(emptyViewRes, null);
    }

    public ViewGroup getErrorView() {
        return errorView;
    }

    public void setErrorView(ViewGroup errorView) {
        this.errorView = errorView;
    }

    public void setErrorViewRes(int errorViewRes) {
        this.errorView = (ViewGroup) inflater.inflate(errorViewRes, null);
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public void setLoadingAnimation(Animation loadingAnimation) {
        this.loadingAnimation = loadingAnimation;
    }

    public void setLoadingAnimationRes(int loadingAnimationRes) {
        this.loadingAnimation = AnimationUtils.loadAnimation(getContext(), loadingAnimationRes);
    }

    public int getEmptyType() {
        return emptyType;
    }

    /**
     * Unlike the message setters, which only store text for the next update, this applies the
     * state at once; it is the one method here that can select EMPTY.
     */
    public void setEmptyType(int emptyType) {
        this.emptyType = emptyType;
        updateState();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setEmptyMessage(String msg) {
        this.emptyMessage = msg;
    }

    public void setEmptyBtnMessage(String msg) {
        this.emptyButtonMessage = msg;
    }

    public String getLoadingMessage() {
        return loadingMessage;
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public int getLoadingAnimationViewId() {
        return loadingAnimationViewId;
    }

    public void setLoadingAnimationViewId(int loadingAnimationViewId) {
        this.loadingAnimationViewId = loadingAnimationViewId;
    }

    public View.OnClickListener getLoadingButtonClickListener() {
        return loadingButtonClickListener;
    }

    public void setLoadingButtonClickListener(View.OnClickListener loadingButtonClickListener) {
        this.loadingButtonClickListener = loadingButtonClickListener;
    }

    public View.OnClickListener getEmptyButtonClickListener() {
        return emptyButtonClickListener;
    }

    public void setEmptyButtonClickListener(View.OnClickListener emptyButtonClickListener) {
        this.emptyButtonClickListener = emptyButtonClickListener;
    }

    public View.OnClickListener getErrorButtonClickListener() {
        return errorButtonClickListener;
    }

    public void setErrorButtonClickListener(View.OnClickListener errorButtonClickListener) {
        this.errorButtonClickListener = errorButtonClickListener;
    }

    /**
     * The show flags are read only when ensureViews inflates a default panel, so changing them
     * afterwards leaves the buttons as they were.
     */
    public void setShowEmptyButton(boolean show) {
        this.showEmptyButton = show;
    }

    public void setShowEmptySecondTip(boolean show) {
        this.showEmptySecondTip = show;
    }

    public void setShowLoadingButton(boolean show) {
        this.showLoadingButton = show;
    }

    public void setShowErrorButton(boolean show) {
        this.showErrorButton = show;
    }

    public int getLoadingViewButtonId() {
        return loadingViewButtonId;
    }

    public void setLoadingViewButtonId(int loadingViewButtonId) {
        this.loadingViewButtonId = loadingViewButtonId;
    }

    public int getErrorViewButtonId() {
        return errorViewButtonId;
    }

    public void setErrorViewButtonId(int errorViewButtonId) {
        this.errorViewButtonId = errorViewButtonId;
    }

    public int getEmptyViewButtonId() {
        return emptyViewButtonId;
    }

    public void setEmptyViewButtonId(int emptyViewButtonId) {
        this.emptyViewButtonId = emptyViewButtonId;
    }

    public void setLoadingDrawable(int loadingDrawable) {
    }

    /**
     * Appends every current child except the panels and container; each show call runs it again,
     * so a child can be listed more than once, and hiding or showing then just sets the same
     * visibility again.
     */
    private void getChildViews() {
        int childcount = getChildCount();
        Log.d("EmptyLayout", "ChildCount:" + childcount);
        for (int i = 0; i < childcount; i++) {
            View child = getChildAt(i);
            if (isLayoutView(child))
                continue;
            childViews.add(child);
        }

    }

    private void hideChildViews() {
        for (View child : childViews) {
            if (isLayoutView(child))
                continue;
            child.setVisibility(View.GONE);
        }
    }

    /**
     * A null entry, any of the three panels or the container counts as layout-owned; on the first
     * show call the container does not exist yet, and on later calls this keeps it out of
     * childViews.
     */
    private boolean isLayoutView(View v) {
        return v == null || contentContainer == v || v == loadingView || v == emptyView || v == errorView;
    }

    private void showChildViews() {
        for (View child : childViews) {
            if (isLayoutView(child))
                continue;
            child.setVisibility(View.VISIBLE);
        }
    }

    private void hideStateViews() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showError() {

        getChildViews();
        hideChildViews();
        emptyType = ERROR;
        updateState();
    }

    public void showLoading() {
        getChildViews();
        hideChildViews();
        emptyType = LOADING;
        updateState();

    }

    /**
     * Restores the recorded children and hides the panels without changing emptyType, so a later
     * setEmptyType with the same value shows that panel again.
     */
    public void showContent() {
        showChildViews();
        hideStateViews();
    }

    /**
     * ensureViews must run first: updateMessages looks up TextViews in each panel without null
     * checks, and the container is filled from the panel fields.
     */
    private void updateState() {
        ensureViews();
        updateMessages();
        // Built only on the first update: a full-size container centered in this layout holds all
        // three panels stacked, and from then on only their visibility changes; panels set later
        // through the setters are never added.
        if (!containerAdded) {
            RelativeLayout.LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentContainer = new RelativeLayout(getContext());
            contentContainer.setGravity(Gravity.CENTER);
            contentContainer.setLayoutParams(params);
            if (emptyView != null) {
                contentContainer.addView(emptyView);
            }
            if (loadingView != null) {
                contentContainer.addView(loadingView);
            }
            if (errorView != null) {
                contentContainer.addView(errorView);
            }
            containerAdded = true;
            contentContainer.setVisibility(View.VISIBLE);
            this.addView(contentContainer);
        }
        View animationView = null;
        // The animation view is looked up through this layout's tree, so it is found only once the
        // loading panel is inside the added container; an id of 0 means no animated view.
        if (loadingAnimationViewId > 0) {
            animationView = findViewById(loadingAnimationViewId);
        }
        switch (emptyType) {
            case EMPTY:
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    // Cancels whatever animation is attached to the spinner view while the loading
                    // panel is hidden.
                    if (animationView != null && animationView.getAnimation() != null) {
                        animationView.getAnimation().cancel();
                    }
                }
                break;
            case LOADING:
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);

                    // A custom loadingAnimation wins; otherwise a fresh endless rotation from
                    // getRotateAnimation is started, and with no animation view nothing animates.
                    if (loadingAnimation != null && animationView != null) {
                        animationView.startAnimation(this.loadingAnimation);
                    } else if (animationView != null) {
                        animationView.startAnimation(getRotateAnimation());
                    }
                }
                break;
            case ERROR:
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    if (animationView != null && animationView.getAnimation() != null) {
                        animationView.getAnimation().cancel();
                    }
                }
                break;

        }

    }


    /**
     * Rewrites each panel's message on every update, so message setters take effect on the next
     * show call; a panel whose id is 0 keeps its own text.
     */
    private void updateMessages() {
        if (emptyMessageId > 0 && emptyMessage != null) {
            emptyTextView = (TextView) emptyView.findViewById(emptyMessageId);
            emptyTextView.setText(emptyMessage);
        }

        if (loadingMessageId > 0 && loadingMessage != null) {
            loadingTextView = (TextView) loadingView.findViewById(loadingMessageId);
            loadingTextView.setText(loadingMessage);
        }

        if (errorMessageId > 0 && errorMessage != null) {
            errorTextView = (TextView) errorView.findViewById(errorMessageId);
            errorTextView.setText(errorMessage);
        }

    }

    /**
     * Inflates the default panel for each one still null and wires it once: the message id
     * defaults to textViewMessage and the button is either given its listener or hidden. Panels
     * supplied through setters are left as they are.
     */
    private void ensureViews() {
        if (emptyView == null) {
            emptyView = (ViewGroup) inflater.inflate(R.layout.view_empty, null);
            if (emptyMessageId <= 0) {
                emptyMessageId = R.id.textViewMessage;
            }
            // The button is shown only when its flag is on, an id is set and a listener exists;
            // otherwise, with an id set, the panel must contain that view, because the lookup
            // result is used without a null check.
            if (showEmptyButton && emptyViewButtonId > 0 && emptyButtonClickListener != null) {
                Button button = (Button) emptyView.findViewById(emptyViewButtonId);
                if (button != null) {
                    button.setOnClickListener(emptyButtonClickListener);
                    button.setVisibility(View.VISIBLE);
                    button.setText(emptyButtonMessage);
                }
            } else if (emptyViewButtonId > 0) {
                emptyView.findViewById(emptyViewButtonId).setVisibility(View.GONE);
            }
            if (showEmptySecondTip) {
                emptyView.findViewById(R.id.emptySecondTips).setVisibility(View.GONE);
            }
        }


        if (loadingView == null) {
            loadingView = (ViewGroup) inflater.inflate(R.layout.view_loading, null);
            // Inflating the default loading panel replaces any earlier value with
            // imageViewLoading, so setLoadingAnimationViewId only holds for a custom loading panel
            // or when called after the first update.
            loadingAnimationViewId = R.id.imageViewLoading;
            if (loadingMessageId <= 0) {
                loadingMessageId = R.id.textViewMessage;
            }
            if (showLoadingButton && loadingViewButtonId > 0 && loadingButtonClickListener != null) {
                View button = loadingView.findViewById(loadingViewButtonId);
                if (button != null) {
                    button.setOnClickListener(loadingButtonClickListener);
                    button.setVisibility(View.VISIBLE);
                }
            } else if (loadingViewButtonId > 0) {
                loadingView.findViewById(loadingViewButtonId).setVisibility(View.GONE);
            }
        }

        if (errorView == null) {
            errorView = (ViewGroup) inflater.inflate(R.layout.view_error, null);
            if (errorMessageId <= 0) {
                errorMessageId = R.id.textViewMessage;
            }
            Log.i("EmptyLayoutDebug", "mbshowbutton=" + showErrorButton + " merrorID=" + errorViewButtonId + " merrorlistener=" + errorButtonClickListener);

            if (showErrorButton && errorViewButtonId > 0 && errorButtonClickListener != null) {
                View button = errorView.findViewById(errorViewButtonId);
                if (button != null) {
                    button.setOnClickListener(errorButtonClickListener);
                    button.setVisibility(View.VISIBLE);
                }
            } else if (errorViewButtonId > 0) {
                errorView.findViewById(errorViewButtonId).setVisibility(View.GONE);
            }
        }
    }

    /**
     * A 1500 ms linear spin from 0 to 360 degrees about the view's own center, repeating without
     * end; each call builds a new instance.
     */
    private static Animation getRotateAnimation() {
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1500);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(RotateAnimation.INFINITE);
        return ra;
    }


}
