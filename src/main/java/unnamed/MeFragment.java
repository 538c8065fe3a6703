/*
 * Builds the account and settings screen. onCreateView binds every row and wires clicks that open
 * login or logout, after-sales service, favorites, history, language, default page, feedback and
 * about screens, and each row click is reported through BiReports. Login state is the usercenter
 * token and username in PersonalPrefs. An empty token sends protected rows to LoginActivity, and
 * checkToken validates a stored token remotely, then refreshes it or clears the saved login. Each
 * onResume reloads watch history from the local database into a horizontal list fed by
 * VideoAdapter and redisplays the name; tapping an entry shares it to the player or opens its
 * detail page.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.onlinevideo.VideoDetailActivity;
import com.ralsadex.tcast.onlinevideo.home.HomeFavoriteActivity;
import com.ralsadex.tcast.onlinevideo.home.HomeHistoryActivity;
import com.ralsadex.tcast.settings.AboutSettings;
import com.ralsadex.tcast.more.ServiceCenter;
import com.ralsadex.tcast.settings.LanguageSettings;
import com.ralsadex.tcast.settings.PageSettings;
import com.ralsadex.tcast.settings.UserCenter.view.LoginActivity;
import com.ralsadex.tcast.settings.UserCenter.view.LogoutActivity;
import com.ralsadex.tcast.settings.UserCenter.view.ServiceCenterActivity;
import com.ralsadex.tcast.view.SwitchView;
import com.ralsadex.tvremote.R;

import java.util.List;

/**
 * desciption:
 * 我的；
 */
public class MeFragment extends Fragment{
    private Context context;
    /**
     * Row views are found in onCreateView, and each gets its own click handler there;
     * refreshLoginState hides the login and customer rows when the account function is
     * unsupported.
     */
    private View userLoginLayout, customerLayout, favoritesLayout, historiesLayout, feedbackLayout, languageLayout, aboutLayout, defaultPageLayout;
    private RecyclerView historyList;
    private SwitchView vibrateSwitch;
    /**
     * Created by loadHistory on its first run and kept across resumes, so later loads only swap
     * the item list.
     */
    private VideoAdapter adapter;
    /**
     * Created lazily in loadHistory and handed to the adapter; it forwards card taps to
     * openHistoryItem.
     */
    private ItemClickListener itemClickListener;
    private TextView userNameView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the hosting activity before any view is created.
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("LoginActivity", "onCreateView");
        // The layout is inflated without attaching it to container; the framework attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        userLoginLayout = view.findViewById(R.id.layout_to_userLogin);
        userNameView = (TextView) view.findViewById(R.id.userName);
        customerLayout = view.findViewById(R.id.layout_to_customer);
        favoritesLayout = view.findViewById(R.id.layout_to_favorites);
        historiesLayout = view.findViewById(R.id.layout_to_histories);
        historyList = (RecyclerView) view.findViewById(R.id.videoHistoryList);
        feedbackLayout = view.findViewById(R.id.layout_to_help_and_feedback);
        languageLayout = view.findViewById(R.id.layout_to_language);
        defaultPageLayout=view.findViewById(R.id.layout_to_defaultPage);
        aboutLayout = view.findViewById(R.id.layout_to_about);
        vibrateSwitch = (SwitchView) view.findViewById(R.id.toggle);
        // Must follow the findViewById calls above, because both methods write into the switch,
        // the user name and the login rows.
        refreshLoginState();
        loadVibrationSwitch();

        userLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored token means logged out and opens LoginActivity; any other value
                // opens LogoutActivity, and the reported label differs by state.
                String token = PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token");
                //判断是否登录
                if ("".equals(token)){

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    BiReports.reportButtonClick("未登录", "我的");
                }else {
                    Intent intent = new Intent(getActivity(), LogoutActivity.class);
                    startActivity(intent);
                    BiReports.reportButtonClick("已登录", "我的");
                }

            }
        });

        customerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token");
                //判断是否登录
                if ("".equals(token)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), ServiceCenterActivity.class));
                }
                // Reported on every tap, whether or not the user was sent to log in first.
                BiReports.reportButtonClick("售后", "我的");
            }
        });

        /**
         * desciption:点击调转到收藏界面
         */
        favoritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showToast only reports the click. The row then requires login only when the
                // account function is supported; otherwise favorites open even with no token.
                showToast(R.string.bi_me_favorite);

                if(FunctionRegistry.isFunctionSupported() && "".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"))){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), HomeFavoriteActivity.class);
                    startActivity(intent);
                }

            }
        });
        /**
         * desciption:点击调转到历史界面
         */
        historiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.bi_history);

                // Same gate as favorites: with the account function off, history opens without a
                // token.
                if(FunctionRegistry.isFunctionSupported() && "".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"))){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), HomeHistoryActivity.class);
                    startActivity(intent);
                }
            }
        });

        /**
         * desciption: 选择语言
         */
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.bi_language);

                startActivity(new Intent(getActivity(), LanguageSettings.class));
            }
        });
        /**
         * desciption：选择默认开启页
         */
        defaultPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.bi_Default_page);
                startActivity(new Intent(getActivity(), PageSettings.class));
            }
        });
        /**
         * desciption: 帮助与反馈
         */
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.bi_feedback);

                Intent intent = new Intent(getActivity(), ServiceCenter.class);
                startActivity(intent);

            }
        });


        /**
         * desciption: 关于界面
         */
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.bi_about);

                Intent intent = new Intent(getActivity(), AboutSettings.class);
                startActivity(intent);

            }
        });
        /**
         * desciption: 震动开关
         */
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.bi_vibrate_switch);

                // Saves whatever state the switch reports when the click is delivered.
                saveVibrationSwitch(vibrateSwitch.isOpened());
            }
        });

        // Uses container's context, so container must be non-null when the view is created.
        historyList.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing per adapter position. Position 0 gets only a 4dp right gap. Every other
                // position is bumped by one so the comparison with getItemCount finds the last
                // item, which gets 4dp left and 8dp right, while middle items get 4dp on both
                // sides. With three items: 0 → right 4; 1 → 2≠3 → 4/4; 2 → 3=3 → left 4, right 8.
                // A one-item list takes the position-0 branch, so it gets no 8dp end gap.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.right = AppUtils.dpToPx(parent.getContext(), 4.0);
                } else {
                    ++itemPosition;
                    if (parent.getAdapter().getItemCount() == itemPosition) {
                        outRect.left = AppUtils.dpToPx(parent.getContext(), 4.0);
                        outRect.right = AppUtils.dpToPx(parent.getContext(), 8.0);
                    } else {
                        outRect.left = AppUtils.dpToPx(parent.getContext(), 4.0);
                        outRect.right = AppUtils.dpToPx(parent.getContext(), 4.0);
                    }
                }
            }
        });
        return view;
    }

    /**
     * When FunctionRegistry reports the account function unsupported, the login and after-sales
     * rows are hidden. Otherwise the saved name is shown and a token check starts, and its result
     * arrives through callbacks. Called from onCreateView after the rows are bound.
     */
    public void refreshLoginState(){
        if(!FunctionRegistry.isFunctionSupported()){
            userLoginLayout.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
        }else{
            showUserName();
            checkToken();
        }
    }

    public void showUserName() {
        String name = PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.username");
        // A null or empty saved name shows the login string instead, so a cleared login falls back
        // to that label.
        if(name == null || "".equals(name)) {
            userNameView.setText(getActivity().getResources().getString(R.string.login));
        }else{
            userNameView.setText(name);
        }

        Log.i("LoginActivity", "onResume--initUserName--name="+name);
    }

    public void checkToken() {
        // With no stored token, whether null or empty, there is nothing to validate.
        if(TextUtils.isEmpty(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"))){
            return;
        }
        UserAccountClient.getInstance(getActivity()).getUser(new UserAccountClient.ResultCallback<ResponseResult>(){

            @Override
            public void onResult(ResponseResult responseResult) {
                // A null user response is taken as an invalid token, and UserAccountClient is
                // asked for a new token pair.
                if(responseResult == null){
                    Log.i("LoginActivity", "token is invalid");
                    //token失效，获取新的token
                    UserAccountClient.getInstance(getActivity()).refreshToken(new UserAccountClient.ResultCallback<AuthToken>(){

                        @Override
                        public void onResult(AuthToken authToken) {
                            // A missing token object, or one without an access token, wipes the
                            // saved login; otherwise both the access and the refresh tokens are
                            // replaced.
                            if(authToken == null){
                                clearLoginData();
                            }else{
                                String accessToken = authToken.getAccessToken();
                                if(accessToken == null){
                                    clearLoginData();
                                    return;
                                }
                                Log.i("LoginActivity", "fresh token suc");
                                PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.token", accessToken);
                                PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.freshtoken", authToken.getRefreshToken());

                            }
                        }

                        // A network failure during refresh leaves the stored login untouched.
                        @Override
                        public void onRequestFailed() {
                            //不用清理
                            Log.i("LoginActivity", "fresh token network error");
                        }

                    });
                }else{
                    // A non-null response is only logged; a nonzero error code does not clear the
                    // login.
                    if(responseResult.getErrorCode()==0){
                        Log.i("LoginActivity", "token is ok");
                    }else{
                        Log.i("LoginActivity", "response errorcode !=0");
                    }
                }
            }

            // A network failure of the user check is ignored, leaving the login as it is.
            @Override
            public void onRequestFailed() {
            }

        });
    }

    /**
     * Blanks the three usercenter keys rather than removing them, and the empty checks above treat
     * that as logged out. It then redraws the name so the row shows the login label.
     */
    private void clearLoginData(){
        Log.i("LoginActivity", "fresh token fail");
        PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.token", "");
        PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.username", "");
        PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.freshtoken", "");

        showUserName();
    }

    /**
     * Holds one history card's poster and title views, plus the click listener passed in by the
     * adapter.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView poster, logo;
        TextView title;
        private ItemClickListener itemClickListener;

        public VideoViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            poster = (ImageView) itemView.findViewById(com.ralsadex.common.R.id.image);
            title = (TextView) itemView.findViewById(com.ralsadex.common.R.id.title);
            logo = (ImageView)itemView.findViewById(R.id.logo_img);
        }

        /**
         * Loads the poster URL through ImageLoader with the shared online options and sets the
         * title. The click handler captures this position and item, and does nothing if no
         * listener was given.
         */
        public void bind(final int position, final HistoryItem item) {

            DisplayImageOptions options= ImageOptions.onlineImageOptions;
            ImageLoader.getInstance().displayImage(item.getPic(),poster ,options);

            String itemName = item.getItemname();

            title.setText(itemName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }
    }

    /**
     * Callback from a history card to the fragment, carrying the adapter position and the bound
     * item.
     */
    interface ItemClickListener {
        void onItemClick(int position, HistoryItem item);
    }

    /**
     * Adapter for the history list; setItems replaces the list reference as a whole, with no copy.
     */
    static class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        private List<HistoryItem> items;
        private ItemClickListener itemClickListener;

        public VideoAdapter(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Inflates the card with no parent, so the inflater does not apply the root's XML layout
         * params; every holder shares the adapter's listener.
         */
        public VideoViewHolder newViewHolder(final ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_video_list_me, null);
            return new VideoViewHolder(view, itemClickListener);
        }

        public void bindItem(final VideoViewHolder holder, int position) {
            holder.bind(position, items.get(position));
        }


        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list, before the first setItems, counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Replaces the list and redraws every item, with no per-item change tracking.
         */
        public void setItems(List<HistoryItem> itemList) {
            items = itemList;
            notifyDataSetChanged();
        }
    }

    public void loadVibrationSwitch() {
        // PersonalPrefs is initialised with the activity before reading. A missing key yields
        // true, so vibration defaults to on.
        PersonalPrefs.init(getActivity());
        vibrateSwitch.setOpened(PersonalPrefs.getBooleanOr("vibration_switch",true));
    }

    public void saveVibrationSwitch(boolean b) {
        PersonalPrefs.init(getActivity());
        PersonalPrefs.putBoolean("vibration_switch",b);
    }

    /**
     * The query and the adapter update are posted to the list's queue, so they run later on the UI
     * thread rather than inside onResume.
     */
    public void loadHistory(){
        // 加载观看历史
        historyList.post(new Runnable() {
            @Override
            public void run() {
                //加载列表
                List<HistoryItem> historyItems = OnlineVideoDbUtil.queryAllVideos(getActivity(), "HistoryTableName");
                // The listener and adapter are built only on the first load; later calls reuse
                // them and just hand over the fresh query result.
                if (itemClickListener == null) {
                    itemClickListener = new ItemClickListener() {
                        @Override
                        public void onItemClick(int position, HistoryItem item) {
                            openHistoryItem(item);
                        }
                    };
                }
                if (adapter == null) {
                    adapter = new VideoAdapter(itemClickListener);
                    historyList.setAdapter(adapter);
                }
                adapter.setItems(historyItems);
            }
        });
    }


    /**
     * Despite its name, this makes no Toast: it reports a click labelled with the string behind
     * resId, with an empty second argument.
     */
    private void showToast(int resId){
        BiReports.reportButtonClick(getResources().getString(resId),"");
    }
    /**
     * Multi-part items (hasPart "1") are sent to the connected player starting at episode one,
     * then saved to history again; any other value opens the detail page. When the share fails,
     * nothing is saved.
     */
    private void openHistoryItem(HistoryItem item) {
        // 打开历史记录中的视频
        if(item.getHasPart()!= null && item.getHasPart().equals("1")){
            //分集内容
            {
                CountItem content = new CountItem();
                content.setIndex("1");//进度默认设置成为第一集

                content.setName(item.getItemname());
                content.setLink(item.getLink());
                // Uses the player stored in SharedPreferences; the result is false when no device
                // is connecting or online share is unsupported.
                boolean result = PlayerShareUtil.shareToPlayer(content,getActivity(),PlayerShareUtil.loadPlayerInfo(getActivity()));
                if (result) {//分享成功
                    // A fresh record copies the tapped entry, but it takes the app's current
                    // source id as origin and resets progress to "1".
                    HistoryItem history = new HistoryItem();
                    history.setFrom(((NScreenApplication)getActivity().getApplicationContext()).getSourceId());//视频来源
                    history.setType("");//视频来源对应的类型
                    history.setPic(item.getPic());//视频图片
                    history.setVid(item.getVid());//视频id
                    history.setItemname(item.getItemname());//视频名字
                    history.setPosition(item.getPosition());//视频排行
                    history.setIndex("1");//进度
                    history.setHasPart(item.getHasPart());//0无分集，1有分集
                    history.setLink(item.getLink());//视频link
                    history.setPublishTime(item.getPublishTime());//发布时间


                    // Whenever a vid exists, the type field is overwritten with it, replacing the
                    // empty type set above.
                    if( item!=null && item.getVid()!=null) {
                        history.setType(item.getVid());//设置类型，利用视频vid存储
                    }

                    // saveHistory deletes the row with this vid before inserting, so the entry is
                    // replaced and gets a new received time.
                    PlayerShareUtil.saveHistory(history,getActivity().getApplicationContext());
                }
            }
        }else{//无分集
            RecommendedItem recommendedItem = new RecommendedItem();
            recommendedItem.setVid(item.getVid());
            recommendedItem.setPictureUrl(item.getPic());
            recommendedItem.setLink(item.getLink());
            recommendedItem.setTitle(item.getItemname());
            recommendedItem.setSourceId(item.getFrom());
            // This branch runs only when hasPart is not "1", so the flag passed here is false.
            recommendedItem.setHasPart("1".equals(item.getHasPart()));
            recommendedItem.setChannelId(item.getPosition());
            // Only this path reports the history tap; the multi-part path reports nothing.
            VideoDetailActivity.start(getActivity(), recommendedItem);
            showToast(R.string.bi_history);
        }
    }

    /**
     * Runs after onCreateView, so the views exist. It reloads history and the name each time the
     * screen returns, for example after login or logout, but does not run the token check again.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
        Log.i("LoginActivity", "onResume");
        showUserName();
    }
}
